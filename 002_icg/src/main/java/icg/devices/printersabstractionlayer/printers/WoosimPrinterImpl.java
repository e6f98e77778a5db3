package icg.devices.printersabstractionlayer.printers;

import icg.devices.connections.IConnection;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.raw.doc.builder.IPrinterSequencesBuilder;

import java.util.Map;

/**
 * Woosim printer on Bluetooth (its connection waits before closing so the last job is printed).
 */
public class WoosimPrinterImpl extends PrinterImpl {

	public WoosimPrinterImpl(IConnection connection, Locale locale, Map<String, byte[]> escapeCodes, Map<String, Integer> errorCodes, Map<String, byte[]> locales, IPrinterSequencesBuilder sequencesBuilder) {
		super(connection, locale, escapeCodes, errorCodes, locales, sequencesBuilder);
	}
}
