/*
 * Filters the listing of label designs, adding an optional name and shop to the shop-level access
 * criteria of its parent. The name counts only when it is non-null and non-empty, and the shop
 * only when its id is above zero, so the default -1 means no shop filter.
 */
package icg.tpv.entities.label;

import icg.tpv.entities.shop.ShopLevelAccessFilter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Filter to manage the list of label designs.
 *
 */
@Root(strict = false)
public class LabelDesignFilter extends ShopLevelAccessFilter {

	@Element(required = false)
	public String name = null;
	
	@Element(required = false)
	public int shopId = -1;
	
	public LabelDesignFilter() {
		super();
	}

	public LabelDesignFilter(int levelAccess, int levelId) {
		super(levelAccess, levelId);
	}
		
	public boolean isFilteredByName() {
		return name != null && !name.equals("");
	}
	
	public boolean isFilteredByShop() {
		return shopId > 0;
	}
}
