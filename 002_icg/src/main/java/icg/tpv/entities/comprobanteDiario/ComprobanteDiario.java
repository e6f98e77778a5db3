/*
 * The whole daily report as one XML document: report number, warehouse, and movement and
 * processing dates kept as plain text. It also holds lists of register serials, register rows,
 * department rows, payment methods and income and expense rows, plus three total rows. Every
 * element is optional, and unknown elements are ignored when read. Text getters return an empty
 * string for null, and list getters create an empty list on demand, so a report read from sparse
 * XML can be walked without null checks.
 */
package icg.tpv.entities.comprobanteDiario;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ComprobanteDiario extends XMLSerializable {

    /**
     * Stays 0 when absent from the XML.
     */
    @Element(required=false)
    public int numero;

    @Element(required=false)
    private String almacen;

    /**
     * Dates are held as strings, unlike in CDFilter, so no format conversion happens here; callers
     * get back exactly the stored text.
     */
    @Element(required=false)
    private String fechaMovimiento;

    @Element(required=false)
    private String fechaProcesado;

    @ElementList(required=false)
    private List<CDSerialesCaja> serialesCaja;

    @ElementList(required=false)
    private List<CDMovimientoCaja> movimientosCaja;

    @ElementList(required=false)
    private List<CDMovimientoDpto> movimientosDpto;

    @ElementList(required=false)
    private List<CDMedioPago> mediosPago;

    @ElementList(required=false)
    private List<CDIngresosEgresos> ingresosEgresos;

    //totalization objects
    @Element(required=false)
    public CDMovimientoCaja totalMovimientosCaja;

    @Element(required=false)
    public CDMedioPago totalMediosPago;

    @Element(required=false)
    public CDIngresosEgresos totalIngresosEgresos;

    public String getFechaProcesado() {
        return (fechaProcesado == null ? "" : fechaProcesado);
    }

    public void setFechaProcesado(String fechaProcesado) {
        this.fechaProcesado = fechaProcesado;
    }

    public String getAlmacen() {
        return (this.almacen == null ? "" : this.almacen);
    }

    public void setAlmacen(String almacen) {
        this.almacen = almacen;
    }

    public String getFechaMovimiento() {
        return (fechaMovimiento == null ? "" : fechaMovimiento);
    }

    public void setFechaMovimiento(String fechaMovimiento) {
        this.fechaMovimiento = fechaMovimiento;
    }

    /**
     * Each list getter stores the list it creates, so items added to the returned list are
     * serialized; a setter given null resets it, and the next get recreates it empty.
     */
    public List<CDSerialesCaja> getSerialesCaja() {
        if (serialesCaja == null)
            serialesCaja = new ArrayList<>();

        return serialesCaja;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in the report.
     */
    public void setSerialesCaja(List<CDSerialesCaja> serialesCaja) {
        this.serialesCaja = serialesCaja;
    }

    public List<CDMovimientoCaja> getMovimientosCaja() {
        if (movimientosCaja == null)
            movimientosCaja = new ArrayList<>();

        return movimientosCaja;
    }

    public void setMovimientosCaja(List<CDMovimientoCaja> movimientosCaja) {
        this.movimientosCaja = movimientosCaja;
    }

    public List<CDMovimientoDpto> getMovimientosDpto() {
        if (movimientosDpto == null)
            movimientosDpto = new ArrayList<>();

        return movimientosDpto;
    }

    public void setMovimientosDpto(List<CDMovimientoDpto> movimientosDpto) {
        this.movimientosDpto = movimientosDpto;
    }

    public List<CDMedioPago> getMediosPago() {
        if (mediosPago == null)
            mediosPago = new ArrayList<>();

        return mediosPago;
    }

    public void setMediosPago(List<CDMedioPago> mediosPago) {
        this.mediosPago = mediosPago;
    }

    public List<CDIngresosEgresos> getIngresosEgresos() {
        if (ingresosEgresos == null)
            ingresosEgresos = new ArrayList<>();

        return ingresosEgresos;
    }

    public void setIngresosEgresos(List<CDIngresosEgresos> ingresosEgresos) {
        this.ingresosEgresos = ingresosEgresos;
    }
}
