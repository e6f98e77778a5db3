/*
 * Wraps a scale's connection so it can be released; close ignores a null connection and swallows
 * any DeviceException from closing.
 */
package icg.devices.scale;

import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;

/**
 * Weighing scale on its serial connection.
 */
public class Scale {

	private IConnection connection;

	public Scale(IConnection connection) {
		this.connection = connection;
	}

	public void close() {
		try {
			if (connection != null)
				connection.close();
		} catch (DeviceException e) {
		}
	}
}
