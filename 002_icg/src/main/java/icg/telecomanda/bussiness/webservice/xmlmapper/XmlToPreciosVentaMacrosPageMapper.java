/*
 * Maps each ROW element into a seven-value price record for a macro under an IDTARIFAV. The record
 * holds a base VALOR, a DESDE2 and HASTA2 date pair with a second VALOR2, and a DESCATALOGADO
 * flag. Names, Types codes and values share one order, and records are appended to the inherited
 * list.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToPreciosVentaMacrosPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		
		List<String> columnNames = new ArrayList<String>();
		
		columnNames.add("CODMACRO");
		columnNames.add("IDTARIFAV");
		columnNames.add("VALOR");
		columnNames.add("DESDE2");
		columnNames.add("HASTA2");
		columnNames.add("VALOR2");
		columnNames.add("DESCATALOGADO");
		
		return columnNames;
	}
	
	@Override
	public List<Integer> getColumnTypes() {
		
		List<Integer> columnTypes = new ArrayList<Integer>();
		
		columnTypes.add(Types.INTEGER); //CODMACRO,
		columnTypes.add(Types.INTEGER); //IDTARIFAV,
		columnTypes.add(Types.DECIMAL); //VALOR,
		// DESDE2 and HASTA2, at indexes 3 and 4, are the DATE columns, and startElement reads them
		// with getDateValue.
		columnTypes.add(Types.DATE); //DESDE2
		columnTypes.add(Types.DATE); //HASTA2
		columnTypes.add(Types.DECIMAL); //VALOR2
		columnTypes.add(Types.BOOLEAN); //DESCATALOGADO)
		
		return columnTypes;
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		
		if (qualifiedName.intern() == "ROW".intern()) {
			
			List<Object> fieldValues = new ArrayList<Object>();
				
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODMACRO"))); //CODMACRO,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("IDTARIFAV"))); //IDTARIFAV,
			// VALOR and VALOR2 use getDecimalValue here, while XmlToPreciosVentaPageMapper reads
			// the same columns with getDecimalValueWithNull.
			fieldValues.add(XmlDataUtils.getDecimalValue(attributes.getValue("VALOR"))); //VALOR,
			fieldValues.add(XmlDataUtils.getDateValue(attributes.getValue("DESDE2"))); //DESDE2,
			fieldValues.add(XmlDataUtils.getDateValue(attributes.getValue("HASTA2"))); //HASTA2,
			fieldValues.add(XmlDataUtils.getDecimalValue(attributes.getValue("VALOR2"))); //VALOR2,
			fieldValues.add(XmlDataUtils.getBooleanValue(attributes.getValue("DESCATALOGADO"))); //DESCATALOGADO)
			
			// Each ROW adds one seven-element list.
			records.add(fieldValues);
		}
	}
}
