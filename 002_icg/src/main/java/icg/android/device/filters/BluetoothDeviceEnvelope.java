package icg.android.device.filters;

/**
 * A paired Bluetooth device offered for selection.
 */
public class BluetoothDeviceEnvelope {

	public String name;
	public String macAddress;
}
