/*
 * A filter of type 20 that carries a seller id and name, with tip, card tip and sales amounts as
 * doubles. Its title and value are both empty strings. clear resets only sellerId, and leaves the
 * name, the amounts and isEmpty as they were.
 */
package icg.tpv.entities.statistics.filters;

public class PrintTipsPaymentFilter extends StatisticsFilter {
	
	public int sellerId;
	private String sellerName;
	public double tipsAmount;
	public double cardTipsAmount;
	public double salesAmount;
	
	public String getSellerName() {
		return sellerName == null ? "" : sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}
	
	public PrintTipsPaymentFilter(){
		filterType = 20;
	}
		
	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public String getValueAsString() {
		return "";
	}
	
	@Override
	public void clear() {
		sellerId = 0;
	}
}
