/*
 * A statistics filter of type 6 on one customer. clear resets the id to 0, drops the name and
 * marks the filter empty. getValueAsString shows the name, or "" when none is set, and the title
 * is the localized "Customer" message.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class CustomerFilter extends StatisticsFilter {

	public int customerId;
	private String customerName = null;

	public CustomerFilter(){
		filterType = 6;
	}

	public String getCustomerName() {
		return customerName == null ? "" : customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	@Override
	public void clear(){
		this.customerId = 0;
		this.setCustomerName(null);
		this.isEmpty = true;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("Customer");
	}

	@Override
	public String getValueAsString(){
		return this.getCustomerName();
	}
}
