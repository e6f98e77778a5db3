/*
 * Buffers one page of import data for a single EDBTablesInfo table, tagged with a version number.
 * Column names and types are attached through setters, and rows are added one at a time as lists
 * of Object. The setters keep the caller's list references rather than copies.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.types.EDBTablesInfo;

import java.util.ArrayList;
import java.util.List;

public class ImportPage
{

	private EDBTablesInfo table;

	/**
	 * Both stay null until set, which is why getNumColumns returns 0 in that case instead of
	 * failing.
	 */
	private List<String> columnNames = null;
	private List<Integer> columnTypes = null;
	private List<List<Object>> recordList = null;
	private long newVersion;

	/**
	 * constructor
	 * 
	 * @param table Table
	 */
	public ImportPage(EDBTablesInfo table, long newVersion)
	{
		this.table = table;
		this.newVersion = newVersion;
		// Created here so addRecord works at once. If setRecordList is given null, getNumRecords
		// and addRecord then throw.
		recordList = new ArrayList<>();
	}

	/*
	 * getter
	 */
	public EDBTablesInfo getTable()
	{
		return table;
	}

	public long getNewVersion()
	{
		return newVersion;
	}

	public int getNumColumns()
	{
		if (columnNames != null)
			return columnNames.size();
		else
			return 0;
	}

	public List<String> getColumnNames()
	{
		return columnNames;
	}

	public List<Integer> getColumnTypes()
	{
		return columnTypes;
	}

	/*
	 * setter
	 */
	public void setColumnNames(List<String> columnNames)
	{
		this.columnNames = columnNames;
	}

	public void setColumnTypes(List<Integer> columnTypes)
	{
		this.columnTypes = columnTypes;
	}

	/*
	 * adds a single record to the list
	 */
	public void addRecord(List<Object> record)
	{
		recordList.add(record);
	}

	public void setRecordList(List<List<Object>> records)
	{
		recordList = records;
	}

	/*
	 * getter
	 */
	public List<List<Object>> getRecordList()
	{
		return recordList;
	}

	public int getNumRecords()
	{
		return recordList.size();
	}

	/**
	 * The index must be from 0 to getNumRecords() - 1; otherwise List.get throws
	 * IndexOutOfBoundsException.
	 */
	public List<Object> getRecord(int element)
	{
		return recordList.get(element);
	}

	/*
	 * cleans all the data
	 */
	public void clear()
	{
		if (columnNames != null)
			columnNames.clear();
		if (columnTypes != null)
			columnTypes.clear();
		if (recordList != null)
			recordList.clear();
	}
}
