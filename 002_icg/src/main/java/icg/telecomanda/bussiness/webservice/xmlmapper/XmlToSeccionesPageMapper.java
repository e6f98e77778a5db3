/*
 * Builds one five-value record per ROW element of an imported XML page, in the order SECCION,
 * DESCRIPCION, REFTECLADO, COLORFONDO, COLORTEXTO, and declares the same columns with their SQL
 * types. Names, types and record values are matched by position, so they must stay in the same
 * order.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToSeccionesPageMapper extends XmlToImportPageMapper {

	@Override
	public List<String> getColumnNames() {
		
		List<String> columnNames = new ArrayList<>();
		
		columnNames.add("SECCION");
		columnNames.add("DESCRIPCION");		
		columnNames.add("REFTECLADO");
		columnNames.add("COLORFONDO");
		columnNames.add("COLORTEXTO");
				
		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		
		List<Integer> columnTypes = new ArrayList<>();		
		
		columnTypes.add(Types.INTEGER); //SECCION
		columnTypes.add(Types.VARCHAR); //DESCRIPCION
		columnTypes.add(Types.VARCHAR); //REFTECLADO
		// The two colour columns are BIGINT, which is why startElement reads them with
		// getLongValue rather than getIntegerValue.
		columnTypes.add(Types.BIGINT);  //COLORFONDO
		columnTypes.add(Types.BIGINT);  //COLORTEXTO
		
		return columnTypes;
	}
	
	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {
		
		if (qName.intern () == "ROW".intern ()) {

			List<Object> record = new ArrayList<>();
			
			// An absent attribute reaches XmlDataUtils as null, because SAX getValue returns null
			// for a missing name.
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("SECCION")));							
			record.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"), 30));			
			record.add(XmlDataUtils.getStringValue(attributes.getValue("REFTECLADO"), 8));			
			record.add(XmlDataUtils.getLongValue(attributes.getValue("COLORFONDO")));					
			record.add(XmlDataUtils.getLongValue(attributes.getValue("COLORTEXTO")));					

			records.add(record);
		}
	}
}
