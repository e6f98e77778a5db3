/*
 * Declares a controller for picking and editing customers. Its search, set, NIF check and delete
 * methods return void, and two setters register the listener interfaces whose callbacks carry
 * results back.
 */
package icg.telecomanda.bussiness.controllers.customersellection;

import icg.telecomanda.bussiness.controllers.IBaseController;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;

public interface ICustomerSellectionController extends IBaseController
{	 
	 public void setOnCustomerSellectionControllerListener(OnCustomerSellectionControllerListener listener);
	 public void searchCustomers(String Pattern); 
	 public void searchCustomers(String Pattern, ESummaryCustomerType type); 
	 void setCustomer(Customer client);
	 
	 void setOnCustomerEditSellectionControllerListener(OnCustomerEditSellectionControllerListener listeneredit);
	 void verificarNif(int id, String nif, String regimFact);
	 void setCustomerBeforeSave();
	 void deteleCustomer(int idCustomer);
	 /**
	  * This is the only method here that throws a checked Exception, so every caller must catch it
	  * or rethrow it.
	  */
	 boolean canEdit(int customerID) throws Exception;
}
