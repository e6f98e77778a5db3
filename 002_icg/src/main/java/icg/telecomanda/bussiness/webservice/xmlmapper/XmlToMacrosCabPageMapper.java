/*
 * Maps each ROW element to a six-value record and appends it to the inherited records list. Its
 * order matches getColumnNames and getColumnTypes. The two colour columns are BIGINT and are read
 * with getLongValue, while the codes use getIntegerValue.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToMacrosCabPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		List names = new ArrayList<String>();
		
		names.add("CODMACRO");
		names.add("REFERENCIA");
		names.add("DESCRIPCION");
		names.add("CODFORMATO");
		names.add("COLORFONDO");
		names.add("COLORTEXTO");
		
		return names;
	}
	
	@Override
	public List<Integer> getColumnTypes() {
		// Indexes 4 and 5, COLORFONDO and COLORTEXTO, are BIGINT. The others are INTEGER or
		// VARCHAR.
		List<Integer> types = new ArrayList<Integer>();
		
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.VARCHAR);
		types.add(java.sql.Types.VARCHAR);
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.BIGINT);
		types.add(java.sql.Types.BIGINT);
		
		return types;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Both strings are interned, so == compares content. Elements other than ROW add nothing.
		if (qName.intern() == "ROW".intern()) {
			List pageRecord = new ArrayList<Object>();

			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODMACRO")));
			// The text columns pass 15 for REFERENCIA and 80 for DESCRIPCION as the second
			// argument.
			pageRecord.add(XmlDataUtils.getStringValue(attributes.getValue("REFERENCIA"), 15));
			pageRecord.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"), 80));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODFORMATO")));
			pageRecord.add(XmlDataUtils.getLongValue(attributes.getValue("COLORFONDO")));
			pageRecord.add(XmlDataUtils.getLongValue(attributes.getValue("COLORTEXTO")));
			
			records.add(pageRecord);
		}
	}
}
