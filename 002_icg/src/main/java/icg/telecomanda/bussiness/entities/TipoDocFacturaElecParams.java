/*
 * Carries three values set together: a subtotal flag, a document type string and a finished flag.
 * The only constructor needs all three, and each one can be replaced afterwards through its
 * setter.
 */
package icg.telecomanda.bussiness.entities;

public class TipoDocFacturaElecParams extends BaseEntity {
	private static final long serialVersionUID = -6984845199853052985L;
    
	private boolean isSubtotal;
	private String tipoDoc;
	private boolean isFinished;
   
    /**
     * Values are stored as given, so a null tipoDoc stays null.
     */
    public TipoDocFacturaElecParams(boolean isSubtotal, String tipoDoc, boolean isFinished) {
        this.setIsSubtotal(isSubtotal);        
        this.setTipoDoc(tipoDoc);
        this.setIsFinished(isFinished);
    }

    public void setIsSubtotal(boolean isSubtotal) {
    	this.isSubtotal = isSubtotal;
    }
    
    public boolean getIsSubtotal() {
        return this.isSubtotal;
    }

    public void setTipoDoc(String tipoDoc) {
        this.tipoDoc = tipoDoc;
    }
    
    public String getTipoDoc() {
        return this.tipoDoc;
    }

    public void setIsFinished(boolean isFinished) {
    	this.isFinished = isFinished;
    }
    
    public boolean getIsFinished() {
        return this.isFinished;
    }
        
}
