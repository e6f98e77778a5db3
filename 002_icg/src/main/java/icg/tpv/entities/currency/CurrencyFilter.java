/*
 * Currency search filter on top of the shop access level filter: a name applies only when
 * non-empty, and a shop only when shopId is above 0, so the default -1 means no shop filter.
 */
package icg.tpv.entities.currency;

import icg.tpv.entities.shop.ShopLevelAccessFilter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CurrencyFilter extends ShopLevelAccessFilter {
	@Element(required=false)
	public String name = null;
	
	@Element(required=false)
	public int shopId = -1;
	
	public CurrencyFilter() {
	}
	
	public CurrencyFilter(int levelAccess, int levelId) {
		super(levelAccess, levelId);
	}
	
	public boolean isFilteredByName() {
		return ((name != null) && !name.isEmpty());
	}
	
	public boolean isFilteredByShop() {
		return shopId > 0;
	}
	
	@Override
	public String toString() {
		return super.toString() +
			"\n name: " + name +
			"\n shopId: " + shopId;
	}
}
