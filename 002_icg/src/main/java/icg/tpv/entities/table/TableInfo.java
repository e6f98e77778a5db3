/*
 * Holds a grid as row headers, column headers and a flat list of positioned cells, and answers row
 * or column slices by scanning that list. Each getter creates its list on first call, so callers
 * can add to the returned list directly. The slice methods build fresh lists with one entry per
 * matching cell.
 */
package icg.tpv.entities.table;

import java.util.ArrayList;
import java.util.List;

public class TableInfo<T>{
	private List<String> rowHeaders=null;
	private List<String> columnHeaders=null;
	private List<TableValue<T>> values=null;
	
	public List<String> getRowHeaders() {
		if(this.rowHeaders==null)
			this.rowHeaders=new ArrayList<String>();
		
		return rowHeaders;
	}
	public void setRowHeaders(List<String> rowHeaders) {
		this.rowHeaders = rowHeaders;
	}
	public List<String> getColumnHeaders() {
		if(this.columnHeaders==null)
			this.columnHeaders=new ArrayList<String>();
		
		return columnHeaders;
	}
	public void setColumnHeaders(List<String> columnHeaders) {
		this.columnHeaders = columnHeaders;
	}
	public List<TableValue<T>> getValues() {
		
		if(this.values==null)
			this.values=new ArrayList<TableValue<T>>();
		
		return values;
	}
	public void setValues(List<TableValue<T>> values) {
		this.values = values;
	}
	
	/**
	 * Matches on each cell's rowPosition. Duplicate cells at one position are all returned, and a
	 * row with no cells gives an empty list.
	 */
	public List<T> getValuesFromRow(int row){
		List<T> valuesFromRow=new ArrayList<T>();
		
		// Reads through getValues(), so an empty list is returned if no values were ever set.
		// Order follows the values list, not column position.
		for(TableValue<T> value:getValues()){
			if(value.rowPosition==row){
				valuesFromRow.add(value.value);
			}
		}
		
		return valuesFromRow;
	}

	/**
	 * Returns the sufix of each matching cell. Both methods walk the same list in the same order,
	 * so for one row the result lines up index by index with getValuesFromRow.
	 */
	public List<String> getSufixesFromRow(int row){
		List<String> sufixesFromRow=new ArrayList<String>();
		
		for(TableValue<T> value:getValues()){
			if(value.rowPosition==row){
				sufixesFromRow.add(value.sufix);
			}
		}
		
		return sufixesFromRow;
	}

	/**
	 * Same scan as the row version but on columnPosition. Headers are never consulted, so a column
	 * index need not fall within the header list.
	 */
	public List<T> getValuesFromColumn(int column){
		List<T> valuesFromColumn=new ArrayList<T>();
		
		for(TableValue<T> value:getValues()){
			if(value.columnPosition==column){
				valuesFromColumn.add(value.value);
			}
		}
		
		return valuesFromColumn;
	}

	public List<String> getSufixesFromColumn(int column){
		List<String> sufixesFromColumn=new ArrayList<String>();
		
		for(TableValue<T> value:getValues()){
			if(value.columnPosition==column){
				sufixesFromColumn.add(value.sufix);
			}
		}
		
		return sufixesFromColumn;
	}
}
