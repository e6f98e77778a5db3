/*
 * One cash-register row of the daily report: register, series, first and last movement numbers,
 * transaction count and sales. Simple reads and writes it as XML, and null text and amounts are
 * read back as empty or zero.
 */
package icg.tpv.entities.comprobanteDiario;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CDMovimientoCaja {

    @Element(required=false)
    private String caja;

    @Element(required=false)
    public String serie;

    /**
     * The int fields stay 0 when their elements are absent.
     */
    @Element(required=false)
    public int movInicial;

    @Element(required=false)
    public int movFinal;

    @Element(required=false)
    public int transacciones;

    @Element(required=false)
    private BigDecimal ventas;

    public CDMovimientoCaja() {
    }

    /**
     * Leaves serie unset; it is only filled from XML or by direct assignment.
     */
    public CDMovimientoCaja(String caja, int movIni, int movFinal, int transacc, BigDecimal ventas) {

        setCaja(caja);
        this.movInicial = movIni;
        this.movFinal = movFinal;
        this.transacciones = transacc;
        setVentas(ventas);

    }
    public String getCaja() {
        return (caja == null ? "" : caja);
    }

    public void setCaja(String caja) {
        this.caja = caja;
    }

    public String getSerie() {
        return (this.serie == null ? "" : this.serie);
    }

    public BigDecimal getVentas() {
        return (this.ventas == null ? BigDecimal.ZERO : this.ventas);
    }

    public void setVentas(BigDecimal ventas) {
        this.ventas = ventas;
    }
}
