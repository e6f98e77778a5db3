/*
 * Base of the labels printers: subclasses turn each label step into a command string and hand it
 * to send, which writes it on the shared connection.
 */
package icg.devices.labels.printers;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;

import java.nio.charset.StandardCharsets;

/**
 * Labels printer on a connection; each language (ZPL, EPL) writes its own commands.
 */
public abstract class LabelsPrinterImpl implements ILabelsPrinter {

	protected IConnection connection;
	private boolean isInitialized;
	private String errorMessage;

	public LabelsPrinterImpl(IConnection connection) {
		this.connection = connection;
	}

	/**
	 * US-ASCII encoding turns any character outside that set into the charset's replacement byte
	 * instead of failing.
	 */
	protected void send(String command) throws DeviceException {
		connection.sendByteSequence(command.getBytes(StandardCharsets.US_ASCII));
	}

	@Override
	public void close() throws DeviceException {
		if (connection != null)
			connection.close();
	}

	@Override
	public void setInitialized(boolean isInitialized) {
		this.isInitialized = isInitialized;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
