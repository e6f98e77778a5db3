/*
 * Holds a shop id and name under SHOP_FILTER; a null name reads back as an empty string, which is
 * also the value text, and clear returns the id to 0.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class ShopFilter extends StatisticsFilter{
	
	public int shopId;
	private String shopName;
	
	public ShopFilter(){
		shopId = 0;
		shopName = null;
		filterType = StatisticsFilter.SHOP_FILTER;
	}
	
	public String getShopName() {
		return shopName == null ? "" : shopName;
	}
	
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	@Override
	public void clear() {
		shopId = 0;
		setShopName(null);
		isEmpty = true;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("Shop");
	}
	
	@Override
	public String getValueAsString(){
		return getShopName();
	}

}
