package icg.devices.cardreader;

import icg.tpv.entities.creditcard.CardInfo;

/**
 * Told of each card read: its data, or the error and what the user should do.
 */
public interface OnCardReaderListener {
	void onCreditCardInfo(CardInfo cardInfo);
	void onCardReaderException(String error, String action);
}
