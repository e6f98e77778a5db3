package icg.tpv.entities.portalrest;

import java.util.LinkedList;
import java.util.List;

public class PortalRestOrderModifier {
	public int id;
	private String name = null;
	/**
	 * max and min start at 0 until set.
	 */
	public int max = 0;
	public int min = 0;
	private List<PortalRestOrderDish> modifItem = null;

	/**
	 * @return the name
	 */
	public String getName() {
		return name == null? "": name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * @return the modifItem
	 */
	public List<PortalRestOrderDish> getModifItem() {
		// The list is created once and kept, so items added to the returned list stay on the
		// modifier. After setModifItem(null), the next call starts a fresh empty list.
		if (modifItem == null) {
			modifItem = new LinkedList<PortalRestOrderDish>();
		}
		return modifItem;
	}

	/**
	 * @param modifItem
	 *            the modifItem to set
	 */
	public void setModifItem(List<PortalRestOrderDish> modifItem) {
		this.modifItem = modifItem;
	}	
}
