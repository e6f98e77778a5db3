/*
 * Turns each ROW element of an article import into one record of 42 values. getColumnNames,
 * getColumnTypes and startElement act as three parallel lists: position n of each describes the
 * same column. To add or move a column, edit all three at the same index. Values are read from ROW
 * attributes through XmlDataUtils converters chosen to match each declared type, and each finished
 * record is appended to the inherited records list. Each getter call builds a new list.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToArticulosPageMapper extends XmlToImportPageMapper {

    @Override
    public List<String> getColumnNames() {
        // These names are also the attribute names read in startElement, and they must stay in the
        // same order as the types below.
        List<String> columnNames = new ArrayList<String>();
        columnNames.add("CODARTICULO");
        columnNames.add("REFERENCIA");
        columnNames.add("REFTECLADO");
        columnNames.add("DESCRIPCION");
        columnNames.add("DESCRIPADICIONAL");
        columnNames.add("DPTO");
        columnNames.add("SECCION");
        columnNames.add("UNIDADES");
        columnNames.add("CODTASA1");
        columnNames.add("CODTASA2");
        columnNames.add("ESKIT");
        columnNames.add("PORDOSIS");
        columnNames.add("SECOMPRA");
        columnNames.add("SEVENDE");
        columnNames.add("ORDEN");
        columnNames.add("UNIDADMEDIDA");
        columnNames.add("NOCOMBINAR");
        columnNames.add("MENU");
        columnNames.add("PORPESO");
        columnNames.add("PRECIOLIBRE");
        columnNames.add("PRECIOMAX");
        columnNames.add("PRECIOMIN");
        columnNames.add("UDSELABORACION");
        columnNames.add("COLORFONDO");
        columnNames.add("COLORTEXTO");
        columnNames.add("TIPOARTICULO");
        columnNames.add("DESCATALOGADO");
        columnNames.add("SELECCIONABLEALLTURNOS");
        columnNames.add("MARCA");
        columnNames.add("LINEA");
        columnNames.add("TARA");
        columnNames.add("IDTALONARIO");
        columnNames.add("MEDIDA2");
        columnNames.add("NODTOAPLICABLE");
        columnNames.add("NODISPONIBLE");
        columnNames.add("IMAGEN");
        columnNames.add("ESOFERTA");
        columnNames.add("FORZARUDSENTERASVENTA");
        columnNames.add("COMPLETARPLATOSMENU");
        columnNames.add("ALERGENOS");
        columnNames.add("SOLICITARCOMENTARIO");
        columnNames.add("CONTROLARUNIDADES");
        return columnNames;
    }

    @Override
    public List<Integer> getColumnTypes() {
        // Matches getColumnNames index for index; each trailing comment names the column that slot
        // belongs to.
        List<Integer> sqlTypes = new ArrayList<Integer>();
        sqlTypes.add(Types.INTEGER);// CODARTICULO
        sqlTypes.add(Types.VARCHAR);// REFERENCIA
        sqlTypes.add(Types.VARCHAR);// REFTECLADO
        sqlTypes.add(Types.VARCHAR);// DESCRIPCION
        sqlTypes.add(Types.VARCHAR);// DESCRIPADICIONAL
        sqlTypes.add(Types.INTEGER);// DPTO
        sqlTypes.add(Types.INTEGER);// SECCION
        sqlTypes.add(Types.DECIMAL);// UNIDADES
        sqlTypes.add(Types.SMALLINT);// CODTASA1
        sqlTypes.add(Types.SMALLINT);// CODTASA2
        sqlTypes.add(Types.BOOLEAN);// ESKIT
        sqlTypes.add(Types.BOOLEAN);// PORDOSIS
        sqlTypes.add(Types.BOOLEAN);// SECOMPRA
        sqlTypes.add(Types.BOOLEAN);// SEVENDE
        sqlTypes.add(Types.INTEGER);// ORDEN
        sqlTypes.add(Types.VARCHAR);// UNIDADMEDIDA
        sqlTypes.add(Types.BOOLEAN);// NOCOMBINAR
        sqlTypes.add(Types.BOOLEAN);// MENU
        sqlTypes.add(Types.BOOLEAN);// PORPESO
        sqlTypes.add(Types.BOOLEAN);// PRECIOLIBRE
        sqlTypes.add(Types.DECIMAL);// PRECIOMAX
        sqlTypes.add(Types.DECIMAL);// PRECIOMIN
        sqlTypes.add(Types.DECIMAL);// UDSELABORACION
        sqlTypes.add(Types.BIGINT);// COLORFONDO
        sqlTypes.add(Types.BIGINT);// COLORTEXTO
        sqlTypes.add(Types.VARCHAR);// TIPOARTICULO
        sqlTypes.add(Types.BOOLEAN);// DESCATALOGADO
        sqlTypes.add(Types.BOOLEAN);// SELECCIONABLEALLTURNOS
        sqlTypes.add(Types.INTEGER);// MARCA
        sqlTypes.add(Types.INTEGER);// LINEA
        sqlTypes.add(Types.DECIMAL);// TARA
        sqlTypes.add(Types.INTEGER);// IDTALONARIO
        sqlTypes.add(Types.VARCHAR);// MEDIDA2
        sqlTypes.add(Types.BOOLEAN);// NODTOAPLICABLE
        sqlTypes.add(Types.BOOLEAN);// NODISPONIBLE
        sqlTypes.add(Types.BLOB);// IMAGEN
        sqlTypes.add(Types.BOOLEAN);// ESOFERTA
        sqlTypes.add(Types.BOOLEAN);// FORZARUDSENTERASVENTA
        sqlTypes.add(Types.BOOLEAN);// COMPLETARPLATOSMENU
        sqlTypes.add(Types.NVARCHAR);// ALERGENOS
        sqlTypes.add(Types.BOOLEAN);// SOLICITARCOMENTARIO
        sqlTypes.add(Types.BOOLEAN);// CONTROLARUNIDADES

        return sqlTypes;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Interning both sides makes == compare contents, so this is a case-sensitive match on the
        // qualified name only. All other elements, including the enclosing ones, add no record.
        if (qName.intern() == "ROW".intern()) {
            // A fresh list for each row, so records never share element lists.
            List<Object> record = new ArrayList<Object>();

            // Attributes.getValue returns null for a missing attribute, so what an absent column
            // yields is up to the XmlDataUtils converter.
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTICULO")));
            // Each string converter gets its own per-column number: 15 here, 45 for DESCRIPCION, 1
            // for TIPOARTICULO.
            record.add(XmlDataUtils.getStringValue(attributes.getValue("REFERENCIA"), 15));
            record.add(XmlDataUtils.getStringValue(attributes.getValue("REFTECLADO"), 8));
            record.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPCION"), 45));
            record.add(XmlDataUtils.getStringValue(attributes.getValue("DESCRIPADICIONAL"), 30));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("DPTO")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("SECCION")));
            record.add(XmlDataUtils.getDecimalValue(attributes.getValue("UNIDADES")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODTASA1")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODTASA2")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("ESKIT")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("PORDOSIS")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("SECOMPRA")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("SEVENDE")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("ORDEN")));
            record.add(XmlDataUtils.getStringValue(attributes.getValue("UNIDADMEDIDA"), 10));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("NOCOMBINAR")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("MENU")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("PORPESO")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("PRECIOLIBRE")));
            record.add(XmlDataUtils.getDecimalValue(attributes.getValue("PRECIOMAX")));
            record.add(XmlDataUtils.getDecimalValue(attributes.getValue("PRECIOMIN")));
            record.add(XmlDataUtils.getDecimalValue(attributes.getValue("UDSELABORACION")));
            // Colours are read as longs to fill the BIGINT slots.
            record.add(XmlDataUtils.getLongValue(attributes.getValue("COLORFONDO")));
            record.add(XmlDataUtils.getLongValue(attributes.getValue("COLORTEXTO")));
            record.add(XmlDataUtils.getStringValue(attributes.getValue("TIPOARTICULO"), 1));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("DESCATALOGADO")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("SELECCIONABLEALLTURNOS")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("MARCA")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("LINEA")));
            record.add(XmlDataUtils.getDecimalValue(attributes.getValue("TARA")));
            record.add(XmlDataUtils.getIntegerValue(attributes.getValue("IDTALONARIO")));
            record.add(XmlDataUtils.getStringValue(attributes.getValue("MEDIDA2"), 10));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("NODTOAPLICABLE")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("NODISPONIBLE")));
            // The image attribute goes through its own converter to fill the BLOB slot.
            record.add(XmlDataUtils.getImageValue(attributes.getValue("IMAGEN")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("ESOFERTA")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("FORZARUDSENTERASVENTA")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("COMPLETARPLATOSMENU")));
            // ALERGENOS is the only string read without a number, and its slot is NVARCHAR rather
            // than VARCHAR.
            record.add(XmlDataUtils.getStringValue(attributes.getValue("ALERGENOS")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("SOLICITARCOMENTARIO")));
            record.add(XmlDataUtils.getBooleanValue(attributes.getValue("CONTROLARUNIDADES")));

            // One entry per ROW element, added in document order.
            records.add(record);
        }
    }
}
