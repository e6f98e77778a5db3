/*
 * One selectable service type with a numeric code, a description and a selection mark, starting as
 * code -1, an empty description and unselected.
 */
package icg.telecomanda.bussiness.entities;

public class ServiceType extends BaseEntity {

    private static final long serialVersionUID = -146163216365431444L;

    private int Cod;
    private String Description;
    /**
     * This is a boxed Boolean, so setSelected(null) is accepted and getSelected can return null,
     * which throws if a caller unboxes it.
     */
    private Boolean Selected;

    public ServiceType() {
        setCod(-1);
        setDescription("");
        setSelected(false);
    }

    public int getCod() {
        return Cod;
    }

    public void setCod(int cod) {
        Cod = cod;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Boolean getSelected() {
        return Selected;
    }

    public void setSelected(Boolean aSelected) {
        this.Selected = aSelected;
    }
    
}
