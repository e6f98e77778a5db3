/*
 * A statistics filter of type 17 on a price list, by id and name. clear resets the id to 0, nulls
 * the name and marks the filter empty. The value shown is the name, or "" when it is null, and the
 * title is the localized "PriceList" message.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class PriceListFilter extends StatisticsFilter {

	public int priceListId;
	private String priceListName = null;

	public PriceListFilter(){
		filterType = 17;
	}

	public String getPriceListName() {
		return priceListName == null ? "" : priceListName;
	}

	public void setPriceListName(String priceListName) {
		this.priceListName = priceListName;
	}

	@Override
	public void clear() {
		this.priceListId = 0;
		this.priceListName = null;
		isEmpty = true;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("PriceList");
	}

	@Override
	public String getValueAsString() {
		return this.getPriceListName();
	}
}
