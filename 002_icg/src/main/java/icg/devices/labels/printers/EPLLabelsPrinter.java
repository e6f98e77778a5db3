package icg.devices.labels.printers;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.tpv.entities.image.ImageInfo;

/**
 * Labels printer speaking EPL: N clears the image buffer, P1 prints one label.
 */
public class EPLLabelsPrinter extends LabelsPrinterImpl {

	public EPLLabelsPrinter(IConnection connection) {
		super(connection);
	}

	@Override
	public void startLabel() throws DeviceException {
		send("\nN\n");
	}

	// ImageInfo carries no raster yet, so there is no graphic to send.
	@Override
	public void printImage(ImageInfo rawImage, int xPos, int yPos) throws DeviceException {
	}

	@Override
	public void endLabel() throws DeviceException {
		send("P1\n");
	}

	@Override
	public void feedLabel() throws DeviceException {
		send("\nN\nP1\n");
	}
}
