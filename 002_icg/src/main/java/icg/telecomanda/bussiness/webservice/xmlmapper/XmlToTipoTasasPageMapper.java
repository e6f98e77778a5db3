/*
 * Reads ROW elements of an imported XML page into four-value records of CODTIPOTASA, DESCRIPCION,
 * PORCENTAJE and APLICARPORCLIENTE, and declares those columns as SMALLINT, VARCHAR, DECIMAL and
 * BOOLEAN. Names, types and values are matched by index, so they must be changed together.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToTipoTasasPageMapper extends XmlToImportPageMapper {
	
	@Override
	public List<String> getColumnNames() {
		
		List<String> columnNames = new ArrayList<>();
		
		columnNames.add("CODTIPOTASA");
		columnNames.add("DESCRIPCION");
		columnNames.add("PORCENTAJE");
		columnNames.add("APLICARPORCLIENTE");

		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		
		List<Integer> columnTypes = new ArrayList<>();		
		
		columnTypes.add(Types.SMALLINT); 	// CODTIPOTASA
		columnTypes.add(Types.VARCHAR);		// DESCRIPCION
		// The DECIMAL column at position 2 is filled by getDecimalValue in startElement.
		columnTypes.add(Types.DECIMAL);	// PORCENTAJE
		columnTypes.add(Types.BOOLEAN);  	// APLICARPORCLIENTE
		
		return columnTypes;

	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		
		// Interning both strings makes == compare by content, and elements not named ROW are
		// skipped.
		if (qName.intern() == "ROW".intern()) {
			
			List<Object> record = new ArrayList<>();
			
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODTIPOTASA")));
			record.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"), 20));
			record.add(XmlDataUtils.getDecimalValue(attributes.getValue("PORCENTAJE")));
			record.add(XmlDataUtils.getBooleanValue(attributes.getValue("APLICARPORCLIENTE")));

			// Appends to the inherited records list, one entry per ROW.
			records.add(record);
		}
	}	
	
}
