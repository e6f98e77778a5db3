/*
 * Turns the ROW elements of a streamed XML import into rows for a table of fourteen columns, one
 * record per element, and collects them in the inherited records list. getColumnNames,
 * getColumnTypes and startElement are written in the same order, so position i in each names,
 * types and fills the same column. Adding, removing or reordering a column therefore means
 * changing all three together. Records build up as the SAX parser reaches each ROW start tag, so
 * the list is complete only once parsing has finished.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToVendedoresPageMapper extends XmlToImportPageMapper {
    @Override
    public List<String> getColumnNames() {
        List<String> columns = new ArrayList<>();
        columns.add("CODVENDEDOR");
        columns.add("PASSWORDENTRADA");
        columns.add("NOMBREVENDEDOR");
        columns.add("NOMBRECORTO");
        columns.add("IMAGEN");
        columns.add("TIPOEMPLEADO");
        columns.add("PASSWORDREGISTRO");
        columns.add("DESCATALOGADO");
        columns.add("NEWPASSWORDENTRADA");
        columns.add("NEWPASSWORDREGISTRO");
        columns.add("PASSWORDENTRADARFID");
        columns.add("PASSWORDREGISTRORFID");
        columns.add("BIGPASSENTRADA");
        columns.add("BIGPASSREGISTRO");
        return columns;
    }

    @Override
    public List<Integer> getColumnTypes() {
        List<Integer> columnTypes = new ArrayList<>();
        // java.sql.Types constants matched one to one with getColumnNames: CODVENDEDOR and
        // TIPOEMPLEADO are INTEGER, IMAGEN is BLOB, DESCATALOGADO is BOOLEAN and every other
        // column is VARCHAR.
        columnTypes.add(Types.INTEGER);
        columnTypes.add(Types.VARCHAR);
        columnTypes.add(Types.VARCHAR);
        columnTypes.add(Types.VARCHAR);
        columnTypes.add(Types.BLOB);
        columnTypes.add(Types.INTEGER);
        columnTypes.add(Types.VARCHAR);
        columnTypes.add(Types.BOOLEAN);
        columnTypes.add(Types.VARCHAR);
        columnTypes.add(Types.VARCHAR);
        columnTypes.add(Types.VARCHAR);
        columnTypes.add(Types.VARCHAR);
        columnTypes.add(Types.VARCHAR);
        columnTypes.add(Types.VARCHAR);
        return columnTypes;
    }

    @Override
    public void startElement(String xmlStringUri, String localName, String qName, Attributes attributes) throws SAXException {
        // Comparing two interned strings with == is true exactly when their contents are equal, so
        // only elements whose qualified name is ROW produce a record and every other element is
        // ignored.
        if (qName.intern() == "ROW".intern()) {
            List<Object> importRecord = new ArrayList<>();
            // Attributes.getValue returns null for an attribute missing from the element, and that
            // null is passed to the converter as is; each call fills one slot, so the record
            // always holds fourteen entries whatever attributes are present.
            importRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODVENDEDOR")));
            // The second argument differs per column (20, 255, 10, 40 or 100) and has to move with
            // its column if the list is edited.
            importRecord.add(XmlDataUtils.getStringValue(attributes.getValue("PASSWORDENTRADA"), 20));
            importRecord.add(XmlDataUtils.getStringValue(attributes.getValue("NOMBREVENDEDOR"), 255));
            importRecord.add(XmlDataUtils.getStringValue(attributes.getValue("NOMBRECORTO"), 10));
            importRecord.add(XmlDataUtils.getImageValue(attributes.getValue("IMAGEN")));
            importRecord.add(XmlDataUtils.getIntegerValue(attributes.getValue("TIPOEMPLEADO")));
            importRecord.add(XmlDataUtils.getStringValue(attributes.getValue("PASSWORDREGISTRO"), 20));
            importRecord.add(XmlDataUtils.getBooleanValue(attributes.getValue("DESCATALOGADO")));
            importRecord.add(XmlDataUtils.getStringValue(attributes.getValue("NEWPASSWORDENTRADA"), 40));
            importRecord.add(XmlDataUtils.getStringValue(attributes.getValue("NEWPASSWORDREGISTRO"), 40));
            importRecord.add(XmlDataUtils.getStringValue(attributes.getValue("PASSWORDENTRADARFID"), 40));
            importRecord.add(XmlDataUtils.getStringValue(attributes.getValue("PASSWORDREGISTRORFID"), 40));
            importRecord.add(XmlDataUtils.getStringValue(attributes.getValue("BIGPASSENTRADA"), 100));
            importRecord.add(XmlDataUtils.getStringValue(attributes.getValue("BIGPASSREGISTRO"), 100));
            records.add(importRecord);
        }
    }
}
