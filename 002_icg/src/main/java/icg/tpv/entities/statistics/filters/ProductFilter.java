/*
 * A statistics filter of type 5 on a product, by id and name. clear resets the id, nulls the name
 * and marks the filter empty. The value shown is the name, or "" when it is null, and the title is
 * the localized "Product" message.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class ProductFilter extends StatisticsFilter {

	public int productId;
	private String productName = null;

	public ProductFilter(){
		filterType = 5;
	}

	public String getProductName() {
		return productName== null ? "": productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	@Override
	public void clear(){
		this.productId = 0;
		this.setProductName(null);
		this.isEmpty = true;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("Product");
	}

	@Override
	public String getValueAsString(){
		return this.getProductName();
	}
}
