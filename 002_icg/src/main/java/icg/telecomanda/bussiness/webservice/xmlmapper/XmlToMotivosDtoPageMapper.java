/*
 * Converts each ROW element into a nine-value record covering IDMOTIVO, a description, the DTO
 * amount, several flags and a MASCARA string. getColumnNames, getColumnTypes and startElement
 * return lists aligned by position. For example, the value at index 2 is DTO, typed Types.DECIMAL
 * and read with getDecimalValue. Records collect in the inherited records list.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToMotivosDtoPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		
		List<String> columnNames = new ArrayList<String>();
		
		columnNames.add("IDMOTIVO");
		columnNames.add("DESCRIPCION");
		columnNames.add("DTO");
		columnNames.add("DTOMODIFICABLE");
		columnNames.add("APLICABLE");
		columnNames.add("TIPO");
		columnNames.add("MASCARA");
		columnNames.add("SOBREDTO");
		columnNames.add("SOBRECAMBIOPRECIO");
		
		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		
		List<Integer> columnTypes = new ArrayList<Integer>();
		
		columnTypes.add(Types.INTEGER); //IDMOTIVO,
		columnTypes.add(Types.VARCHAR); //DESCRIPCION,
		columnTypes.add(Types.DECIMAL); //DTO,
		columnTypes.add(Types.BOOLEAN); //DTOMODIFICABLE,
		// APLICABLE and TIPO are declared SMALLINT, and startElement reads them with
		// getIntegerValue.
		columnTypes.add(Types.SMALLINT); //APLICABLE,
		columnTypes.add(Types.SMALLINT); //TIPO,
		// MASCARA is the second VARCHAR column, after DESCRIPCION at index 1.
		columnTypes.add(Types.VARCHAR); //MASCARA,
		columnTypes.add(Types.BOOLEAN); //SOBREDTO,
		columnTypes.add(Types.BOOLEAN); //SOBRECAMBIOPRECIO)
		
		return columnTypes;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		
		if (qualifiedName.intern() == "ROW".intern()) {
			
			List<Object> fieldValues = new ArrayList<Object>();
				
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("IDMOTIVO"))); //IDMOTIVO,
			// Both string columns pass 255 as the second argument of getStringValue.
			fieldValues.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"), 255)); //DESCRIPCION,
			fieldValues.add(XmlDataUtils.getDecimalValue(attributes.getValue("DTO"))); //DTO,
			fieldValues.add(XmlDataUtils.getBooleanValue(attributes.getValue("DTOMODIFICABLE"))); //DTOMODIFICABLE,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("APLICABLE"))); //APLICABLE,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("TIPO"))); //TIPO,
			fieldValues.add(XmlDataUtils.getStringValue(attributes.getValue("MASCARA"), 255)); //MASCARA,
			fieldValues.add(XmlDataUtils.getBooleanValue(attributes.getValue("SOBREDTO"))); //SOBREDTO,
			fieldValues.add(XmlDataUtils.getBooleanValue(attributes.getValue("SOBRECAMBIOPRECIO"))); //SOBRECAMBIOPRECIO)
			
			// One record is added per ROW, and the order of the adds above must stay aligned with
			// the nine names.
			records.add(fieldValues);
		}
	}
}
