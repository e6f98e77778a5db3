/*
 * Holds a menu group that is read from and written to XML by Simple XML: its selection bounds,
 * ordering fields, product entries and a list of integers for removed entries. Unknown or missing
 * XML elements are tolerated. The list getters create an empty list on first use, so callers never
 * get null, and getMaxProductPosition scans the product entries through that getter.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Instance of a named group. It defines a min and max number of products to select, and the products that belong to the group.
 */

@Root(strict = false)
public class MenuOrder extends BaseEntity {

	private static final long serialVersionUID = -1053564610701004910L;

	@Element(required = false)
	public int menuOrderId;

	//name of the group. For example "First dish", "Second dish", etc
	@Element(required = false)
	private String name = "";

	@Element(required = false)
	public int productSizeId;

	@Element(required = false)
	public int position;

	@Element(required = false)
	public int kitchenOrder;

	@Element(required = false)
	public int maxSelectionCount;

	@Element(required = false)
	public int minSelectionCount;

	/**
	 * Stays null after reading XML that lacks this element; getMenuOrderProducts covers that case.
	 */
	@ElementList(required = false)
	private List<MenuOrderProduct> menuOrderProducts;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name == null ? "" : this.name;
	}

	/**
	 * The new empty list is stored in the field, so entries added through the returned list are
	 * kept and later serialized.
	 */
	public List<MenuOrderProduct> getMenuOrderProducts() {
		if (this.menuOrderProducts == null)
			this.menuOrderProducts = new ArrayList<MenuOrderProduct>();

		return this.menuOrderProducts;
	}

	/**
	 * Null is accepted; the next getMenuOrderProducts call then replaces it with a new empty list.
	 */
	public void setMenuOrderProducts(List<MenuOrderProduct> MenuOrderProducts) {
		this.menuOrderProducts = MenuOrderProducts;
	}

	@ElementList(required = false)
	private List<Integer> deletedMenuOrderProducts;

	/**
	 * Created lazily in the same way as the product list, so the returned list can be added to
	 * directly.
	 */
	public List<Integer> getDeletedMenuOrderProducts() {
		if (this.deletedMenuOrderProducts == null)
			this.deletedMenuOrderProducts = new ArrayList<Integer>();

		return this.deletedMenuOrderProducts;
	}

	public void setDeletedMenuOrderProducts(List<Integer> deletedMenuOrderProducts) {
		this.deletedMenuOrderProducts = deletedMenuOrderProducts;
	}

	/**
	 * Starts from 0, so an empty group or one where every position is zero or less returns 0;
	 * positions 3, 7 and 5 give 7.
	 */
	public int getMaxProductPosition() {
		int maxPosition = 0;

		for (MenuOrderProduct menuOrderProduct : this.getMenuOrderProducts()) {
			if (menuOrderProduct.position > maxPosition) {
				maxPosition = menuOrderProduct.position;
			}
		}

		return maxPosition;
	}
}
