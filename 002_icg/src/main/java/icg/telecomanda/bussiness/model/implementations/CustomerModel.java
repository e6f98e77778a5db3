/*
 * Customer lookup, counting, listing, editing and deletion, all passed through to ICustomerDao.
 * Only the two listing methods add work before delegating: they check the customer type and run
 * the name filter through Nulls.notNull.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.dao.interfaces.ICustomerDao;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.model.interfaces.ICustomerModel;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;

import java.util.List;

public class CustomerModel extends BaseModel implements ICustomerModel
{
	@Inject
	private ICustomerDao customerdao;
	
    public CustomerModel() 
    {
    }
    
    @Override
	public int getNumberClients(String nameFilter, ESummaryCustomerType customerType) throws Exception
	{
    	// getClients prepares its arguments in the same way, so a count and a listing called with
    	// the same arguments give the DAO identical inputs.
    	Nulls.check(customerType);
    	return customerdao.getNumberClients(Nulls.notNull(nameFilter), customerType);
	}
	
	@Override
	public List<Customer> getClients(String nameFilter, ESummaryCustomerType customerType) throws Exception
	{
		Nulls.check(customerType);
    	return customerdao.getClients(Nulls.notNull(nameFilter), customerType);
	}

	@Override
	public String getCustomerName(int customerId) throws Exception
	{
		return customerdao.getCustomerName(customerId);
	}
	
	@Override
	public Customer getCustomer(int customerId) throws Exception
	{
		return customerdao.getCustomer(customerId);
	}
	
	@Override
	public int setCustomer(Customer customer) throws Exception
	{
		return customerdao.setCustomer(customer);
	}

	/**
	 * The verification result is the DAO's string, returned without being interpreted here.
	 */
	@Override
	public String verificarNif(int customerId, String nif, String countryCode) throws Exception
	{
		return customerdao.verificarNif(customerId, nif, countryCode);
	}
    
	/**
	 * Takes no customer data and returns the DAO's int unchanged.
	 */
	@Override
	public int setCustomerBeforeSave() throws Exception
	{
		return customerdao.setCustomerBeforeSave();
	}

	@Override
	public void deleteCustomer(int customerId) throws Exception
	{
		customerdao.deleteCustomer(customerId);
	}

	/**
	 * The permission decision is made entirely by the DAO from the customer id and user id.
	 */
	@Override
	public boolean canEdit(int customerId, int userId) throws Exception
	{
		return customerdao.canEdit(customerId, userId);
	}
}
