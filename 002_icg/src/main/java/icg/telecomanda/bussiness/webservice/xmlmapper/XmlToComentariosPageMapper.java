/*
 * Turns each ROW element of a comment import into a five-value record. The record's order matches
 * the column names and SQL types the two getters return, so position n of all three lists is the
 * same column. Elements other than ROW are ignored.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToComentariosPageMapper extends XmlToImportPageMapper {

    @Override
    public List<String> getColumnNames() {
        List<String> columnNames = new ArrayList<String>();
        columnNames.add("CODCOMENTARIO");
        columnNames.add("DESCRIPCION");
        columnNames.add("REFERENCIA");
        columnNames.add("COLORFONDO");
        columnNames.add("COLORTEXTO");
        return columnNames;
    }

    @Override
    public List<Integer> getColumnTypes() {
        List<Integer> sqlTypes = new ArrayList<Integer>();
        sqlTypes.add(Types.INTEGER);// CODCOMENTARIO
        sqlTypes.add(Types.VARCHAR);// DESCRIPCION
        sqlTypes.add(Types.VARCHAR);// REFERENCIA
        sqlTypes.add(Types.BIGINT);// COLORFONDO
        sqlTypes.add(Types.BIGINT);// COLORTEXTO
        
        return sqlTypes;        
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Comparing interned strings with == is a case-sensitive comparison on the qualified name.
        if (qName.intern() == "ROW".intern()) {
            List<Object> record = new ArrayList<Object>();

            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODCOMENTARIO")));
            record.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"),30));
            record.add(XmlDataUtils.getStringValue(attributes.getValue("REFERENCIA"),15));
            // Colours are read as longs to fill the BIGINT slots.
            record.add(XmlDataUtils.getLongValue(attributes.getValue("COLORFONDO")));
            record.add(XmlDataUtils.getLongValue(attributes.getValue("COLORTEXTO")));

            records.add(record);
        }
    }
}
