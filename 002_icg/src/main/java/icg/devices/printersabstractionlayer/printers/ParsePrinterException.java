package icg.devices.printersabstractionlayer.printers;

/**
 * A printer or display definition that cannot be read.
 */
public class ParsePrinterException extends Exception {

	private static final long serialVersionUID = 1L;

	public ParsePrinterException() {
	}

	public ParsePrinterException(String message) {
		super(message);
	}
}
