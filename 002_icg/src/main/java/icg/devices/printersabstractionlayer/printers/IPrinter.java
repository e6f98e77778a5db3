package icg.devices.printersabstractionlayer.printers;

import icg.devices.connections.DeviceException;

/**
 * A printer reached through a connection.
 */
public interface IPrinter {
	void close() throws DeviceException;
}
