/*
 * Customer data access: counting and listing clients for a text filter and an
 * ESummaryCustomerType, reading, saving and deleting a Customer, reading a name, and checks on
 * edit rights, sale rate and NIF.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;

import java.util.List;

public interface ICustomerDao extends IBaseDao
{
    /**
     * Takes the same filter and type as getClients but returns an int instead of the list.
     */
    public int getNumberClients(String filter, ESummaryCustomerType customerType) throws Exception;

    public List<Customer> getClients(String filter, ESummaryCustomerType customerType) throws Exception;

    public int setCustomer(Customer customer) throws Exception;

    public int setCustomerBeforeSave() throws Exception;

    public Customer getCustomer(int idCustomer) throws Exception;

    public String getCustomerName(int idCustomer) throws Exception;

    /**
     * Answers for a pair of customer id and user id, so the result can differ from one user to
     * another.
     */
    public boolean canEdit(int idCustomer, int userId) throws Exception;

    public int getSaleRateCustomer(int saleRateId) throws Exception;

    public String verificarNif(int customerId, String nif, String nifType) throws Exception;

    public void deleteCustomer(int customerId) throws Exception;
}
