/*
 * Entity extending BaseEntity that holds one codFP string, set empty at construction and read or
 * replaced through plain accessors.
 */
package icg.telecomanda.bussiness.entities;

public class PaymentsTefConfig extends BaseEntity {

    private static final long serialVersionUID = 3645837350768158109L;

    private String codFP;

    public PaymentsTefConfig(){
        // A new instance returns an empty string rather than null until setCodFP stores another
        // value.
        setCodFP("");
    }

    public String getCodFP() {
        return codFP;
    }

    public void setCodFP(String codFP) {
        this.codFP = codFP;
    }

}
