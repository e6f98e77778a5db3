package icg.gateway.entities;

/**
 * What a payment gateway reports back while it works: events to show or log, requests for the
 * user's answer (the gateway waits on the CallbackResponse) and card data read.
 */
public interface IElectronicPaymentGatewayListener {

	void onEventNotified(String message, NotificationType type);

	void onUserResponse(TransactionType transactionType, CallbackResponse response);

	void onCardDataReaded(String maskedCardNumber, String holderName, String cardExpirationMonth, String cardExpirationYear);

	void onCardDataReaded(String maskedCardNumber, String token);
}
