package icg.devices.display;

/**
 * Customer display, with its initialisation state and the error to show when it could not be set
 * up.
 */
public interface IDisplay {
	void close();
	void setIsInitialized(boolean isInitialized);
	void setErrorMessage(String errorMessage);
}
