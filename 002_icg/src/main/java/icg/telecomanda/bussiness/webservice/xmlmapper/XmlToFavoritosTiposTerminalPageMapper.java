/*
 * Converts each ROW element into a three-integer record and adds it to the inherited records list.
 * getColumnNames, getColumnTypes and the reads in startElement all follow one column order.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToFavoritosTiposTerminalPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		List names = new ArrayList<String>();
		
		names.add("IDTIPOTERMINAL");
		names.add("POSICION");
		names.add("CODFAVORITO");
		
		return names;
	}
	
	@Override
	public List<Integer> getColumnTypes() {
		// One INTEGER code for each name in getColumnNames. Changing the column set means editing
		// names, types and the attribute reads together.
		List<Integer> types = new ArrayList<Integer>();
		
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.INTEGER);

		return types;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Interned comparison, so == matches on content. Only ROW elements are mapped.
		if (qName.intern() == "ROW".intern()) {
			List pageRecord = new ArrayList<Object>();

			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("IDTIPOTERMINAL")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("POSICION")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODFAVORITO")));
			
			records.add(pageRecord);
		}
	}
}
