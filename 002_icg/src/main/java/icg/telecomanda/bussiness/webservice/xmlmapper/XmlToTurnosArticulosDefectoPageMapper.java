/*
 * Converts each ROW element of an imported XML page into a three-value record, with CODTURNO and
 * CODARTICULO as integers and UDS as a decimal, and describes the same three columns as INTEGER,
 * INTEGER and DECIMAL. The order here, CODTURNO then CODARTICULO, is the reverse of
 * XmlToTurnosArticulosPageMapper, so each mapper's records must be read with that mapper's own
 * lists.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToTurnosArticulosDefectoPageMapper extends XmlToImportPageMapper {
	
	@Override
	public List<String> getColumnNames() {
		List<String> columnNames = new ArrayList<>();
		
		columnNames.add("CODTURNO");
		columnNames.add("CODARTICULO");
		columnNames.add("UDS");
		
		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		List<Integer> columnTypes = new ArrayList<>();
		
		columnTypes.add(Types.INTEGER);  	//CODTURNO
		columnTypes.add(Types.INTEGER); 	//CODARTICULO
		columnTypes.add(Types.DECIMAL);  	//UDS
		
		return columnTypes;		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (qName.intern() == "ROW".intern()) {
			List<Object> record = new ArrayList<>();
			
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODTURNO")));
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTICULO")));
			record.add(XmlDataUtils.getDecimalValue(attributes.getValue("UDS")));
			records.add(record);
		}
	}
}
