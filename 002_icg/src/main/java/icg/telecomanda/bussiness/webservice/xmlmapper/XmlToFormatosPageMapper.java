/*
 * Maps each ROW element to a seven-value record and appends it to the inherited records list. Its
 * column order is shared with getColumnNames and getColumnTypes. The record mixes integers, text,
 * a boolean and two decimals, each read with the XmlDataUtils helper that matches the declared
 * type.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToFormatosPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		List names = new ArrayList<String>();
		
		names.add("CODFORMATO");
		names.add("REFERENCIA");
		names.add("DESCRIPCION");
		names.add("COMBINADO");
		names.add("DOSIS1");
		names.add("DOSIS2");
		names.add("CODFAVORITO");
		
		return names;
	}
	
	@Override
	public List<Integer> getColumnTypes() {
		// Pairs by index with getColumnNames: REFERENCIA and DESCRIPCION are VARCHAR, COMBINADO is
		// BOOLEAN, and DOSIS1 and DOSIS2 are DECIMAL.
		List<Integer> types = new ArrayList<Integer>();
		
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.VARCHAR);
		types.add(java.sql.Types.VARCHAR);
		types.add(java.sql.Types.BOOLEAN);
		types.add(java.sql.Types.DECIMAL);
		types.add(java.sql.Types.DECIMAL);
		types.add(java.sql.Types.INTEGER);
		
		return types;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Interned comparison, so == matches on content. Only ROW elements yield a record.
		if (qName.intern() == "ROW".intern()) {
			List pageRecord = new ArrayList<Object>();

			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODFORMATO")));
			// SAX returns null for an absent attribute. In that case null is stored directly
			// without calling getStringValue, and the record still keeps its slot at index 1.
			if (attributes.getValue("REFERENCIA") == null)
				pageRecord.add(null);
			else
				pageRecord.add(XmlDataUtils.getStringValue(attributes.getValue("REFERENCIA"), 15));
			// The text reads pass different second arguments: 15 for REFERENCIA and 30 for
			// DESCRIPCION.
			pageRecord.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"), 30));
			pageRecord.add(XmlDataUtils.getBooleanValue(attributes.getValue("COMBINADO")));
			pageRecord.add(XmlDataUtils.getDecimalValue(attributes.getValue("DOSIS1")));
			pageRecord.add(XmlDataUtils.getDecimalValue(attributes.getValue("DOSIS2")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODFAVORITO")));
			
			records.add(pageRecord);
		}
	}
}
