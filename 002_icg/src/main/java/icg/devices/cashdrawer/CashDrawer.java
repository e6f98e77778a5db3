package icg.devices.cashdrawer;

import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.listeners.OnCashDrawerListener;

/**
 * Cash drawer driven through a connection (serial port, printer port...): opening it sends the
 * configured open sequence. Without a connection it is the drawer of a terminal that has none,
 * which is never initialised.
 */
public class CashDrawer implements ICashDrawer {

	private IConnection connection;
	private byte[] openSequence;
	private OnCashDrawerListener listener;
	private boolean isInitialized;
	private String errorMessage;

	public CashDrawer() {
	}

	public CashDrawer(IConnection connection, byte[] openSequence) {
		this.connection = connection;
		this.openSequence = openSequence;
	}

	@Override
	public void setOnCashDrawerListener(OnCashDrawerListener listener) {
		this.listener = listener;
	}

	@Override
	public void openDrawer() {
		try {
			if (connection == null)
				throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
			connection.open();
			connection.sendByteSequence(openSequence);
		} catch (DeviceException e) {
			if (listener != null)
				listener.onException(MsgCloud.getMessage("ErrorOpeningCashdrawer"));
		}
	}

	@Override
	public void close() {
		try {
			if (connection != null)
				connection.close();
		} catch (DeviceException e) {
		}
	}

	@Override
	public void setIsInitialized(boolean isInitialized) {
		this.isInitialized = isInitialized;
	}

	@Override
	public boolean isInitialized() {
		return isInitialized;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage == null ? "" : errorMessage;
	}
}
