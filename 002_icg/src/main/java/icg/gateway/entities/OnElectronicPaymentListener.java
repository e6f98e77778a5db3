package icg.gateway.entities;

/**
 * What the electronic payment hands on to the screen that runs it: events, requests for the
 * user's answer, the result of each transaction, errors and card data read.
 */
public interface OnElectronicPaymentListener {

	void onNotifyEvent(String message, NotificationType notificationType);

	void onUserActionRequired(TransactionType transactionType, CallbackResponse callbackResponse);

	void onReturnCode(TransactionType transactionType, TransactionResponse transactionResponse);

	void onException(ElectronicPaymentException exception);

	void onCardDataReaded(String maskedCardNumber, String holderName, String cardExpirationMonth, String cardExpirationYear);

	void onCardDataReaded(String maskedCardNumber, String token);
}
