/*
 * Characters count only between startRead and stopRead. A carriage return or line feed closes the
 * track text, which CreditCardParser turns into a CardInfo; the listener gets the card when it is
 * valid, or else a read error with the advice to swipe again. The listener and the buffer belong
 * to the caller that feeds setReadedChar.
 */
package icg.devices.cardreader;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.creditcard.CardInfo;
import icg.tpv.entities.creditcard.CreditCardParser;

/**
 * Card reader working as a keyboard: the screen hands it each typed character; the tracks end
 * with the Enter key, and are then parsed and reported.
 */
public class InputKeyboardCardReader implements ICardReader {

	private final StringBuilder buffer = new StringBuilder();
	private OnCardReaderListener listener;
	private boolean isReading;
	private boolean isInitialized;
	private String errorMessage = "";

	public boolean isInitialized() { return isInitialized; }

	public void setInitialized(boolean value) { isInitialized = value; }

	public String getErrorMessage() { return errorMessage; }

	public void setErrorMessage(String value) { errorMessage = value; }

	/**
	 * Clearing first means characters typed before the read began never join the next swipe.
	 */
	public void startRead() {
		clearReadBuffer();
		isReading = true;
	}

	public void stopRead() {
		isReading = false;
		clearReadBuffer();
	}

	public void setOnCardReaderListener(OnCardReaderListener listener) {
		this.listener = listener;
	}

	public void setReadedChar(char c) {
		// Characters that arrive while not reading are dropped, not buffered.
		if (!isReading)
			return;
		if (c != '\n' && c != '\r') {
			buffer.append(c);
			return;
		}
		String tracks = buffer.toString();
		// The buffer is emptied before parsing, so the next swipe always starts empty. With a
		// "\r\n" ending, the '\n' finds an empty buffer and is skipped at the check below.
		clearReadBuffer();
		// Without a listener the swipe is thrown away.
		if (tracks.isEmpty() || listener == null)
			return;
		CardInfo cardInfo = CreditCardParser.getCardInfo(tracks);
		if (cardInfo.isValid)
			listener.onCreditCardInfo(cardInfo);
		else
			listener.onCardReaderException(MsgCloud.getMessage("ReadError"), MsgCloud.getMessage("SwipeCardAgain"));
	}

	public void clearReadBuffer() {
		buffer.setLength(0);
	}

	public void closeResources() {
		stopRead();
	}
}
