/*
 * Turns each ROW element of an imported XML page into an eight-value record and reports the column
 * names and SQL types that describe it. Position i of each record goes with name i and type i:
 * CODFAVORITO, DESCRIPCION, the two colour values, the FECHAINI and FECHAFIN dates, and then the
 * VISIBLEVENTA and VISIBLECOMPRA flags.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToTipoFavoritosPageMapper extends XmlToImportPageMapper {
	
	@Override
	public List<String> getColumnNames() {
		List<String> columnNames = new ArrayList<>();
		
		columnNames.add("CODFAVORITO");
		columnNames.add("DESCRIPCION");
		columnNames.add("COLORFONDO");
		columnNames.add("COLORTEXTO");
		columnNames.add("FECHAINI");
		columnNames.add("FECHAFIN");
		columnNames.add("VISIBLEVENTA");
		columnNames.add("VISIBLECOMPRA");
		
		return columnNames;
	}

	@Override
	public List<Integer> getColumnTypes() {
		List<Integer> columnTypes = new ArrayList<>();
		
		columnTypes.add(Types.INTEGER); //CODFAVORITO
		columnTypes.add(Types.VARCHAR); //DESCRIPCION
		columnTypes.add(Types.BIGINT);  //COLORFONDO
		columnTypes.add(Types.BIGINT);  //COLORTEXTO
		columnTypes.add(Types.DATE);    //FECHAINI
		columnTypes.add(Types.DATE);    //FECHAFIN
		// The two flag columns are typed BIT and are filled by getBooleanValue in startElement.
		columnTypes.add(Types.BIT);     //VISIBLEVENTA
		columnTypes.add(Types.BIT);     //VISIBLECOMPRA
		
		return columnTypes;		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Interned strings let == stand in for equals here, and any element other than ROW leaves
		// records unchanged.
		if (qName.intern() == "ROW".intern()) {
			List<Object> record = new ArrayList<>();
			
			record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODFAVORITO")));
			record.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"), 30));
			// The colours are read as long values to match the BIGINT column types.
			record.add(XmlDataUtils.getLongValue(attributes.getValue("COLORFONDO")));
			record.add(XmlDataUtils.getLongValue(attributes.getValue("COLORTEXTO")));
			record.add(XmlDataUtils.getDateValue(attributes.getValue("FECHAINI")));
			record.add(XmlDataUtils.getDateValue(attributes.getValue("FECHAFIN")));
			record.add(XmlDataUtils.getBooleanValue(attributes.getValue("VISIBLEVENTA")));
			record.add(XmlDataUtils.getBooleanValue(attributes.getValue("VISIBLECOMPRA")));
			records.add(record);
		}
	}
}
