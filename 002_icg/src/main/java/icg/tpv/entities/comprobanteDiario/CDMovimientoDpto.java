/*
 * One department row of the daily report: family id, name, gross sales, discount, net sales and
 * the excluded, exempt and taxed amounts, plus a total tax detail and a list of per-tax details.
 * Simple maps it to XML, skipping absent elements and ignoring unknown ones. Amount getters return
 * BigDecimal.ZERO and the name getter returns an empty string in place of null, so sums over rows
 * need no null checks.
 */
package icg.tpv.entities.comprobanteDiario;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CDMovimientoDpto {

    @Element(required=false)
    private String nombreDpto;

    @Element(required=false)
    private BigDecimal ventas;

    @Element(required=false)
    private BigDecimal descuento;

    @Element(required=false)
    private BigDecimal ventasNetas;

    @Element(required=false)
    private BigDecimal excluidas;

    @Element(required=false)
    private BigDecimal exentas;

    @Element(required=false)
    private BigDecimal gravadas;

    //total sales impuesto detail
    @Element(required=false)
    public CDDetalleImpuesto totalDetalleImpuestos;

    /**
     * Stays 0 when the element is absent.
     */
    @Element(required=false)
    public int familyId;

    /**
     * May stay null after reading when no list element is present; reach it through
     * getDetalleImpuestos.
     */
    @ElementList(required=false)
    private List<CDDetalleImpuesto> detalleImpuestos;

    public CDMovimientoDpto() {
    }

    /**
     * The arguments run in a different order from the fields: netas, then excluidas, then exentas,
     * matching the setter calls below. Swapping the last three at a call site mixes the amounts
     * without any error.
     */
    public CDMovimientoDpto(int familyId, String nombreDpto, BigDecimal ventas, BigDecimal descuento, BigDecimal netas, BigDecimal excluidas, BigDecimal exentas, BigDecimal gravadas) {
        this.familyId = familyId;
        setNombreDpto(nombreDpto);
        setVentas(ventas);
        setDescuento(descuento);
        setVentasNetas(netas);
        setExcluidas(excluidas);
        setExentas(exentas);
        setGravadas(gravadas);
    }

    public String getNombreDpto() {
        return (nombreDpto == null ? "" : nombreDpto);
    }

    public void setNombreDpto(String nombreDpto) {
        this.nombreDpto = nombreDpto;
    }

    public BigDecimal getVentas() {
        return (ventas == null ? BigDecimal.ZERO : ventas);
    }

    public void setVentas(BigDecimal ventas) {
        this.ventas = ventas;
    }

    public BigDecimal getDescuento() {
        return (descuento == null ? BigDecimal.ZERO : descuento);
    }

    public void setDescuento(BigDecimal descuento) {
        this.descuento = descuento;
    }

    public BigDecimal getVentasNetas() {
        return (ventasNetas == null ? BigDecimal.ZERO : ventasNetas);
    }

    public void setVentasNetas(BigDecimal ventasNetas) {
        this.ventasNetas = ventasNetas;
    }

    public BigDecimal getExentas() {
        return (exentas == null ? BigDecimal.ZERO : exentas);
    }

    public void setExentas(BigDecimal exentas) {
        this.exentas = exentas;
    }

    public BigDecimal getExcluidas() {
        return (excluidas == null ? BigDecimal.ZERO : excluidas);
    }

    public void setExcluidas(BigDecimal excluidas) {
        this.excluidas = excluidas;
    }

    public BigDecimal getGravadas() {
        return (gravadas == null ? BigDecimal.ZERO : gravadas);
    }

    public void setGravadas(BigDecimal gravadas) {
        this.gravadas = gravadas;
    }

    /**
     * Creates and keeps an empty list on first access, so callers can add details to the returned
     * list directly; after setDetalleImpuestos(null), the next call makes a fresh empty list.
     */
    public List<CDDetalleImpuesto> getDetalleImpuestos() {
        if (detalleImpuestos == null)
            detalleImpuestos = new ArrayList<>();

        return detalleImpuestos;
    }

    public void setDetalleImpuestos(List<CDDetalleImpuesto> detalleImpuestos) {
        this.detalleImpuestos = detalleImpuestos;
    }

}
