/*
 * Customer data access: reading, saving and deleting a single customer by integer id, plus listing
 * and counting customers by filter and summary type.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;

import java.util.List;

/**
 * Operaciones de acceso a datos respecto a los clientes
 */
public interface ICustomerModel  extends IBaseModel 
{
	
	/**
	 * Takes the customer id and country along with the NIF and returns a String rather than a
	 * boolean.
	 */
	String verificarNif(int customerId, String nif, String country) throws Exception;

	boolean canEdit(int customerId, int defaultSetting)throws Exception;

	Customer getCustomer(int customerId)throws Exception;

	int setCustomer(Customer customer)throws Exception;

	void deleteCustomer(int customerId)throws Exception;

	List<Customer> getClients(String sFilter, ESummaryCustomerType eCustomerType)throws Exception;

	/**
	 * Takes the same filter and type as getClients, so the count can be matched to that list.
	 */
	int getNumberClients(String sFilter, ESummaryCustomerType eCustomerType)throws Exception;

	int setCustomerBeforeSave()throws Exception;

	String getCustomerName(int customerId)throws Exception;

	
	
	
}
