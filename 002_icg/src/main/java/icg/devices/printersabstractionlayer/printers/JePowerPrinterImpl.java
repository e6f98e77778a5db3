package icg.devices.printersabstractionlayer.printers;

import icg.devices.connections.IConnection;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.raw.doc.builder.IPrinterSequencesBuilder;

import java.util.Map;

/**
 * Built-in printer of the JePower and HioPos T508A Q terminals, on their internal serial port.
 */
public class JePowerPrinterImpl extends PrinterImpl {

	public JePowerPrinterImpl(IConnection connection, Locale locale, Map<String, byte[]> escapeCodes, Map<String, Integer> errorCodes, Map<String, byte[]> locales, IPrinterSequencesBuilder sequencesBuilder) {
		super(connection, locale, escapeCodes, errorCodes, locales, sequencesBuilder);
	}
}
