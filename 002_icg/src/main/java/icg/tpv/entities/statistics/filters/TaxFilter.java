/*
 * Holds a tax id and name as public fields under TAX_FILTER; the value text is the name, or an
 * empty string when it is null.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class TaxFilter extends StatisticsFilter{

	public int taxId;
	public String taxName;	

	public TaxFilter() {
		super();
		taxName = null;
		filterType = StatisticsFilter.TAX_FILTER;
	}

	@Override
	public void clear() {
		taxId = 0;
		taxName = null;
		isEmpty = true;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("Tax");
	}

	@Override
	public String getValueAsString() {
		return taxName == null ? "" : taxName;
	}
}
