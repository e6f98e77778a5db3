/*
 * Keeps what a receipt printer needs, the connection, locale, parsed definition maps and sequences
 * builder, in protected fields set once at construction for subclasses; close releases the
 * connection.
 */
package icg.devices.printersabstractionlayer.printers;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.raw.doc.builder.IPrinterSequencesBuilder;

import java.util.Map;

/**
 * Printer built from its definition (escape codes, status error masks and character tables by
 * locale) on the connection that reaches it.
 */
public class PrinterImpl implements IPrinter {

	protected IConnection connection;
	protected Locale locale;
	protected Map<String, byte[]> escapeCodes;
	protected Map<String, Integer> errorCodes;
	protected Map<String, byte[]> locales;
	protected IPrinterSequencesBuilder sequencesBuilder;

	/**
	 * The maps are stored as passed, with no copy made here, so later changes by the caller show
	 * through.
	 */
	public PrinterImpl(IConnection connection, Locale locale, Map<String, byte[]> escapeCodes, Map<String, Integer> errorCodes, Map<String, byte[]> locales, IPrinterSequencesBuilder sequencesBuilder) {
		this.connection = connection;
		this.locale = locale;
		this.escapeCodes = escapeCodes;
		this.errorCodes = errorCodes;
		this.locales = locales;
		this.sequencesBuilder = sequencesBuilder;
	}

	@Override
	public void close() throws DeviceException {
		// A null connection is skipped; a DeviceException from closing is not caught here but
		// passes to the caller.
		if (connection != null)
			connection.close();
	}
}
