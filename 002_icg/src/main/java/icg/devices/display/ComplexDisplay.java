package icg.devices.display;

import icg.devices.connections.IConnection;
import icg.devices.printersabstractionlayer.Locale;

import java.util.Map;

/**
 * Several-line customer display that is switched to the character table of the locale. Without a
 * connection it is the display that could not be set up.
 */
public class ComplexDisplay extends SimpleDisplay {

	private Locale locale;
	private Map<String, byte[]> locCodes;
	private int rowNumber;

	public ComplexDisplay() {
	}

	public ComplexDisplay(IConnection connection, Locale locale, Map<String, byte[]> escCodes, Map<String, byte[]> locCodes, int rowNumber, int colNumber) {
		super(connection, escCodes, colNumber);
		this.locale = locale;
		this.locCodes = locCodes;
		this.rowNumber = rowNumber;
	}
}
