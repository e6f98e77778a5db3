/*
 * Declares the customer operations that callers use: editing permission, saving, deleting and
 * reading customers, loyalty-card and card-balance lookups, a NIF check and per-customer sale
 * rate, name and payment mean. Every method declares Exception, so each call site must catch or
 * rethrow failures.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.LoyaltyCard;
import icg.telecomanda.bussiness.entities.SaldoTarjeta;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;

import java.util.List;

public interface ICustomerWebService {
	boolean canEdit(int customerId, int sellerId) throws Exception;
	int setCustomer(Customer customer) throws Exception;
	int setCustomerBeforeSave(Customer customer) throws Exception;
	LoyaltyCard getInfoLoyaltyCard(String cardNumber) throws Exception;
	void deleteCustomer(int customerId) throws Exception;
	/**
	 * Takes the same filter and summary type as getClients, so a count and the matching list can
	 * be requested with identical arguments.
	 */
	int getNumberClients(String filter, ESummaryCustomerType summaryType) throws Exception;
	Customer getCustomer(int customerId) throws Exception;
	List<Customer> getClients(String filter, ESummaryCustomerType summaryType) throws Exception;
	SaldoTarjeta getSaldoTarjeta(int customerId, double amount) throws Exception;
	String verificarNif(int customerId, String nif, String countryCode) throws Exception;
	int getSaleRateCustomer(int customerId) throws Exception;
	String getCustomerName(int customerId) throws Exception;
	int getIdPaymentMean(int customerId) throws Exception;
}
