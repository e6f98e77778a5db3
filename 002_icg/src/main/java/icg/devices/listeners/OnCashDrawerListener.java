package icg.devices.listeners;

/**
 * Told when a cash drawer cannot be opened, with the message to show.
 */
public interface OnCashDrawerListener {
	void onException(String message);
}
