/*
 * Turns each ROW element of an XML import page into a twelve-value record for the article and
 * modifier columns in getColumnNames. getColumnNames, getColumnTypes and startElement each produce
 * a list in one shared order. The record value at index i is typed by the Types code at index i
 * and named by the name at index i. Rows build up in the inherited records list as the SAX parser
 * reports start tags.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToModificadoresArticulosPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		
		List<String> columnNames = new ArrayList<String>();
		
		// There are twelve names, so getColumnTypes and startElement must also return twelve
		// entries in this order. Inserting a column means editing all three lists at the same
		// index.
		columnNames.add("CODARTICULO");
		columnNames.add("CODMODIFICADOR");
		columnNames.add("POSICION");
		columnNames.add("ORDEN");
		columnNames.add("LIMITE");
		columnNames.add("MULTISELEC");
		columnNames.add("MINIMO");
		columnNames.add("AUTO");
		columnNames.add("GRATIS");
		columnNames.add("IDTARIFAV");
		columnNames.add("ORDENOPCIONAL");
		columnNames.add("FILTRARTARIFAS");
		
		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		
		List<Integer> columnTypes = new ArrayList<Integer>();
		
		columnTypes.add(Types.INTEGER); //CODARTICULO,
		columnTypes.add(Types.INTEGER); //CODMODIFICADOR,
		columnTypes.add(Types.INTEGER); //POSICION,
		columnTypes.add(Types.INTEGER); //ORDEN,
		columnTypes.add(Types.INTEGER); //LIMITE,
		// MULTISELEC at index 5 is BOOLEAN and is read with getBooleanValue; the other BOOLEAN
		// columns follow the same pairing.
		columnTypes.add(Types.BOOLEAN); //MULTISELEC,
		// MINIMO is declared SMALLINT, and startElement reads it with getIntegerValue, the same
		// helper used for the INTEGER columns.
		columnTypes.add(Types.SMALLINT); //MINIMO,
		columnTypes.add(Types.BOOLEAN); //AUTO,
		columnTypes.add(Types.INTEGER); //GRATIS,
		columnTypes.add(Types.INTEGER); //IDTARIFAV,
		columnTypes.add(Types.BOOLEAN); //ORDENOPCIONAL,
		columnTypes.add(Types.BOOLEAN); //FILTRARTARIFAS)
		
		return columnTypes;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		
		// Only start tags named exactly ROW produce a record; interning both strings makes == a
		// content comparison.
		if (qualifiedName.intern() == "ROW".intern()) {
			
			List<Object> fieldValues = new ArrayList<Object>();

			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTICULO"))); //CODARTICULO,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODMODIFICADOR"))); //CODMODIFICADOR,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("POSICION"))); //POSICION,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("ORDEN"))); //ORDEN,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("LIMITE"))); //LIMITE,
			fieldValues.add(XmlDataUtils.getBooleanValue(attributes.getValue("MULTISELEC"))); //MULTISELEC,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("MINIMO"))); //MINIMO,
			fieldValues.add(XmlDataUtils.getBooleanValue(attributes.getValue("AUTO"))); //AUTO,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("GRATIS"))); //GRATIS,
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("IDTARIFAV"))); //IDTARIFAV,
			fieldValues.add(XmlDataUtils.getBooleanValue(attributes.getValue("ORDENOPCIONAL"))); //ORDENOPCIONAL,
			fieldValues.add(XmlDataUtils.getBooleanValue(attributes.getValue("FILTRARTARIFAS"))); //FILTRARTARIFAS)
			
			// Each ROW appends one list to the inherited records. Every attribute is read before
			// this point because a SAX Attributes object is only valid during the startElement
			// call.
			records.add(fieldValues);
		}
	}
}
