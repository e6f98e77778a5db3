/*
 * Defines the contract an electronic payment gateway implementation fulfils, with no code of its
 * own. Its operations fall into groups: lifecycle calls, configuration and listener registration,
 * transaction calls that map a TransactionRequest to a TransactionResponse, card-reading control,
 * and boolean capability queries that take no arguments. Every operation that talks to the gateway
 * declares ElectronicPaymentException, so callers must handle it on each call.
 */
package icg.android.plugin.interfaces;

import icg.gateway.PaymentMethodsByCurrency;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.TenderType;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;

import java.util.List;

public interface IElectronicPaymentGateway
{
	/**
	 * Lifecycle calls: initialize and close may fail with ElectronicPaymentException, while
	 * isInitialized reports state without throwing.
	 */
	void initialize() throws ElectronicPaymentException;
	void close() throws ElectronicPaymentException;
	boolean isInitialized();
	void setOnElectronicPaymentGatewayListener(IElectronicPaymentGatewayListener listener);
	void setConfiguration(ElectronicPaymentConfiguration configuration);
	/**
	 * Each transaction call takes a single TransactionRequest and returns a TransactionResponse;
	 * the same request type serves every operation.
	 */
	TransactionResponse sale(TransactionRequest request) throws ElectronicPaymentException;
	TransactionResponse refund(TransactionRequest request) throws ElectronicPaymentException;	
	TransactionResponse adjustTips(TransactionRequest request) throws ElectronicPaymentException;
	TransactionResponse batchClose(TransactionRequest request) throws ElectronicPaymentException;
	TransactionResponse searchTransaction(TransactionRequest request) throws ElectronicPaymentException;
	TransactionResponse perfomVoid(TransactionRequest request) throws ElectronicPaymentException;
	void cancel() throws ElectronicPaymentException;
	/**
	 * Card-reading control declares no exception, unlike cancel above.
	 */
	void startCardReading();
	void stopCardReading();
	
	List<TenderType> getSupportedTenderType();
	
	/**
	 * Capability queries take no arguments and declare no exception.
	 */
	boolean supportsManualCardInput();
	boolean supportsPartialRefund();
	boolean supportsNegativeSales();
	boolean supportsTipAdjustment();	
	boolean supportsBatchClose();
	boolean supportsSearchTransaction();
	boolean managesCardInput();
	
	/**
	 * These take an ElectronicPaymentConfiguration argument directly, separate from the one passed
	 * to setConfiguration.
	 */
	void requestTransparentLoginAccess(ElectronicPaymentConfiguration configuration)  throws ElectronicPaymentException;
	void disableTransparentLogin(ElectronicPaymentConfiguration configuration)  throws ElectronicPaymentException;
	boolean needExternalCardInput();
	
	boolean managesCashTaxFree();
	boolean needSpecialPaymentMethodsSelection();
	boolean supportsCancel();
	boolean supportsReversion();
	PaymentMethodsByCurrency getSpecialPaymentMethods();
	
	TransactionResponse preAuthorization(TransactionRequest request) throws ElectronicPaymentException;
	TransactionResponse postAuthorization(TransactionRequest request) throws ElectronicPaymentException;
	TransactionResponse performReversion(TransactionRequest request) throws ElectronicPaymentException;
	TransactionResponse performCashTaxFree(TransactionRequest request) throws ElectronicPaymentException;
	
	Gateway getGateway();
}
