package icg.devices.cardreader;

/**
 * Magnetic card reader. Readers that work as a keyboard take the typed characters through
 * setReadedChar.
 */
public interface ICardReader {
	boolean isInitialized();
	void setInitialized(boolean value);
	String getErrorMessage();
	void setErrorMessage(String value);
	void startRead();
	void stopRead();
	void setOnCardReaderListener(OnCardReaderListener listener);
	void setReadedChar(char c);
	void clearReadBuffer();
	void closeResources();
}
