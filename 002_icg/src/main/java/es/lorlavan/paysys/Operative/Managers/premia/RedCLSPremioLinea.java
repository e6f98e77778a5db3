/*
 * Holds one printable line of a prize: its alignment and type as strings, plus its text pieces,
 * each a RedCLSPremioLineaTexto.
 */
package es.lorlavan.paysys.Operative.Managers.premia;

import java.io.Serializable;
import java.util.List;

/**
 * Línea de comunicación de un premio: alineación, tipo y los textos que la forman.
 */
public class RedCLSPremioLinea implements Serializable {

    private String alignLinea;
    private String tipoLinea;
    /**
     * Unlike the prize's line list, this starts null and is replaced whole by setListaTextos, so
     * readers must allow for null.
     */
    private List<RedCLSPremioLineaTexto> listaTextos;

    public String getAlignLinea() {
        return alignLinea;
    }

    public void setAlignLinea(String alignLinea) {
        this.alignLinea = alignLinea;
    }

    public String getTipoLinea() {
        return tipoLinea;
    }

    public void setTipoLinea(String tipoLinea) {
        this.tipoLinea = tipoLinea;
    }

    public List<RedCLSPremioLineaTexto> getListaTextos() {
        return listaTextos;
    }

    public void setListaTextos(List<RedCLSPremioLineaTexto> listaTextos) {
        this.listaTextos = listaTextos;
    }
}
