package icg.tpv.entities.table;

/**
 * One cell of a table: its row and column, its value and the suffix shown after the value.
 */
public class TableValue<T> {

	public int rowPosition;
	public int columnPosition;
	public T value;
	public String sufix;
}
