/*
 * Query filter for discount reasons that adds optional name and shop criteria to the shop-level
 * access filter, with predicates that report which criteria are active.
 */
package icg.tpv.entities.discountReason;

import icg.tpv.entities.shop.ShopLevelAccessFilter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DiscountReasonFilter extends ShopLevelAccessFilter {

	@Element(required=false)
	public String name = null;
	@Element(required=false)
	public int shopId = -1;
	
	public DiscountReasonFilter() {
	}

	public DiscountReasonFilter(int levelAccess, int levelId) {
			super(levelAccess, levelId);
	}

	public boolean isFilteredByName() {
		
		return name != null  && !name.isEmpty();
	}

	public boolean isFilteredByShop() {
		
		// The default -1, and zero, mean no shop filter.
		return shopId > 0;
	}
	
	@Override
	public String toString() {
		
		return super.toString() + "\n name: " + name + "\n shopId: " + shopId;
	}
}
