package icg.tpv.entities.file.csv;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of a CSV file: its columns and the decimal separator its numbers use.
 */
public class CSVHeader {

	public String decimalSeparator = ".";

	private final List<CSVHeaderColumn> headerColumns = new ArrayList<CSVHeaderColumn>();

	public List<CSVHeaderColumn> getHeaderColumns() {
		return headerColumns;
	}
}
