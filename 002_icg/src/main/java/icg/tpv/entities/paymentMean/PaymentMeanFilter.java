/*
 * Search criteria for payment means, adding an optional name and shop to the access level and
 * selected shop held by ShopLevelAccessFilter. Each isFilteredBy method reports whether its
 * criterion is active, and toString appends both values to the parent's text.
 */
package icg.tpv.entities.paymentMean;

import icg.tpv.entities.shop.ShopLevelAccessFilter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class PaymentMeanFilter extends ShopLevelAccessFilter {

	 @Element(required = false)
     public String name = null;
	 
	 @Element(required=false)
	 public int shopId = -1;
	  
	 public PaymentMeanFilter() {
		
	 } 
	  
	 public PaymentMeanFilter(int levelAccessType, int selectedShopId) {
		super(levelAccessType, selectedShopId);
	} 
	  	  
	 public boolean isFilteredByName() {
		// Null or empty disables the name filter; a string of spaces still counts as a filter.
		return (name!=null && !name.isEmpty());
	}
	 
	 public boolean isFilteredByShop() {
		 return (shopId > 0);
	}
	 
	   @Override
	  	public String toString() {
	  		return super.toString() + "\n name: " + name +
	  								  "\n shopId: " + shopId;
	  	}
}
