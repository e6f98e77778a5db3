package icg.tpv.entities.file.csv;

/**
 * How the columns of a CSV file map onto the fields of an entity of type T.
 */
public interface ICSVMapping<T> {

	/**
	 * @return the header column of field fieldNum (0..getFieldCount()-1); whether it is required
	 *         depends on the field chosen as unique key
	 */
	public CSVHeaderColumn getCSVHeaderColumn(int fieldNum, int uniqueKey);

	public int getFieldCount();

	/**
	 * Sets on record the field of the column, from the column's text in the file.
	 */
	public void setCSVHeaderColumnValue(T record, CSVHeaderColumn csvColumn, String code, String decimalSeparator);
}
