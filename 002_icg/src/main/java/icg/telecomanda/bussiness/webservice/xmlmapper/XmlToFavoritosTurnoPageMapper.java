/*
 * Converts each ROW element into a three-integer record and appends it to the inherited records
 * list. The column order is shared by getColumnNames, getColumnTypes and the reads in
 * startElement.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToFavoritosTurnoPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		List names = new ArrayList<String>();
		
		names.add("CODTURNO");
		names.add("POSICION");
		names.add("CODFAVORITO");
		
		return names;
	}
	
	@Override
	public List<Integer> getColumnTypes() {
		// Three INTEGER codes, one for each name in getColumnNames and in the same order.
		List<Integer> types = new ArrayList<Integer>();
		
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.INTEGER);
		
		return types;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Both strings are interned, so == compares content. Elements that are not ROW leave
		// records unchanged.
		if (qName.intern() == "ROW".intern()) {
			List pageRecord = new ArrayList<Object>();

			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODTURNO")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("POSICION")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODFAVORITO")));
			
			records.add(pageRecord);
		}
	}
}
