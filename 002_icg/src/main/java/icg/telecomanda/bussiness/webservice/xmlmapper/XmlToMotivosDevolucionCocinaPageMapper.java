/*
 * Maps each ROW element into a two-value record of an integer CODMOTIVO and an NVARCHAR
 * DESCRIPCION. Names, Types codes and values are kept in the same order, and records are appended
 * to the inherited list.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToMotivosDevolucionCocinaPageMapper extends XmlToImportPageMapper {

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
		// DESCRIPCION is NVARCHAR here, while XmlToMotivosDtoPageMapper declares its DESCRIPCION
		// as VARCHAR.
		columnTypes.add(Types.NVARCHAR); //DESCRIPCION,
		
		return columnTypes;
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attributes) throws SAXException {
		
		if (qualifiedName.intern() == "ROW".intern()) {
			
			List<Object> fieldValues = new ArrayList<Object>();
			
			fieldValues.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODMOTIVO"))); //CODMOTIVO,
			// The one-argument getStringValue is used, so no length is passed for DESCRIPCION,
			// unlike the header and discount-reason mappers.
			fieldValues.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"))); //DESCRIPCION)

			records.add(fieldValues);
		}
	}
}
