/*
 * Access filter for shift queries that can also be narrowed to a single shop.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.shop.ShopLevelAccessFilter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShiftFilter extends ShopLevelAccessFilter {

    @Element(required = false)
    public int shopId = -1;

    public ShiftFilter() {
    }

    public ShiftFilter(int levelAccess, int levelId) {
        super(levelAccess, levelId);
    }

    public boolean isFilteredByShop() {
        // Only positive ids count as a shop filter, so 0 and -1 both mean "all shops".
        return shopId > 0;
    }

    @Override
    public String toString() {
        return super.toString() + "\n shopId: " + shopId;
    }

}
