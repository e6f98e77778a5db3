/*
 * Pairs a cash register name with its POS serial number for the daily report's serials section,
 * mapped to XML by Simple; getCaja returns an empty string when unset.
 */
package icg.tpv.entities.comprobanteDiario;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CDSerialesCaja {

    @Element(required=false)
    private String caja;

    @Element(required=false)
    public String posSerialNumber;

    public CDSerialesCaja() {
    }

    public CDSerialesCaja(String caja, String posSerialNumber) {
        setCaja(caja);
        this.posSerialNumber = posSerialNumber;
    }

    public String getCaja() {
        return (caja == null ? "" : caja);
    }

    public void setCaja(String caja) {
        this.caja = caja;
    }
}
