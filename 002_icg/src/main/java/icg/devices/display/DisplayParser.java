/*
 * ParseFile reads the root element through PrinterParser and stores the complex flag, the row and
 * column counts, and two maps from names to byte sequences taken from the escapeCode and locale
 * elements. The getters return those values, and give false, 0 or null until ParseFile has run. A
 * missing stream or a bad size ends in an exception.
 */
package icg.devices.display;

import icg.devices.printersabstractionlayer.printers.ParsePrinterException;
import icg.devices.printersabstractionlayer.printers.PrinterParser;

import org.w3c.dom.Element;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Reads a display definition (displays/NAME.xml beside ResourceGetter):
 * <pre>
 * &lt;display complex="true" rows="2" cols="20"&gt;
 *   &lt;escapeCode name="CLEAR" value="12"/&gt;
 *   &lt;locale name="es" value="27,82,7"/&gt;
 * &lt;/display&gt;
 * </pre>
 */
public class DisplayParser {

	private boolean complexScreen;
	private int rowNumber;
	private int colNumber;
	private Map<String, byte[]> escCodes;
	private Map<String, byte[]> locCodes;

	public void ParseFile(InputStream inputStream) throws IOException, ParsePrinterException {
		if (inputStream == null)
			throw new IOException("No display definition");
		Element root = PrinterParser.readRoot(inputStream);
		// Boolean.parseBoolean gives false for a missing attribute or any text other than "true"
		// in any case.
		complexScreen = Boolean.parseBoolean(root.getAttribute("complex"));
		try {
			// A missing attribute comes back as "", which fails to parse just like non-numeric
			// text, so both end as "Wrong display size". If rows parse but cols do not, rowNumber
			// has already changed.
			rowNumber = Integer.parseInt(root.getAttribute("rows").trim());
			colNumber = Integer.parseInt(root.getAttribute("cols").trim());
		} catch (NumberFormatException e) {
			throw new ParsePrinterException("Wrong display size");
		}
		escCodes = PrinterParser.readSequences(root, "escapeCode");
		locCodes = PrinterParser.readSequences(root, "locale");
	}

	public boolean isComplexScreen() {
		return complexScreen;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	public int getColNumber() {
		return colNumber;
	}

	public Map<String, byte[]> getEscCodes() {
		return escCodes;
	}

	public Map<String, byte[]> getLocCodes() {
		return locCodes;
	}
}
