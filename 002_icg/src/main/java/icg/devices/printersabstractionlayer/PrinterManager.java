package icg.devices.printersabstractionlayer;

import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.printers.IPrinter;

/**
 * The configured receipt printer with its line width. When it could not be built it holds no
 * printer, only errorMessage.
 */
public class PrinterManager {

	public String errorMessage;

	private int numCols;
	private IPrinter printer;

	public PrinterManager() {
	}

	public PrinterManager(int numCols, IPrinter printer) {
		this.numCols = numCols;
		this.printer = printer;
	}

	public void close() throws DeviceException {
		if (printer != null)
			printer.close();
	}
}
