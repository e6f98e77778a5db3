/*
 * Converts each ROW element of an imported XML page into a ten-value record and supplies the
 * matching column names and SQL types. The three lists are parallel by index: CODTURNO,
 * DESCRIPCION, TARIFABARRAS, TARIFAMESAS, MOSTRARFAMILIAS, CONFIGIMPAUTO, OPCIONES and the rest
 * appear in the same order in getColumnNames, getColumnTypes and startElement. A new column must
 * therefore be added in all three at the same position.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToTurnosPageMapper extends XmlToImportPageMapper {
    
	@Override
	public List<String> getColumnNames() {
		
		List<String> columnNames = new ArrayList<>();
                
		columnNames.add("CODTURNO");						
		columnNames.add("DESCRIPCION");		
		columnNames.add("TARIFABARRAS");		
		columnNames.add("TARIFAMESAS");		
		columnNames.add("MOSTRARFAMILIAS");
		columnNames.add("CONFIGIMPAUTO");
		columnNames.add("OPCIONES");		
		columnNames.add("TARIFAVDIRECTA");
                // TARIFADELIVERY and CONFIGIMPAUTOTELEC are the last two entries, at positions 8
                // and 9, and must stay aligned with the last two types and the last two record
                // values.
                columnNames.add("TARIFADELIVERY");
                columnNames.add("CONFIGIMPAUTOTELEC");
		
		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		
		List<Integer> columnTypes = new ArrayList<>();		
		
		columnTypes.add(Types.INTEGER); 	//CODTURNO
		columnTypes.add(Types.VARCHAR); 	//DESCRIPCION
		columnTypes.add(Types.INTEGER);  	//TARIFABARRAS
		columnTypes.add(Types.INTEGER);		//TARIFAMESAS
		// MOSTRARFAMILIAS and OPCIONES are VARCHAR, matching the getStringValue calls at record
		// positions 4 and 6.
		columnTypes.add(Types.VARCHAR);		//MOSTRARFAMILIAS
		columnTypes.add(Types.INTEGER);		//CONFIGIMPAUTO
		columnTypes.add(Types.VARCHAR);		//OPCIONES
		columnTypes.add(Types.INTEGER);		//TARIFAVDIRECTA
                columnTypes.add(Types.INTEGER);     //TARIFADELIVERY
                columnTypes.add(Types.INTEGER);     //CONFIGIMPAUTOTELEC
		
		return columnTypes;
	}
	
	@Override
	public void startElement(String uri, String localName,
			String qName, Attributes attributes) throws SAXException {
		
		// Only elements named exactly ROW add a record, and interning makes == compare by content.
		if (qName.intern () == "ROW".intern ()) {

			List<Object> record = new ArrayList<>();			
			
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODTURNO")));						
			record.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"), 50));			
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("TARIFABARRAS")));
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("TARIFAMESAS")));
			record.add(XmlDataUtils.getStringValue(attributes.getValue("MOSTRARFAMILIAS"), 1));
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CONFIGIMPAUTO")));
			record.add(XmlDataUtils.getStringValue(attributes.getValue("OPCIONES"), 25));
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("TARIFAVDIRECTA")));
                        record.add(XmlDataUtils.getIntegerValue(attributes.getValue("TARIFADELIVERY")));
                        record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CONFIGIMPAUTOTELEC")));
			
			// One record per ROW is appended to the inherited records list.
			records.add(record);
		}
	}	
}
