package icg.devices.cashdrawer;

import icg.devices.listeners.OnCashDrawerListener;

/**
 * A cash drawer: opened on demand, with its initialisation state and the error to show when it
 * could not be set up.
 */
public interface ICashDrawer {
	void setOnCashDrawerListener(OnCashDrawerListener listener);
	void openDrawer();
	void close();
	void setIsInitialized(boolean isInitialized);
	boolean isInitialized();
	void setErrorMessage(String errorMessage);
	String getErrorMessage();
}
