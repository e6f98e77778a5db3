package es.lorlavan.paysys.Operative.Managers.premia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bloque Premia de la respuesta de una venta: el descuento aplicado, el importe original y los
 * premios que devuelve el servidor.
 */
public class RedCLSPremiaResponse implements Serializable {

    private String descuentoImporte;
    private String importeOriginal;
    private List<RedCLSPremio> premios = new ArrayList<RedCLSPremio>();

    public String getDescuentoImporte() {
        return descuentoImporte;
    }

    public void setDescuentoImporte(String descuentoImporte) {
        this.descuentoImporte = descuentoImporte;
    }

    public String getImporteOriginal() {
        return importeOriginal;
    }

    public void setImporteOriginal(String importeOriginal) {
        this.importeOriginal = importeOriginal;
    }

    public List<RedCLSPremio> getPremios() {
        return premios;
    }

    public void setPremios(List<RedCLSPremio> premios) {
        this.premios = premios;
    }
}
