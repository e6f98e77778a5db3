/*
 * Records which product-list ordering is chosen, together with a quantity and a selected flag. A
 * new instance starts as ByDescription, zero and false.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.types.EProductsList;
import icg.telecomanda.messages.Messages;

public class ProductsList extends BaseEntity {

	private static final long serialVersionUID = 7036341772804787566L;

	private EProductsList Type;
	private int Quantity;
	private boolean Selected;
	
	public ProductsList() {
		setType(EProductsList.ByDescription);
		setQuantity(0);
		setSelected(false);
	}
	
	public EProductsList getType() { return Type; }
	public void setType(EProductsList type) { Type = type; }

	public int getQuantity() { return Quantity; }
	public void setQuantity(int quantity) { Quantity = quantity; }

	public String getTypeAsString() {
		String typeString;
		// setType accepts null, and a switch on a null enum throws NullPointerException. Each
		// known type maps to a localized string looked up by key in Messages.messages, and any
		// other constant yields an empty string.
		switch (this.Type) {
		case ByReference:
			typeString = Messages.messages.getString("PorReferencia");
			break;
		case ByDescription:
			typeString = Messages.messages.getString("PorDescripcion");
			break;
		case BySection:
			typeString = Messages.messages.getString("PorSeccion");
			break;
		default:
			typeString = "";
			break;
		}
		
		return typeString;
	}

	public boolean isSelected() { return Selected; }
	public void setSelected(boolean selected) { Selected = selected; }
}
