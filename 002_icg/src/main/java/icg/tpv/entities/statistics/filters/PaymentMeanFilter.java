/*
 * A statistics filter of type 22 on a payment mean, by id and name. clear resets both and marks
 * the filter empty, and a null name is shown as "".
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class PaymentMeanFilter extends StatisticsFilter {
	
	public int paymentMeanId;
	public String paymentMeanName = null;
	
	public PaymentMeanFilter(){
		filterType = 22;
	}

	
	@Override
	public void clear() {
		this.paymentMeanId = 0;
		this.paymentMeanName = null;
		isEmpty = true;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("PaymentMean");
	}

	@Override
	public String getValueAsString() {
		return paymentMeanName == null ? "" : paymentMeanName;
	}	
}
