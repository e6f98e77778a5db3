/*
 * Reads ROW elements of a sync-delete page into seven-value records holding ID, TIPO, the four
 * integer keys INTPK1 to INTPK4 and the string VARPK1. Unlike the other mappers it declares no
 * column names or types, so each value is known only by its position in the record.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToSyncDeletePageMapper extends XmlToImportPageMapper {

    
    @Override
    public List<String> getColumnNames() {
        // Returns null rather than an empty list, so callers must check for null before iterating
        // the result.
        return null;
    }

    
    @Override
    public List<Integer> getColumnTypes() {
        return null;
    }
    
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        if (qName.intern () == "ROW".intern ()) {

            List<Object> record = new ArrayList<>();
            
            record.add(XmlDataUtils.getLongValue(attributes.getValue("ID")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("TIPO")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("INTPK1")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("INTPK2")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("INTPK3")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("INTPK4")));
            record.add(XmlDataUtils.getStringValue(attributes.getValue("VARPK1")));
            
            records.add(record);
        }
    }
}
