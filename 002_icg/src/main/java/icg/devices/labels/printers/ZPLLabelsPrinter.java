package icg.devices.labels.printers;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.tpv.entities.image.ImageInfo;

/**
 * Labels printer speaking ZPL: a label is the format between ^XA and ^XZ.
 */
public class ZPLLabelsPrinter extends LabelsPrinterImpl {

	public ZPLLabelsPrinter(IConnection connection) {
		super(connection);
	}

	@Override
	public void startLabel() throws DeviceException {
		send("^XA\n");
	}

	// ImageInfo carries no raster yet, so there is no graphic to send.
	@Override
	public void printImage(ImageInfo rawImage, int xPos, int yPos) throws DeviceException {
	}

	@Override
	public void endLabel() throws DeviceException {
		send("^XZ\n");
	}

	@Override
	public void feedLabel() throws DeviceException {
		send("^XA^XZ\n");
	}
}
