/*
 * Callback contract that hands a SummaryCustomer to whichever class implements OnClicked.
 */
package icg.telecomanda.pantallas.customer.controls.summaryCustomer;

import icg.telecomanda.bussiness.entities.SummaryCustomer;

public interface OnSummaryCustomerClicked {

	public void OnClicked(SummaryCustomer customer);

}
