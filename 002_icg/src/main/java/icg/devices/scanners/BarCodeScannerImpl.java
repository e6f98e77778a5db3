package icg.devices.scanners;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;

/**
 * Scanner on a connection (Bluetooth or serial). Without a connection it is the scanner that could
 * not be set up.
 */
public class BarCodeScannerImpl implements IBarCodeScanner {

	private IConnection connection;
	private boolean isInitialized;
	private String errorMessage;

	public BarCodeScannerImpl() {
	}

	public BarCodeScannerImpl(IConnection connection) {
		this.connection = connection;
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
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
