/*
 * One customer-summary entry: the ESummaryCustomerType it groups by, a count and a selection flag,
 * plus a display label for the type looked up through Messages. A new instance starts as ByName
 * with quantity 0 and unselected.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.types.ESummaryCustomerType;
import icg.telecomanda.messages.Messages;

public class SummaryCustomer extends BaseEntity {

    private static final long serialVersionUID = 7036341772804787566L;
    private ESummaryCustomerType Type;
    private int Quantity;
    private boolean Selected;

    public SummaryCustomer(){
        setType(ESummaryCustomerType.ByName);
        setQuantity(0);
        setSelected(false);
    }

    public ESummaryCustomerType getType() {
        return Type;
    }

    public void setType(ESummaryCustomerType type) {
        this.Type = type;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        this.Quantity = quantity;
    }

    /**
     * Maps each listed type to its message key; for example, ByCode reads "PorCodigoInter". Any
     * other constant returns an empty string, while a null Type throws NullPointerException at the
     * switch.
     */
    public String getTypeAsString(){

        switch (Type){
            case ByAlias:{return Messages.messages.getString("PorAlias");}
            case ByCard:{return Messages.messages.getString("PorTarjeta");}
            case ByName:{return Messages.messages.getString("PorNombre");}
            case ByPhone:{return Messages.messages.getString("PorTelefono");}
            case ByNif:{return Messages.messages.getString("PorNif");}
            case ByCode:{return Messages.messages.getString("PorCodigoInter");}
            default:{return "";}
        }
    }

    public boolean isSelected() {
        return Selected;
    }
    
    public void setSelected(boolean aSelected) {
        this.Selected = aSelected;
    }
}
