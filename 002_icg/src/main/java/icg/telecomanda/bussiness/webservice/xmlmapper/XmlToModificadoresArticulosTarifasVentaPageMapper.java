/*
 * Reads ROW elements into three-integer records that link CODARTICULO, CODMODIFICADOR and
 * IDTARIFAV. Names, Types codes and values are produced in the same order. Index 2 is therefore
 * always IDTARIFAV, declared Types.INTEGER and read by getIntegerValue.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToModificadoresArticulosTarifasVentaPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		
		List<String> columnNames = new ArrayList<String>();
		
		columnNames.add("CODARTICULO");
		columnNames.add("CODMODIFICADOR");
		columnNames.add("IDTARIFAV");
		
		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		
		List<Integer> columnTypes = new ArrayList<Integer>();
		
		columnTypes.add(Types.INTEGER); //CODARTICULO,
		columnTypes.add(Types.INTEGER); //CODMODIFICADOR,
		columnTypes.add(Types.INTEGER); //IDTARIFAV)
		
		return columnTypes;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		
		// Tags other than ROW are ignored, and the interned comparison matches only the exact
		// uppercase name.
		if (qualifiedName.intern() == "ROW".intern()) {
			
			List<Object> fieldValues = new ArrayList<Object>();
				
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTICULO"))); //CODARTICULO,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODMODIFICADOR"))); //CODMODIFICADOR,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("IDTARIFAV"))); //IDTARIFAV)
			
			// Every ROW adds exactly one three-element record to the inherited records list.
			records.add(fieldValues);
		}
	}
}
