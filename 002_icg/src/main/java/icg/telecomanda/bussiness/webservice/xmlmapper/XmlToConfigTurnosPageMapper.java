/*
 * Maps each ROW element of a parsed XML page to a five-value record and appends it to the
 * inherited records list. Names, types and record values share one order. HORAINICIO and HORAFIN,
 * at indexes 2 and 3, are typed TIME and read with getTimeValue.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToConfigTurnosPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		List names = new ArrayList<String>();
		
		names.add("DIASEMANA");
		names.add("POSICION");
		names.add("HORAINICIO");
		names.add("HORAFIN");
		names.add("CODTURNO");
		
		return names;
	}
	
	@Override
	public List<Integer> getColumnTypes() {
		// Five codes that pair by index with the five names above. The list lengths must stay
		// equal.
		List<Integer> types = new ArrayList<Integer>();
		
		types.add(java.sql.Types.SMALLINT);
		types.add(java.sql.Types.INTEGER);
		types.add(java.sql.Types.TIME);
		types.add(java.sql.Types.TIME);
		types.add(java.sql.Types.INTEGER);
		
		return types;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Interning both strings makes == compare content, so only ROW elements produce a record.
		if (qName.intern() == "ROW".intern()) {
			List pageRecord = new ArrayList<Object>();

			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("DIASEMANA")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("POSICION")));
			pageRecord.add(XmlDataUtils.getTimeValue(attributes.getValue("HORAINICIO")));
			pageRecord.add(XmlDataUtils.getTimeValue(attributes.getValue("HORAFIN")));
			pageRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODTURNO")));
			
			records.add(pageRecord);
		}
	}
}
