/*
 * Callbacks for customer selection: found customers as a list, a count per ESummaryCustomerType,
 * an end-of-search signal, and an int result with the customer after setting one.
 */
package icg.telecomanda.bussiness.controllers.customersellection;

import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.List;

public interface OnCustomerSellectionControllerListener 
{
	void onCustomersSearched(List<Customer> customers);
	void onSetCustomerFinish(int resultado, Customer cliente);
	void onSetCustomerBeforeSaveFinish(int idCliente);
	void onNumberCustomersSearched(int iRes, ESummaryCustomerType type);
	void onSearchFinished();
	void onMessage(String message, TMessage type);
}
