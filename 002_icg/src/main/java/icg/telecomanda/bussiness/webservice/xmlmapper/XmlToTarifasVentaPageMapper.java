/*
 * Converts each ROW element of an imported XML page into an eight-value record and supplies the
 * column names and SQL types for those values. The three lists line up by index: IDTARIFAV
 * INTEGER, DESCRIPCION VARCHAR, FECHAINI and FECHAFIN DATE, CONIVA and GENAPARTIR BOOLEAN, and
 * TARIFAALTERNATIVA and CODMONEDA INTEGER.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToTarifasVentaPageMapper extends XmlToImportPageMapper {

    
    @Override
    public List<String> getColumnNames() {
        
        List<String> columnNames = new ArrayList<>();

        columnNames.add("IDTARIFAV");
        columnNames.add("DESCRIPCION");
        columnNames.add("FECHAINI");
        columnNames.add("FECHAFIN");
        columnNames.add("CONIVA");
        columnNames.add("GENAPARTIR");
        columnNames.add("TARIFAALTERNATIVA");
        columnNames.add("CODMONEDA");        
        
        return columnNames;
    }

    @Override
    public List<Integer> getColumnTypes() {
        
        List<Integer> columnTypes = new ArrayList<>();
        
        columnTypes.add(Types.INTEGER);
        columnTypes.add(Types.VARCHAR);
        // These two DATE entries pair with the getDateValue calls at record positions 2 and 3, and
        // moving either one breaks that pairing.
        columnTypes.add(Types.DATE);
        columnTypes.add(Types.DATE);
        columnTypes.add(Types.BOOLEAN);
        columnTypes.add(Types.BOOLEAN);
        columnTypes.add(Types.INTEGER);
        columnTypes.add(Types.INTEGER);
        
        return columnTypes;
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        // Only elements whose qualified name is exactly ROW produce a record, and interning both
        // sides lets == compare them by content.
        if (qName.intern() == "ROW".intern()) {

            List<Object> record = new ArrayList<>();

            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("IDTARIFAV")));
            record.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"), 35));
            record.add(XmlDataUtils.getDateValue(attributes.getValue("FECHAINI")));
            record.add(XmlDataUtils.getDateValue(attributes.getValue("FECHAFIN")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("CONIVA")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("GENAPARTIR")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("TARIFAALTERNATIVA")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODMONEDA")));
            
            // Each call appends one list to the inherited records, so the record count equals the
            // number of ROW elements parsed.
            records.add(record);
        }
    }
}
