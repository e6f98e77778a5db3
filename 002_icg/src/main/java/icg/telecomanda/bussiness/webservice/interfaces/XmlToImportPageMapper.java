/*
 * Base of the SAX handlers that turn one page of an exported table (ROW elements) into import
 * records: each mapper names the table's columns and their java.sql.Types, and adds one record per
 * ROW to the records list while the page is parsed.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlToImportPageMapper extends DefaultHandler {

	protected List<List<Object>> records = new ArrayList<List<Object>>();

	public abstract List<String> getColumnNames();

	public abstract List<Integer> getColumnTypes();

	public List<List<Object>> getRecords() {
		return records;
	}
}
