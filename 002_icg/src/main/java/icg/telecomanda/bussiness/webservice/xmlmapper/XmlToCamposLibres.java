/*
 * Turns ROW elements carrying user-defined article fields into records. The column set is not
 * fixed: it is built from the CampoLibre list given to the constructor. CODARTICULO comes first,
 * then one column per entry, named by getCampo and typed by getTipo. getColumnNames,
 * getColumnTypes and startElement walk the same list in the same order, so all three line up index
 * for index. With a null list all three produce nothing, and each ROW still adds an empty record.
 */
package icg.telecomanda.bussiness.webservice.xmlmapper;

import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.webservice.XmlDataUtils;
import icg.telecomanda.bussiness.webservice.interfaces.XmlToImportPageMapper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlToCamposLibres extends XmlToImportPageMapper {

    /**
     * The constructor keeps the given list itself, so changes made to it between calls change the
     * columns reported.
     */
    List<CampoLibre> camposLibres;

    public XmlToCamposLibres(List<CampoLibre> camposLibres) {
        this.camposLibres = camposLibres;
    }

    @Override
    public List<String> getColumnNames() {
        List<String> columnNames = new ArrayList<String>();

        if (camposLibres != null) {
            columnNames.add("CODARTICULO");
            
            for (int i = 0; i < camposLibres.size(); i++){
                columnNames.add(camposLibres.get(i).getCampo());
            }
        }
        
        return columnNames;
    }

    @Override
    public List<Integer> getColumnTypes() {
        List<Integer> sqlTypes = new ArrayList<Integer>();

        if (camposLibres != null) {
            // The key column always comes first and has no CampoLibre entry, so field i sits at
            // index i + 1.
            sqlTypes.add(Types.INTEGER); // key --> CODARTICULO

            // This for loop has no braces; the switch is its whole body.
            for (int i = 0; i < camposLibres.size(); i++)

                switch (camposLibres.get(i).getTipo()) {
                    case tccString:
                        sqlTypes.add(Types.NVARCHAR);
                        break;

                    case tccFloat:
                        sqlTypes.add(Types.FLOAT);
                        break;
                    case tccInteger:
                        sqlTypes.add(Types.INTEGER);
                        break;
                    case tccLogic:
                        sqlTypes.add(Types.BOOLEAN);
                        break;
                    // Date, time and date-time fields all share the DATE slot and are read with
                    // the same date converter in startElement.
                    case tccDate:
                    case tccTime:
                    case tccDateTime:
                        sqlTypes.add(Types.DATE);
                        break;
                    case tccText:
                        sqlTypes.add(Types.LONGNVARCHAR);
                        break;
                    case tccFichero:
                    case tccWeb:
                        sqlTypes.add(Types.NVARCHAR);
                        break;
                }
        }
        return sqlTypes;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (qName.intern() == "ROW".intern()) {
            List<Object> record = new ArrayList<Object>();

            if (camposLibres != null) {
                record.add(XmlDataUtils.getIntegerValue(attributes.getValue("CODARTICULO")));
                
                for (int i = 0; i < camposLibres.size(); i++) {
                    switch (camposLibres.get(i).getTipo()) {
                        case tccString:
                            // Each field's value comes from the ROW attribute named exactly by its
                            // getCampo.
                            record.add(XmlDataUtils.getStringValue(attributes.getValue((camposLibres.get(i).getCampo()))));
                            break;

                        case tccFloat:
                            // tccFloat values are stored as Float to fill the FLOAT slot.
                            Float valor = XmlDataUtils.getFloatValue(attributes.getValue(camposLibres.get(i).getCampo()));
                            record.add(valor);
                            break;

                        case tccInteger:
                            record.add(XmlDataUtils.getIntegerValue(attributes.getValue(camposLibres.get(i).getCampo())));
                            break;
                        case tccLogic:
                            record.add(XmlDataUtils.getBooleanValue(attributes.getValue(camposLibres.get(i).getCampo())));
                            break;
                        case tccDate:
                        case tccTime:
                        case tccDateTime:
                            record.add(XmlDataUtils.getDateValue(attributes.getValue(camposLibres.get(i).getCampo())));
                            break;
                        case tccText:
                            record.add(XmlDataUtils.getStringValue(attributes.getValue(camposLibres.get(i).getCampo())));
                            break;
                        case tccFichero:
                        case tccWeb:
                            record.add(XmlDataUtils.getStringValue(attributes.getValue(camposLibres.get(i).getCampo())));
                            break;
                    }
                }
            }

            // Added even when camposLibres is null, which gives an empty record for that row.
            records.add(record);
        }
    }
}
