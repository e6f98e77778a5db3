package icg.devices.labels.printers;

import icg.devices.connections.DeviceException;
import icg.tpv.entities.image.ImageInfo;

/**
 * Labels printer: a label is started, filled and ended; feedLabel advances one blank label.
 */
public interface ILabelsPrinter {
	void close() throws DeviceException;
	void setInitialized(boolean isInitialized);
	void setErrorMessage(String errorMessage);
	void startLabel() throws DeviceException;
	void printImage(ImageInfo rawImage, int xPos, int yPos) throws DeviceException;
	void endLabel() throws DeviceException;
	void feedLabel() throws DeviceException;
}
