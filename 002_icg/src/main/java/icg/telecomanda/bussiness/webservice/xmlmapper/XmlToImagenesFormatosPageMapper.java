/*
 * Maps each ROW element to a two-value record, a format code and its image, and appends it to the
 * inherited records list. The names, types and values stay aligned by index.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToImagenesFormatosPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		List names = new ArrayList<String>();
		
		names.add("CODFORMATO");
		names.add("IMAGEN");
		
		return names;
	}
	
	@Override
	public List<Integer> getColumnTypes() {
		// The second code, BLOB, pairs with IMAGEN.
		List<Integer> types = new ArrayList<Integer>();
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.BLOB);

		return types;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Interning both strings makes == compare content. Other elements are ignored.
		if (qName.intern() == "ROW".intern()) {
			List pageRecord = new ArrayList<Object>();

			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODFORMATO")));
			// The image column is read with getImageValue to match its BLOB type.
			pageRecord.add(XmlDataUtils.getImageValue(attributes.getValue("IMAGEN")));			

			records.add(pageRecord);
		}
	}
}
