/*
 * Holds one deferred-payment entry in one of two shapes: a selectable option with an id, display
 * text and code, or an introductory text alone. Each protected constructor fills only its own
 * fields. The getters are public and the setters protected. The object is Serializable, and
 * toString lists every field.
 */
package es.lorlavan.paysys.Operative.Managers;

import java.io.Serializable;

public class RedCLSDeferPaymentOption implements Serializable {

    private static final long serialVersionUID = 1L;
    protected static final String XML_TAG = "CodigoFraccionamiento";

    protected static final String ID_XML = "id";
    protected static final String OPTION_TEXT_XML = "textoCodigoPlazos";

    /**
     * Stays -1 for an entry built from intro text, since only the three-argument constructor sets
     * an id.
     */
    private int id = -1;
    private String optionText = null;
    private String deferPaymentCode = null;
    private int monthsNumber = 0;
    private String introText;

    protected RedCLSDeferPaymentOption(int id, String optionText, String deferPaymentCode) {
        super();

        setId(id);
        setOptionText(optionText);
        setDeferPaymentCode(deferPaymentCode);
    }

    /**
     * Intro-only entry: optionText and deferPaymentCode stay null, so callers can tell it apart by
     * id -1.
     */
    protected RedCLSDeferPaymentOption(String introText) {
        super();

        setIntroText(introText);
    }

    public String getDeferPaymentCode() {
        return deferPaymentCode;
    }

    public int getId() {
        return id;
    }

    public String getIntroText() {
        return introText;
    }

    public String getOptionText() {
        return optionText;
    }

    protected void setDeferPaymentCode(String deferPaymentCode) {
        this.deferPaymentCode = deferPaymentCode;
    }

    protected void setId(int id) {
        this.id = id;
    }

    protected void setIntroText(String introText) {
        this.introText = introText;
    }

    protected void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    @Override
    public String toString() {
        return "RedCLSDeferPaymentOption{" +
                "id=" + id +
                ", optionText='" + optionText + '\'' +
                ", deferPaymentCode='" + deferPaymentCode + '\'' +
                ", monthsNumber=" + monthsNumber +
                ", introText='" + introText + '\'' +
                '}';
    }
}
