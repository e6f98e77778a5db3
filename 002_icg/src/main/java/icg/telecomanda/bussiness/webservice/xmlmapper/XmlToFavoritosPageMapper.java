/*
 * Builds one four-value record from the attributes of each ROW element and appends it to the
 * inherited records list. The values follow the same column order that getColumnNames and
 * getColumnTypes report.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToFavoritosPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		List names = new ArrayList<String>();
		
		names.add("CODFAVORITO");
		names.add("POSICION");
		names.add("CODARTICULO");
		names.add("TIPO");
		
		return names;
	}
	
	@Override
	public List<Integer> getColumnTypes() {
		// Index 3 pairs with TIPO, declared SMALLINT. The other three entries are INTEGER.
		List<Integer> types = new ArrayList<Integer>();
		
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.SMALLINT);
		
		return types;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Only ROW elements yield a record. Interning both sides lets == compare content, and
		// other element names are skipped.
		if (qName.intern() == "ROW".intern()) {
			List pageRecord = new ArrayList<Object>();

			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODFAVORITO")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("POSICION")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTICULO")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("TIPO")));
			
			records.add(pageRecord);
		}
	}
}
