/*
 * Converts each ROW element into a five-value header record: an integer CODMODIFICADOR, a VARCHAR
 * DESCRIPCION and three BOOLEAN flags. The lists from getColumnNames, getColumnTypes and
 * startElement run in parallel, so a change to the order of one must be made in all three.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToModificadoresCabPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		
		List<String> columnNames = new ArrayList<String>();
		
		columnNames.add("CODMODIFICADOR");
		columnNames.add("DESCRIPCION");
		columnNames.add("ESMENU");
		columnNames.add("DIVISIBLE");
		columnNames.add("COBRARDIVCARA");

		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		
		List<Integer> columnTypes = new ArrayList<Integer>();
		
		columnTypes.add(Types.INTEGER); //CODMODIFICADOR,
		// DESCRIPCION is the only VARCHAR column; its value comes from getStringValue with 30 as
		// the second argument.
		columnTypes.add(Types.VARCHAR); //DESCRIPCION,
		columnTypes.add(Types.BOOLEAN); //ESMENU,
		columnTypes.add(Types.BOOLEAN); //DIVISIBLE,
		columnTypes.add(Types.BOOLEAN); //COBRARDIVCARA)
		
		return columnTypes;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		
		// Matching uses the qualified name, so a prefixed tag such as x:ROW would not match and
		// would add no record.
		if (qualifiedName.intern() == "ROW".intern()) {
			
			List<Object> fieldValues = new ArrayList<Object>();

			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODMODIFICADOR"))); //CODMODIFICADOR,
			fieldValues.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"), 30)); //DESCRIPCION,
			fieldValues.add(XmlDataUtils.getBooleanValue(attributes.getValue("ESMENU"))); //ESMENU,
			fieldValues.add(XmlDataUtils.getBooleanValue(attributes.getValue("DIVISIBLE"))); //DIVISIBLE,
			fieldValues.add(XmlDataUtils.getBooleanValue(attributes.getValue("COBRARDIVCARA"))); //COBRARDIVCARA)
			
			// Appends to the inherited records; nothing is returned to the parser from here.
			records.add(fieldValues);
		}
	}
}
