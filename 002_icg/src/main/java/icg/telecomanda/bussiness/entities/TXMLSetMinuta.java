/*
 * Builds the "setminuta" request: the constructor sets the inherited operation name, and addToXML
 * writes the base content, then sala, mesa and idimpresioncocina, then the raw XML strings.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.List;

public class TXMLSetMinuta extends TXMLGeneric {

    public int SALA;
    public int MESA;
    public int IDIMPRESIONCOCINA;
    public List<String> XML;

    public TXMLSetMinuta() {
        super();
        XML = new ArrayList<String>();
        operacion = "setminuta";
    }

    @Override
    public void clear() {
        IDIMPRESIONCOCINA = -1;
        SALA = 0;
        MESA = 0;
    }

    @Override
    protected void addToXML(List<String> Detalle) {

        super.addToXML(Detalle);

        Detalle.add("<sala>" + intToStr(SALA) + "</sala>");
        Detalle.add("<mesa>" + intToStr(MESA) + "</mesa>");
        Detalle.add("<idimpresioncocina>" + intToStr(IDIMPRESIONCOCINA) + "</idimpresioncocina>");

        // These strings are added in list order as they are, without escaping.
        for (int i = 0; i < XML.toArray().length; i++) {
            Detalle.add(XML.get(i));
        }

    }
}
