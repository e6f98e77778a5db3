/*
 * Maps each ROW element of an imported XML page to a two-value record, with TIPO as an integer
 * followed by DESCRIPCION as a string, and declares those two columns as INTEGER and VARCHAR in
 * the same order. The name list, type list and record must keep the same length and order, because
 * values are matched to columns by position.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToTipoServiciosDeliveryPageMapper extends XmlToImportPageMapper {

    
    @Override
    public List<String> getColumnNames() {
        
        List<String> columnNames = new ArrayList<>();
        
        columnNames.add("TIPO");
        columnNames.add("DESCRIPCION");
        
        return columnNames;
    }

    
    @Override
    public List<Integer> getColumnTypes() {
        
        List<Integer> columnTypes = new ArrayList<>();
        
        columnTypes.add(Types.INTEGER);         // TIPO
        columnTypes.add(Types.VARCHAR);         // DESCRIPCION
        
        return columnTypes;
    }
    

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        if (qName.intern () == "ROW".intern ()) {

            List<Object> record = new ArrayList<>();
            // A missing attribute arrives at XmlDataUtils as null from getValue.
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("TIPO")));
            record.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"), 35));

            records.add(record);
        }
    }
}
