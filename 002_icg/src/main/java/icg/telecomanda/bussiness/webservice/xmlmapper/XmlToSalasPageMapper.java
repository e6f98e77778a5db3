/*
 * Maps every ROW element of an imported XML page to one record of SALA, NOMBRE and DESACTMESAS,
 * and reports the matching column names and SQL types. The two column lists and each record are
 * parallel by index: SALA is value 0 and INTEGER, NOMBRE is value 1 and VARCHAR, and DESACTMESAS
 * is value 2 and BOOLEAN.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToSalasPageMapper extends XmlToImportPageMapper {

    
    @Override
    public List<String> getColumnNames() {
        
        List<String> columnNames = new ArrayList<>();
        columnNames.add("SALA");
        columnNames.add("NOMBRE");
        columnNames.add("DESACTMESAS");        
        
        return columnNames;
    }

    
    @Override
    public List<Integer> getColumnTypes() {
        
        List<Integer> columnTypes = new ArrayList<>();
        columnTypes.add(Types.INTEGER);
        columnTypes.add(Types.VARCHAR);
        columnTypes.add(Types.BOOLEAN);
        
        return columnTypes;
    }
    
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        // Both strings are interned, so == behaves like equals here; any other element is ignored
        // and adds no record.
        if (qName.intern () == "ROW".intern ()) {

            List<Object> record = new ArrayList<>();
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("SALA")));
            record.add(XmlDataUtils.getStringValue(attributes.getValue("NOMBRE"), 40));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("DESACTMESAS")));
            
            records.add(record);
        }
    }
}
