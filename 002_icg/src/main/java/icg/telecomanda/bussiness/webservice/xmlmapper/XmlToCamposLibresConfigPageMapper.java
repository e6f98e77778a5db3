/*
 * Turns each ROW element of a free-field configuration import into a seven-value record. The
 * record's order matches the names and SQL types returned by the two getters. Only ROW elements,
 * matched case-sensitively on the qualified name, add a record to the inherited records list.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToCamposLibresConfigPageMapper extends XmlToImportPageMapper {

    @Override
    public List<String> getColumnNames() {
        List<String> columnNames = new ArrayList<String>();
        columnNames.add("TABLA");
        columnNames.add("CAMPO");
        columnNames.add("ETIQUETA");
        columnNames.add("POSICION");
        columnNames.add("TIPO");
        columnNames.add("TAMANY");
        columnNames.add("TIPOVALOR");
        return columnNames;
    }

    @Override
    public List<Integer> getColumnTypes() {
        List<Integer> sqlTypes = new ArrayList<Integer>();
        // Slot order must match getColumnNames and the order of values in startElement.
        sqlTypes.add(Types.INTEGER);// TABLA
        sqlTypes.add(Types.NVARCHAR);// CAMPO
        sqlTypes.add(Types.NVARCHAR);// ETIQUETA
        sqlTypes.add(Types.SMALLINT);// POSICION
        sqlTypes.add(Types.SMALLINT);// TIPO
        sqlTypes.add(Types.SMALLINT);// TAMANY
        sqlTypes.add(Types.SMALLINT);// TIPOVALOR

        return sqlTypes;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (qName.intern() == "ROW".intern()) {
            List<Object> record = new ArrayList<Object>();

            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("TABLA")));
            // CAMPO and ETIQUETA pass their own numbers (20 and 60) to the string converter. The
            // four SMALLINT columns are read with the integer converter.
            record.add(XmlDataUtils.getStringValue(attributes.getValue("CAMPO"), 20));
            record.add(XmlDataUtils.getStringValue(attributes.getValue("ETIQUETA"), 60));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("POSICION")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("TIPO")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("TAMANY")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("TIPOVALOR")));

            records.add(record);

        }
    }
}
