/*
 * Static helpers that drive any ICSVMapping. They list its header columns for positions 0 up to
 * getFieldCount, keep only the required ones, or fill a record from one split CSV row using the
 * column indexes stored in a CSVHeader.
 */
package icg.tpv.entities.file.csv;

import icg.tpv.entities.utilities.DecimalUtils;

import java.util.LinkedList;
import java.util.List;

public class CSVMapper {
	public CSVMapper() {
	}
		
	public static List<CSVHeaderColumn> getCSVFields(ICSVMapping<?> entity2map, int uniqueKey) {
		List<CSVHeaderColumn> list = new LinkedList<CSVHeaderColumn>();
		
		for (int i = 0; i < entity2map.getFieldCount(); i++) {
			list.add(entity2map.getCSVHeaderColumn(i, uniqueKey));
		}
		
		return list;
	}
	
	public static List<CSVHeaderColumn> getCSVRequiredFields(ICSVMapping<?> entity2map, int uniqueKey) {
		List<CSVHeaderColumn> list = new LinkedList<CSVHeaderColumn>();
		
		for (int i = 0; i < entity2map.getFieldCount(); i++) {
			if (entity2map.getCSVHeaderColumn(i, uniqueKey).columnRequired)
				list.add(entity2map.getCSVHeaderColumn(i, uniqueKey));
		}
		
		return list;
	}
	public static <T> void mapICSVMappingObject(T record, CSVHeader header, String [] registers, ICSVMapping<T> entity2map) {
		DecimalUtils.setDecimalSeparator(header.decimalSeparator); //we need to set the correct separator for the current document
		
		List<CSVHeaderColumn> list = header.getHeaderColumns();
		
		// The separator is set before this check, so it changes even when nothing is mapped.
		if (list.isEmpty() || registers == null || entity2map == null)
			return;
		
		for (CSVHeaderColumn csvCol : list) {
			// A column with a negative index, or one past the row's end (index 5 on a three-cell
			// row), is skipped rather than failing.
			if (csvCol.columnIndex >= 0 && csvCol.columnIndex < registers.length)
				entity2map.setCSVHeaderColumnValue(record, csvCol, registers[csvCol.columnIndex], header.decimalSeparator);
		}
	}

}
