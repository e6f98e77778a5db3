/*
 * A statistics filter of type 21 on a discount reason, by id and text. clear resets it to id 0 and
 * an empty string and marks it empty, and a null reason is shown as "".
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class DiscountReasonFilter extends StatisticsFilter {

	public int discountReasonId;
	public String discountReason = "";

	public DiscountReasonFilter(){
		filterType = 21;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("DiscountReason");
	}

	@Override
	public void clear() {
		discountReasonId = 0;
		discountReason = "";
		isEmpty = true;
	}

	@Override
	public String getValueAsString() {
		return discountReason == null ? "" : discountReason;
	}
}
