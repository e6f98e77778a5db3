/*
 * Builds one nine-value record per ROW element for modifier line data: four integer keys, an
 * ESARTICULO code, two decimals (DOSIS and INCPRECIO) and two booleans. getColumnNames and
 * getColumnTypes describe the columns that the values added in startElement fill by position. Each
 * record goes into the inherited records list.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToModificadoresLinPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		
		List<String> columnNames = new ArrayList<String>();
		
		// POSICION sits at index 1 here, after CODMODIFICADOR, and the types and values lists
		// follow the same sequence.
		columnNames.add("CODMODIFICADOR");
		columnNames.add("POSICION");
		columnNames.add("CODARTICULOCOM");
		columnNames.add("CODFORMATO");
		columnNames.add("ESARTICULO");
		columnNames.add("DOSIS");
		columnNames.add("INCPRECIO");
		columnNames.add("PREDETERMINADO");
		columnNames.add("ESDTO");

		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		
		List<Integer> columnTypes = new ArrayList<Integer>();
		
		columnTypes.add(Types.INTEGER); //CODMODIFICADOR,
		columnTypes.add(Types.INTEGER); //POSICION,
		columnTypes.add(Types.INTEGER); //CODARTICULOCOM,
		columnTypes.add(Types.INTEGER); //CODFORMATO,
		// ESARTICULO is declared SMALLINT, and startElement reads it with getIntegerValue.
		columnTypes.add(Types.SMALLINT); //ESARTICULO,
		// DOSIS and INCPRECIO, at indexes 5 and 6, are the DECIMAL columns, and both are read with
		// getDecimalValue.
		columnTypes.add(Types.DECIMAL); //DOSIS,
		columnTypes.add(Types.DECIMAL); //INCPRECIO,
		columnTypes.add(Types.BOOLEAN); //PREDETERMINADO,
		columnTypes.add(Types.BOOLEAN); //ESDTO)
		
		return columnTypes;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		
		// Any element other than ROW leaves records unchanged.
		if (qualifiedName.intern() == "ROW".intern()) {
			
			List<Object> fieldValues = new ArrayList<Object>();

			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODMODIFICADOR"))); //CODMODIFICADOR,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("POSICION"))); //POSICION,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTICULOCOM"))); //CODARTICULOCOM,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODFORMATO"))); //CODFORMATO,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("ESARTICULO"))); //ESARTICULO,
			fieldValues.add(XmlDataUtils.getDecimalValue(attributes.getValue("DOSIS"))); //DOSIS,
			fieldValues.add(XmlDataUtils.getDecimalValue(attributes.getValue("INCPRECIO"))); //INCPRECIO,
			fieldValues.add(XmlDataUtils.getBooleanValue(attributes.getValue("PREDETERMINADO"))); //PREDETERMINADO,
			fieldValues.add(XmlDataUtils.getBooleanValue(attributes.getValue("ESDTO"))); //ESDTO
			
			// Each record holds nine values, matching the nine column names.
			records.add(fieldValues);
		}
	}	
}
