/*
 * Maps each ROW element of an XML import page onto a four-value record of CODMACRO, CODARTICULO,
 * DOSIS and POSICION. The lists from getColumnNames and getColumnTypes and the value list built in
 * startElement line up by position. A record value at index i therefore belongs to the name and
 * Types code at index i.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToMacrosLinPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		
		// Insertion order fixes the column index: CODMACRO is 0 and POSICION is 3. getColumnTypes
		// and startElement use the same order.
		List<String> columnNames = new ArrayList<String>();
		
		columnNames.add("CODMACRO");
		columnNames.add("CODARTICULO");
		columnNames.add("DOSIS");
		columnNames.add("POSICION");

		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		
		List<Integer> columnTypes = new ArrayList<Integer>();
		
		columnTypes.add(Types.INTEGER); //CODMACRO,
		columnTypes.add(Types.INTEGER); //CODARTICULO,
		columnTypes.add(Types.DECIMAL); //DOSIS,
		columnTypes.add(Types.INTEGER); //POSICION)
		
		return columnTypes;
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		
		// Both sides are interned, so == compares the text. Any other element name, such as an
		// enclosing wrapper, adds nothing to records.
		if (qualifiedName.intern() == "ROW".intern()) {
			
			List<Object> fieldValues = new ArrayList<Object>();
				
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODMACRO"))); //CODMACRO,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTICULO"))); //CODARTICULO,
			fieldValues.add(XmlDataUtils.getDecimalValue(attributes.getValue("DOSIS"))); //DOSIS,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("POSICION"))); //POSICION)
			
			// One list is appended to the inherited records per ROW, so a page with three ROW
			// elements yields three records.
			records.add(fieldValues);
		}
	}
}
