/*
 * Maps each ROW element into a two-value record: integer CODMOTIVO at index 0 and NVARCHAR
 * DESCRIPCION at index 1. The column, type and value lists match
 * XmlToMotivosDevolucionCocinaPageMapper exactly. A change to one layout is not carried over to
 * the other class.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToMotivosDevolucionPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		
		List<String> columnNames = new ArrayList<String>();
		
		columnNames.add("CODMOTIVO");
		columnNames.add("DESCRIPCION");

		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		
		List<Integer> columnTypes = new ArrayList<Integer>();
		
		columnTypes.add(Types.INTEGER); //CODMOTIVO,
		columnTypes.add(Types.NVARCHAR); //DESCRIPCION,
		
		return columnTypes;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		
		// Only ROW start tags add records; this class handles no end tags or text.
		if (qualifiedName.intern() == "ROW".intern()) {
			
			List<Object> fieldValues = new ArrayList<Object>();
			
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODMOTIVO"))); //CODMOTIVO,
			// DESCRIPCION goes through getStringValue without a length argument.
			fieldValues.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"))); //DESCRIPCION)

			records.add(fieldValues);
		}
	}
}
