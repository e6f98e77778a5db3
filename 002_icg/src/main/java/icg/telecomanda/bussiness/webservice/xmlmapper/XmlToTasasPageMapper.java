/*
 * Maps ROW elements of an imported XML page to five-value records of CODTASA, DESCRIPCION,
 * CODTIPOTASA1, CODTIPOTASA2 and ACUMULAR2, and lists those columns with their SQL types in the
 * same order.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToTasasPageMapper extends XmlToImportPageMapper {
	
	@Override
	public List<String> getColumnNames() {
		
		List<String> columnNames = new ArrayList<>();
		
		columnNames.add("CODTASA");
		columnNames.add("DESCRIPCION");
		columnNames.add("CODTIPOTASA1");
		columnNames.add("CODTIPOTASA2");
		columnNames.add("ACUMULAR2");

		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		
		List<Integer> columnTypes = new ArrayList<>();		
		
		// The SMALLINT columns at positions 0, 2 and 3 are filled by the getIntegerValue calls in
		// startElement.
		columnTypes.add(Types.SMALLINT); 	// CODTASA
		columnTypes.add(Types.VARCHAR);		// DESCRIPCION
		columnTypes.add(Types.SMALLINT);	// CODTIPOTASA1
		columnTypes.add(Types.SMALLINT);	// CODTIPOTASA2
		columnTypes.add(Types.BOOLEAN);  	// ACUMULAR2
		
		return columnTypes;

	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		
		if (qName.intern() == "ROW".intern()) {
			
			List<Object> record = new ArrayList<>();
			
			// For a row with CODTASA="5", the string "5" is passed to getIntegerValue, and its
			// result becomes value 0 of the record.
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODTASA")));
			record.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"), 20));
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODTIPOTASA1")));
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODTIPOTASA2")));
			record.add(XmlDataUtils.getBooleanValue(attributes.getValue("ACUMULAR2")));

			// Each matching element adds exactly one record to the inherited records list.
			records.add(record);
		}
	}	
	
}
