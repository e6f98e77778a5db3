/*
 * Maps each ROW element of an imported XML page to a two-integer record, CODARTICULO first and
 * CODTURNO second, and declares both columns as INTEGER in that order. Record values are matched
 * to columns by position, so swapping the two getIntegerValue calls without swapping the names
 * would store each code in the other column.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToTurnosArticulosPageMapper extends XmlToImportPageMapper {
	
	@Override
	public List<String> getColumnNames() {
		List<String> columnNames = new ArrayList<>();
		
		columnNames.add("CODARTICULO");
		columnNames.add("CODTURNO");
		
		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		List<Integer> columnTypes = new ArrayList<>();
		
		columnTypes.add(Types.INTEGER); //CODARTICULO
		columnTypes.add(Types.INTEGER); //CODTURNO
		
		return columnTypes;		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.intern() == "ROW".intern()) {
			List<Object> record = new ArrayList<>();
			
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTICULO")));
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODTURNO")));
			records.add(record);
		}
	}
}
