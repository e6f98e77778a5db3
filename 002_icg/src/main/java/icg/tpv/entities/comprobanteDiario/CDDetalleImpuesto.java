/*
 * Holds one tax line of the daily report, keyed by taxId: a percentage text with base, tax and
 * total amounts, mapped to XML by Simple. Getters return an empty string or zero for any field
 * that the XML or the caller left null, so readers never see null amounts.
 */
package icg.tpv.entities.comprobanteDiario;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CDDetalleImpuesto {

    @Element(required=false)
    private String porcentaje;

    @Element(required=false)
    private BigDecimal base;

    @Element(required=false)
    private BigDecimal impuestos;

    @Element(required=false)
    private BigDecimal total;

    /**
     * Stays 0 when the element is absent.
     */
    @Element(required=false)
    public int taxId = 0;

    public CDDetalleImpuesto() {
    }

    public CDDetalleImpuesto(int taxId, String porcentaje, BigDecimal base, BigDecimal impuestos, BigDecimal total) {
        this.taxId      = taxId;
        setPorcentaje(porcentaje);
        setBase(base);
        setImpuestos(impuestos);
        setTotal(total);
    }

    //copy constructor
    public CDDetalleImpuesto(CDDetalleImpuesto detalleImpuesto) {
        // Copies through the getters, so null fields in the source become "" or BigDecimal.ZERO
        // here; for example, a source with no base yields a copy whose base is ZERO. The
        // BigDecimal instances are shared, and they are immutable.
        this.taxId      = detalleImpuesto.taxId;
        setPorcentaje(detalleImpuesto.getPorcentaje());
        setBase(detalleImpuesto.getBase());
        setImpuestos(detalleImpuesto.getImpuestos());
        setTotal(detalleImpuesto.getTotal());
    }

    public String getPorcentaje() {
        return (porcentaje == null ? "" : porcentaje);
    }

    public void setPorcentaje(String porcentaje) {
        this.porcentaje = porcentaje;
    }

    public BigDecimal getBase() {
        return (base == null ? BigDecimal.ZERO: base);
    }

    public void setBase(BigDecimal base) {
        this.base = base;
    }

    public BigDecimal getImpuestos() {
        return (impuestos == null ? BigDecimal.ZERO: impuestos);
    }

    public void setImpuestos(BigDecimal impuestos) {
        this.impuestos = impuestos;
    }

    public BigDecimal getTotal() {
        return (total == null ? BigDecimal.ZERO: total);
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }
}
