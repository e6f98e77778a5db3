/*
 * Carries seller search criteria on top of the shop-level access filter and is serialized as XML
 * by Simple. A criterion counts only when set: a non-empty name, or a profile or shop id above 0.
 * The default -1 and also 0 mean no filter.
 */
package icg.tpv.entities.seller;

import icg.tpv.entities.shop.ShopLevelAccessFilter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerFilter extends ShopLevelAccessFilter {

    @Element(required = false)
    public String name = null;
    
    @Element(required = false)
    public int profileId = -1;

    @Element(required = false)
    public int shopId = -1;
    
    public SellerFilter() {
        
    }
    
    public SellerFilter(int shopLevelAccess, int shopId) {
        // The shopId argument goes only to the ShopLevelAccessFilter constructor; this class's own
        // shopId field keeps -1.
        super(shopLevelAccess, shopId);
    }
    
    public boolean isFilteredByName() {
        return name != null && !name.isEmpty();
    }
    
    public boolean isFilteredByProfile() {
        return profileId > 0;
    }
    
    public boolean isFilteredByShop() {
        return shopId > 0;
    }

    @Override
    public String toString() {
        return super.toString()
                + "\n name: " + name
                + "\n profileId: " + profileId
                + "\n shopId: " + shopId;
    }  
}
