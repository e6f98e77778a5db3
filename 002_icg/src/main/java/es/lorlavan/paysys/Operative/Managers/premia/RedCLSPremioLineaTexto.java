package es.lorlavan.paysys.Operative.Managers.premia;

import java.io.Serializable;

/**
 * Trozo de texto de una línea de premio, con su formato y su fuente.
 */
public class RedCLSPremioLineaTexto implements Serializable {

    private final String textoLinea;
    private String fmt;
    private String font;

    public RedCLSPremioLineaTexto(String textoLinea) {
        this.textoLinea = textoLinea;
    }

    public String getTextoLinea() {
        return textoLinea;
    }

    public String getFmt() {
        return fmt;
    }

    public void setFmt(String fmt) {
        this.fmt = fmt;
    }

    public void setFont(String font) {
        this.font = font;
    }
}
