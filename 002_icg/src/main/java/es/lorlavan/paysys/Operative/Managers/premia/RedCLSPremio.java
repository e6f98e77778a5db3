/*
 * Holds one Premia prize as strings filled in through setters, plus a list of RedCLSPremioLinea
 * text lines; only the ticket position and the lines are read back.
 */
package es.lorlavan.paysys.Operative.Managers.premia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Un premio Premia: sus atributos (tipo, posición en el ticket, orden), sus identificadores, las
 * unidades y las líneas de texto a imprimir.
 */
public class RedCLSPremio implements Serializable {

    private String tipoPremio;
    private String posicionTicketPremio;
    private String ordenPremio;
    private String idPremio;
    private String idPromo;
    private String unidades;
    /**
     * Final and never replaced: callers fill it by adding to the live list that getLineas returns,
     * not a copy.
     */
    private final List<RedCLSPremioLinea> lineas = new ArrayList<RedCLSPremioLinea>();

    public void setTipoPremio(String tipoPremio) {
        this.tipoPremio = tipoPremio;
    }

    public String getPosicionTicketPremio() {
        return posicionTicketPremio;
    }

    public void setPosicionTicketPremio(String posicionTicketPremio) {
        this.posicionTicketPremio = posicionTicketPremio;
    }

    public void setOrdenPremio(String ordenPremio) {
        this.ordenPremio = ordenPremio;
    }

    public void setIdPremio(String idPremio) {
        this.idPremio = idPremio;
    }

    public void setIdPromo(String idPromo) {
        this.idPromo = idPromo;
    }

    public void setUnidades(String unidades) {
        this.unidades = unidades;
    }

    public List<RedCLSPremioLinea> getLineas() {
        return lineas;
    }
}
