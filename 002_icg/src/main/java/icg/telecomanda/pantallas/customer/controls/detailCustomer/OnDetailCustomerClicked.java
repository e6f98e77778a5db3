/*
 * Callback that hands a clicked Customer from the detail customer control to its listener.
 */
package icg.telecomanda.pantallas.customer.controls.detailCustomer;

import icg.telecomanda.bussiness.entities.Customer;

public interface OnDetailCustomerClicked {
	void OnClicked(Customer customer);
}
