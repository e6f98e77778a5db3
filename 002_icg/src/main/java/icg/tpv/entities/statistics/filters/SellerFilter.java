/*
 * Holds a seller id and name under SELLER_FILTER; a null name reads back as an empty string, which
 * is also the value text, and clear resets both and the empty flag.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class SellerFilter extends StatisticsFilter{
	
	public int sellerId;
	private String sellerName;
	
	public SellerFilter() {
		sellerName = null;
		filterType = StatisticsFilter.SELLER_FILTER;
	}
	
	public String getSellerName() {
		return sellerName == null ? "" : sellerName;
	}
	
	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}
	
	@Override
	public String getTitle() {
		return MsgCloud.getMessage("Seller");
	}
	
	@Override
	public void clear(){
		sellerId = 0;
		setSellerName(null);
		isEmpty = true;
	}
	
	@Override
	public String getValueAsString(){
		return getSellerName();
	}
}
