/*
 * Runs card payment operations on a gateway and passes every outcome to one listener.
 * sendTransaction starts a worker thread, initializes the gateway and dispatches on the
 * transaction type; the result reaches the listener through onReturnCode and failures through
 * onException. Callbacks from the gateway come back through the IElectronicPaymentGatewayListener
 * methods and are passed to the same listener. The shared isThereAnInconsistentTransaction flag
 * makes the next Sale, Void, Return, AdjustTips or BatchClose first search for or reverse the
 * earlier operation. setIElectronicPaymentGateway must be called first; without a gateway most
 * calls do nothing or report a configuration error.
 */
package icg.gateway.management;

import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.ElectronicPaymentException;
import icg.gateway.entities.Gateway;
import icg.gateway.entities.IElectronicPaymentGatewayListener;
import icg.gateway.entities.NotificationType;
import icg.gateway.entities.OnElectronicPaymentListener;
import icg.gateway.entities.TransactionRequest;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.TransactionType;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ElectronicPayment implements IElectronicPaymentGatewayListener {
		
	protected boolean cardReadStep;
	private IElectronicPaymentGateway gateway;
	private OnElectronicPaymentListener listener;

	/**
	 * Public so callers can set it; this class only clears it, when a search finds the transaction
	 * or a reversion succeeds. It is atomic because the worker thread reads and clears it.
	 */
	public final AtomicBoolean isThereAnInconsistentTransaction = new AtomicBoolean(false);
	/**
	 * Used as the transaction id for reversions on Void, Return, AdjustTips and BatchClose; this
	 * class only reads it.
	 */
	public final AtomicInteger lastInvoice = new AtomicInteger(0);
    
	/**
	 * Returns at once; every outcome, including a null request, reaches the listener from the new
	 * thread, and two calls may run at the same time.
	 */
	public void sendTransaction(final TransactionRequest request) {
		Thread elecPaymentThread = new Thread(() -> {
            if (listener != null)
                listener.onNotifyEvent(STARTING_TRANSACTION, NotificationType.WAIT_NOTIFICATION);

            controlTransactionFlow(request);
        });
		elecPaymentThread.start();
	}
	
	/**
	 * Runs on the caller's thread; a gateway failure is passed to the listener instead of being
	 * thrown.
	 */
	public void cancelTransaction() {
		try {
			if (gateway != null) 
				gateway.cancel();
		} catch (ElectronicPaymentException e) {
			if (listener != null)
				listener.onException(e);
		}
	}
	
	private void controlTransactionFlow(TransactionRequest request) {
		// The text of CONFIGURATION_ERROR may have been replaced through
		// ElectronicPaymentProvider.setElectronicPaymentLiterals.
		if (gateway == null || request == null) {
			if (listener != null)
				listener.onException(new ElectronicPaymentException(CONFIGURATION_ERROR));
			return;
		}

		try {
			// The gateway is initialized before every transaction; if that throws, the transaction
			// never starts and only onException fires.
			initializeGateway();
			
			if(listener != null)
				listener.onNotifyEvent("Requested Amount:" + request.getTotalAmount(), NotificationType.LOG_MESSAGE);
			startTransaction(request, false);
			
		} catch (ElectronicPaymentException e) {
			if(listener != null)
				listener.onException(e);
		}		
	}

	private void initializeGateway() throws ElectronicPaymentException {
		gateway.initialize();
	}
	
	/**
	 * retry is true only on the one recursive call made after error 6, so a sale is sent at most
	 * twice.
	 */
	private void startTransaction(TransactionRequest request, boolean retry) {
		TransactionResponse response = null;
		try {
			switch(request.getTransactionType()) {
				case Sale:
				// A transaction found by search becomes the response and skips the sale. A
				// successful reversion clears the flag and goes on to a new sale, and a failed one
				// aborts. If the gateway supports neither, the sale goes ahead with the flag still
				// set.
				if (isThereAnInconsistentTransaction.get()) {
					try {
						if (gateway.supportsSearchTransaction())
							response = gateway.searchTransaction(request);
						else if (gateway.supportsReversion()) {
							TransactionResponse reversionResponse = performReversion(request);
							if (reversionResponse.isTransactionReversed())
								isThereAnInconsistentTransaction.set(false);
							else
								throw new ElectronicPaymentException(reversionResponse.getTransactionReversedMessage());
						}
					} catch (Exception ex) {
						// Exceptions are rewrapped so that only ElectronicPaymentException leaves
						// the switch, where the outer catch reports it.
						if (ex instanceof ElectronicPaymentException) {
							throw (ElectronicPaymentException) ex;
						} else {
							throw new ElectronicPaymentException(ex.getMessage());
						}
					}
				}
				if (response == null) {
					try {
						response = gateway.sale(request);
					} catch (ElectronicPaymentException ex) {
						// Only error ids 2, 3 and 6 start recovery; any other id is rethrown
						// unchanged.
						if(ex.getErrorId() == 2 || ex.getErrorId() == 3 || ex.getErrorId() == 6) {

							// On the first error 6 it waits one second and reruns the whole
							// method, which reports its own result; the return stops a second
							// notification. A second error 6 goes on to search or reversion.
							if(ex.getErrorId() == 6 && !retry) {
								System.out.println("Servired -> retrySale");
								try {
									Thread.sleep(1000);
								} catch (Exception e) { }
								startTransaction(request, true);
								return;
							}

							// If the gateway supports neither search nor reversion, response stays
							// null and the generic "Error" is reported in place of the gateway's
							// exception.
							if (gateway.supportsSearchTransaction()) {
								if (listener != null)
									listener.onNotifyEvent(MsgCloud.getMessage("CheckingTransaction"), NotificationType.WAIT_NOTIFICATION);
								response = gateway.searchTransaction(request);
								if (response != null) //If  transaction is found, we will assume the sale was OK
									isThereAnInconsistentTransaction.set(false);
								else
									throw ex; //Throw the original exception
							} else if (gateway.supportsReversion()) {
								// The reversion targets this request's ePayment number, not
								// lastInvoice.
								request.setLastTransactionId(request.getEPaymentNumber());
								TransactionResponse reversionResponse = performReversion(request);
								if (reversionResponse.isTransactionReversed()) {
									isThereAnInconsistentTransaction.set(false);
									// Even a successful reversion is reported as a failed sale
									// with the reversion message. An unsuccessful one also keeps
									// the original error id.
									throw new ElectronicPaymentException(reversionResponse.getTransactionReversedMessage());
								} else
									throw new ElectronicPaymentException(reversionResponse.getTransactionReversedMessage(), ex.getErrorId());
							}
						} else
							throw ex;
					}
				} else {
					// Here the search found the transaction, so the flag is cleared and the found
					// response is reported as the sale result.
					isThereAnInconsistentTransaction.set(false);
				}
				break;
				case Void:
				if (isThereAnInconsistentTransaction.get()) {
					try {
						if (gateway.supportsReversion()) {
							request.setLastTransactionId(String.valueOf(lastInvoice.get()));

							TransactionResponse reversionResponse = performReversion(request);
							if (reversionResponse.isTransactionReversed())
								isThereAnInconsistentTransaction.set(false);
							else
								throw new ElectronicPaymentException(reversionResponse.getTransactionReversedMessage());
						}
						// The void is sent even when the gateway cannot reverse and the flag stays
						// set.
						response = gateway.perfomVoid(request);
					} catch (Exception ex) {
						// For gateways other than the two checked, the exception is dropped and
						// break leaves response null, so the listener gets the generic "Error".
						if (gateway.getGateway() != Gateway.BACCredomatic && gateway.getGateway() != Gateway.BACCredomaticCR)
							break;
						if (ex instanceof ElectronicPaymentException) {
							throw (ElectronicPaymentException) ex;
						} else {
							throw new ElectronicPaymentException(ex.getMessage());
						}
					}
				}
				else
					response = gateway.perfomVoid(request);
				break;
				case Return:
					if (isThereAnInconsistentTransaction.get()) {
						try {
							if (gateway.supportsReversion()) {
								request.setLastTransactionId(String.valueOf(lastInvoice.get()));

								TransactionResponse reversionResponse = performReversion(request);
								if (reversionResponse.isTransactionReversed())
									isThereAnInconsistentTransaction.set(false);
								else
									throw new ElectronicPaymentException(reversionResponse.getTransactionReversedMessage());
							}
							// Unlike Void, AdjustTips and BatchClose, Return rethrows the failure
							// for every gateway.
							response = gateway.refund(request);
						} catch (Exception ex) {
							if (ex instanceof ElectronicPaymentException)
								throw (ElectronicPaymentException) ex;
							else
								throw new ElectronicPaymentException(ex.getMessage());
						}
					}
					else
						response = gateway.refund(request);
				break;
				case AdjustTips:
					if (isThereAnInconsistentTransaction.get()) {
						try {
							if (gateway.supportsReversion()) {
								request.setLastTransactionId(String.valueOf(lastInvoice.get()));

								TransactionResponse reversionResponse = performReversion(request);
								if (reversionResponse.isTransactionReversed())
									isThereAnInconsistentTransaction.set(false);
								else
									throw new ElectronicPaymentException(reversionResponse.getTransactionReversedMessage());
							}
							response = gateway.adjustTips(request);
						} catch (Exception ex) {
							if (gateway.getGateway() != Gateway.BACCredomatic && gateway.getGateway() != Gateway.BACCredomaticCR)
								break;
							if (ex instanceof ElectronicPaymentException) {
								throw (ElectronicPaymentException) ex;
							} else {
								throw new ElectronicPaymentException(ex.getMessage());
							}
						}
					}
					else
						response = gateway.adjustTips(request);
				break;
				case PreAuthorization:					
					// Pre- and post-authorization skip the check of the inconsistent-transaction
					// flag.
					response = gateway.preAuthorization(request);
				break;
				case PostAuthorization:
					response = gateway.postAuthorization(request);
				break;
				case BatchClose:
					if (isThereAnInconsistentTransaction.get()) {
						try {
							if (gateway.supportsReversion()) {
								request.setLastTransactionId(String.valueOf(lastInvoice.get()));

								TransactionResponse reversionResponse = performReversion(request);
								if (reversionResponse.isTransactionReversed())
									isThereAnInconsistentTransaction.set(false);
								else
									throw new ElectronicPaymentException(reversionResponse.getTransactionReversedMessage());
							}
							response = gateway.batchClose(request);
						} catch (Exception ex) {
							if (gateway.getGateway() != Gateway.BACCredomatic && gateway.getGateway() != Gateway.BACCredomaticCR)
								break;
							if (ex instanceof ElectronicPaymentException) {
								throw (ElectronicPaymentException) ex;
							} else {
								throw new ElectronicPaymentException(ex.getMessage());
							}
						}
					}
					else
						response = gateway.batchClose(request);
				break;
				case CashTaxFree:
					response = gateway.performCashTaxFree(request);
				break;
				// Other types, such as Cancellation or Search, leave response null and are
				// reported as "Error".
				default: 
					break;
			}
			
			// Each run ends in exactly one call to onReturnCode or onException.
			if (response != null)
				notifyResponse(request.getTransactionType(), response);
			else
				throw new ElectronicPaymentException("Error");			

		} catch (ElectronicPaymentException e) {			
			notifyException(e);
		}
	}

	/**
	 * Makes up to five attempts and returns the last response, reversed or not. After each
	 * unreversed attempt it waits 90000 ms, except for BACCredomaticCR. Five failures therefore
	 * add about 5 × 90 s = 450 s of waiting on the worker thread.
	 */
	private TransactionResponse performReversion(TransactionRequest request) throws ElectronicPaymentException {
		TransactionResponse response = null;
		for (int i = 0; i < 5; i++) {
			response = gateway.performReversion(request);
			if (response.isTransactionReversed())
				break;
			else {
				// Wait before the next attempt, except on BAC Credomatic CR
				if(!gateway.getGateway().equals(Gateway.BACCredomaticCR)) {
					try {
						Thread.sleep(90000);
					} catch (InterruptedException e) { }
				}
			}
		}
		return response;
	}
	
	/**
	 * Applies only to gateways that read cards themselves. Initialization and reading run on a new
	 * thread, their exceptions reach the listener through onException, and card data comes back
	 * through onCardDataReaded.
	 */
	public void startCardReading() {
		if (gateway != null && gateway.managesCardInput()) {
			Thread cardReadingThread = new Thread(() -> {
                try {
                    initializeGateway();
                    gateway.startCardReading();
                } catch (ElectronicPaymentException e) {
                    notifyException(e);
                }
            });
			cardReadingThread.start();
		}
	}

	public void stopCardReading() {
		if (gateway != null && gateway.managesCardInput())
			gateway.stopCardReading();
	}

    public void setOnElectronicPaymentListener(OnElectronicPaymentListener listener) {
        this.listener = listener;
    }
	
	/**
	 * Registering this object as the gateway's listener is what routes gateway callbacks to the
	 * listener. Passing null only drops the reference.
	 */
	public void setIElectronicPaymentGateway(IElectronicPaymentGateway eGateway) {
		gateway = eGateway;
		if(gateway != null)
			gateway.setOnElectronicPaymentGatewayListener(this);
	}

	public IElectronicPaymentGateway getIElectronicPaymentGateway() {
		return gateway;
	}

	public boolean isInitialized() {
		if (gateway != null)
			return gateway.isInitialized();
		else
			return false;
	}

	public void closeResources() {
		try {
			if (gateway != null)
				gateway.close();
		} catch (ElectronicPaymentException e) {
			if (listener != null)
				listener.onException(e);
		}
	}

	@Override
	public void onUserResponse(TransactionType transactionType, CallbackResponse response) {
		if (listener != null)
			listener.onUserActionRequired(transactionType, response);
	}

	@Override
	public void onEventNotified(String message, NotificationType type) {
		if (listener != null)
			listener.onNotifyEvent(message, type);
	}

	/**
	 * Only the listed types are forwarded; others, such as CashTaxFree, are dropped.
	 */
	public void onOperationResponse(TransactionType transactionType, TransactionResponse response) {
		if (listener == null)
			return;

        switch (transactionType) {
            case Sale:
            case Return:
            case AdjustTips:
            case Void:
            case Cancellation:
            case Search:
            case BatchClose:
            case PreAuthorization:
            case PostAuthorization:
				listener.onReturnCode(transactionType, response);
				break;
			default:
				break;
        }
	}

	@Override
	public void onCardDataReaded(String maskedCardNumber, String holderName,
			String cardExpirationMonth, String cardExpirationYear) {
		// Locking on this delivers card-data callbacks one at a time, even when they come from
		// different threads.
		synchronized(this){
			if(listener != null)
				listener.onCardDataReaded(maskedCardNumber, holderName, cardExpirationMonth, cardExpirationYear);
		}
	}

	@Override
	public void onCardDataReaded(String maskedCardNumber, String token) {
		synchronized(this){
			if(listener != null)
				listener.onCardDataReaded(maskedCardNumber, token);
		}
	}

	private void notifyException(ElectronicPaymentException e) {
		if(listener != null)
			listener.onException(e);
	}

	private void notifyResponse(TransactionType type, TransactionResponse response) {
		if(listener != null)
			listener.onReturnCode(type, response);
	}

	/**
	 * These mutable statics are shared by all instances, and
	 * ElectronicPaymentProvider.setElectronicPaymentLiterals overwrites them.
	 */
	public static String CONFIGURATION_ERROR = "Configuration error";
	public static String FOLLOW_STEPS_BELOW = "Follow steps below";
	public static String STARTING_TRANSACTION = "Starting transaction";
}
