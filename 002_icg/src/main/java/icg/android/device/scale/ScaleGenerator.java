package icg.android.device.scale;

import icg.android.device.connections.CasioSerialPortConnection;
import icg.android.device.connections.SerialPortConnection;
import icg.devices.connections.DeviceException;
import icg.devices.scale.Scale;
import icg.tpv.entities.devices.ScaleDevice;

/**
 * Builds the scale on its serial port with the configured line settings; CASIO terminals reach
 * their ports through the CASIO framework. A port that cannot be opened gives no scale.
 */
public abstract class ScaleGenerator {

	public static Scale getScale(ScaleDevice scaleDevice, boolean isCasio) {
		try {
			if (isCasio) {
				CasioSerialPortConnection connection = new CasioSerialPortConnection(scaleDevice.comPort, scaleDevice.comBauds, scaleDevice.dataBits, scaleDevice.stopBits, scaleDevice.comParity, scaleDevice.flow);
				connection.open();
				return new Scale(connection);
			}
			return new Scale(new SerialPortConnection(scaleDevice.comPort, scaleDevice.comBauds, scaleDevice.dataBits, scaleDevice.comParity, scaleDevice.stopBits, scaleDevice.flow));
		} catch (DeviceException e) {
			return null;
		}
	}
}
