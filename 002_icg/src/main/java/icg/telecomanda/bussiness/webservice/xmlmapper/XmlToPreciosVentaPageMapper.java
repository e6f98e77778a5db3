/*
 * Turns each ROW element into an eight-value sale price record keyed by CODARTICULO, CODFORMATO
 * and IDTARIFAV. These keys are followed by VALOR, the DESDE2 and HASTA2 DATE pair, VALOR2 and
 * DESCATALOGADO. The layout is that of XmlToPreciosVentaMacrosPageMapper with CODARTICULO in place
 * of CODMACRO and CODFORMATO added at index 1, which shifts every later index by one.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToPreciosVentaPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		
		List<String> columnNames = new ArrayList<String>();
		
		// Three key columns come first and VALOR is at index 3, so the types and values lists must
		// also put DECIMAL and the VALOR read at index 3.
		columnNames.add("CODARTICULO");
		columnNames.add("CODFORMATO");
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
		
		columnTypes.add(Types.INTEGER); //CODARTICULO,
		columnTypes.add(Types.INTEGER); //CODFORMATO,
		columnTypes.add(Types.INTEGER); //IDTARIFAV,
		columnTypes.add(Types.DECIMAL); //VALOR,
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
				
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTICULO"))); //CODARTICULO,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODFORMATO"))); //CODFORMATO,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("IDTARIFAV"))); //IDTARIFAV,
			// VALOR and VALOR2 go through getDecimalValueWithNull rather than the getDecimalValue
			// used in the macro price mapper. The other columns use the same helpers as elsewhere.
			fieldValues.add(XmlDataUtils.getDecimalValueWithNull(attributes.getValue("VALOR"))); //VALOR,
			// getDateValue fills the two DATE columns declared in getColumnTypes, at indexes 4 and
			// 5.
			fieldValues.add(XmlDataUtils.getDateValue(attributes.getValue("DESDE2"))); //DESDE2,
			fieldValues.add(XmlDataUtils.getDateValue(attributes.getValue("HASTA2"))); //HASTA2,
			fieldValues.add(XmlDataUtils.getDecimalValueWithNull(attributes.getValue("VALOR2"))); //VALOR2,
			fieldValues.add(XmlDataUtils.getBooleanValue(attributes.getValue("DESCATALOGADO"))); //DESCATALOGADO)
			
			// Each ROW appends eight values to the inherited records.
			records.add(fieldValues);
		}
	}
}
