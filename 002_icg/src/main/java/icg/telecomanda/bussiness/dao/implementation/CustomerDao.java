/*
 * Serves customer data by delegating every call to the injected customer web service rather than
 * to a database connection, even though it extends BaseDao. Results and exceptions from the
 * service pass through unchanged, so callers see the service's own errors.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.ICustomerDao;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;
import icg.telecomanda.bussiness.webservice.interfaces.ICustomerWebService;

import java.util.List;

public class CustomerDao extends BaseDao implements ICustomerDao {

	/**
	 * Injected by Guice, and every method dereferences it, so the DAO must come from the injector
	 * rather than from plain construction.
	 */
	@Inject
	private ICustomerWebService ws;
	
	@Override
	public int getSaleRateCustomer(int customerId) throws Exception {
		return ws.getSaleRateCustomer(customerId);
	}

	@Override
	public int getNumberClients(String descFilter, ESummaryCustomerType summary) throws Exception {
		return ws.getNumberClients(descFilter, summary);
	}

	@Override
	public List<Customer> getClients(String descFilter, ESummaryCustomerType summary) throws Exception {
		return ws.getClients(descFilter, summary);
	}

	@Override
	public String getCustomerName(int customerId) throws Exception {
		return ws.getCustomerName(customerId);
	}

	@Override
	public Customer getCustomer(int customerId) throws Exception {
		return ws.getCustomer(customerId);
	}

	@Override
	public int setCustomer(Customer customer) throws Exception {
		return ws.setCustomer(customer);
	}

	@Override
	public String verificarNif(int customerId, String country, String nif) throws Exception {
		return ws.verificarNif(customerId, country, nif);
	}

	/**
	 * Builds an empty Customer whose only set field is id -1 and sends it to the service. The
	 * returned int is whatever the service gives back.
	 */
	@Override
	public int setCustomerBeforeSave() throws Exception {
		Customer customer = new Customer();
		customer.setId(-1);
		return ws.setCustomerBeforeSave(customer);
	}

	@Override
	public void deleteCustomer(int customerId) throws Exception {
		ws.deleteCustomer(customerId);		
	}

	@Override
	public boolean canEdit(int customerId, int idvend) throws Exception {
		return ws.canEdit(customerId, idvend);
}
}
