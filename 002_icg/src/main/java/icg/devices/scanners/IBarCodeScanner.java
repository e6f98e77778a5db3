package icg.devices.scanners;

/**
 * Barcode scanner, with its initialisation state and the error to show when it could not be set
 * up.
 */
public interface IBarCodeScanner {
	void close();
	void setIsInitialized(boolean isInitialized);
	void setErrorMessage(String errorMessage);
}
