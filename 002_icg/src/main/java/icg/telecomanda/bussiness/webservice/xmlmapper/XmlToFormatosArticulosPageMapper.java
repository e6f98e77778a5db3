/*
 * Builds a three-value record from each ROW element's attributes and appends it to the inherited
 * records list. The names, types and values stay aligned by index.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToFormatosArticulosPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		List names = new ArrayList<String>();
		
		names.add("CODARTICULO");
		names.add("CODFORMATO");
		names.add("CODBARRAS");
		
		return names;
	}
	
	@Override
	public List<Integer> getColumnTypes() {
		// CODBARRAS, at index 2, is the only NVARCHAR column. The other two are INTEGER.
		List<Integer> types = new ArrayList<Integer>();
		
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.NVARCHAR);
		
		return types;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Interning both sides lets == compare content. Only ROW elements are mapped.
		if (qName.intern() == "ROW".intern()) {
			List pageRecord = new ArrayList<Object>();

			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTICULO")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODFORMATO")));
			// The barcode is read as text with 50 as the second argument, unlike the integer reads
			// above.
			pageRecord.add(XmlDataUtils.getStringValue(attributes.getValue("CODBARRAS"), 50));
			
			records.add(pageRecord);
		}
	}
}
