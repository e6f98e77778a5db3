package icg.devices.cardreader;

/**
 * Card reader of a terminal whose reader could not be set up: it reads nothing.
 */
public class NotInitializedCardReader implements ICardReader {

	private boolean isInitialized;
	private String errorMessage = "";

	public boolean isInitialized() { return isInitialized; }

	public void setInitialized(boolean value) { isInitialized = value; }

	public String getErrorMessage() { return errorMessage; }

	public void setErrorMessage(String value) { errorMessage = value; }

	public void startRead() { }

	public void stopRead() { }

	public void setOnCardReaderListener(OnCardReaderListener listener) { }

	public void setReadedChar(char c) { }

	public void clearReadBuffer() { }

	public void closeResources() { }
}
