/*
 * Holds a customer display's connection, escape-code map and column count, plus the initialisation
 * flag and error text that its setters record; close releases the connection.
 */
package icg.devices.display;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;

import java.util.Map;

/**
 * One-line customer display: escape codes of its definition and its width.
 */
public class SimpleDisplay implements IDisplay {

	protected IConnection connection;
	protected Map<String, byte[]> escCodes;
	protected int colNumber;
	protected boolean isInitialized;
	protected String errorMessage;

	/**
	 * Leaves connection null, so close does nothing for a display built this way.
	 */
	public SimpleDisplay() {
	}

	public SimpleDisplay(IConnection connection, Map<String, byte[]> escCodes, int colNumber) {
		this.connection = connection;
		this.escCodes = escCodes;
		this.colNumber = colNumber;
	}

	@Override
	public void close() {
		// A DeviceException from closing is caught and dropped, so close never throws to its
		// caller.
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
