/*
 * Maps each ROW element to a four-value reference record: a VARCHAR REFERENCIA followed by the
 * integers CODIGO and CODPROVEEDOR and a SMALLINT TIPOREF. Unlike the other mappers here, the
 * first column is a string. Index 0 therefore comes from getStringValue rather than
 * getIntegerValue.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToReferenciasPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		
		List<String> columnNames = new ArrayList<String>();
		
		columnNames.add("REFERENCIA");
		columnNames.add("CODIGO");
		columnNames.add("CODPROVEEDOR");
		columnNames.add("TIPOREF");
		
		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		
		List<Integer> columnTypes = new ArrayList<Integer>();
		
		columnTypes.add(Types.VARCHAR); //REFERENCIA,
		columnTypes.add(Types.INTEGER); //CODIGO,
		columnTypes.add(Types.INTEGER); //CODPROVEEDOR,
		// TIPOREF is declared SMALLINT, and startElement reads it with getIntegerValue.
		columnTypes.add(Types.SMALLINT); //TIPOREF
		
		return columnTypes;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		
		if (qualifiedName.intern() == "ROW".intern()) {
			
			List<Object> fieldValues = new ArrayList<Object>();
				
			// REFERENCIA passes 15 as the second argument of getStringValue.
			fieldValues.add(XmlDataUtils.getStringValue(attributes.getValue("REFERENCIA"), 15)); //REFERENCIA,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODIGO"))); //CODIGO,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODPROVEEDOR"))); //CODPROVEEDOR,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("TIPOREF"))); //TIPOREF)
			
			// One record is added per ROW, in the same four-column order as getColumnNames.
			records.add(fieldValues);
		}
	}
}
