/*
 * Stores a scanner's settings per POS terminal: ids, connection code, name, MAC address and device
 * name, with string getters returning "" for null.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

/**
 * Bar code scanner as a configured device: connection and the Bluetooth device it is.
 */
public class ScannerDevice extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public int deviceId;
	public int posId;
	public int connection;
	private String name;
	private String macAddress;
	private String deviceName;

	public String getName() {
		return name == null? "":name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Spelled getMacAdress, unlike setMacAddress; callers must use this exact name.
	 */
	public String getMacAdress() {
		return macAddress == null? "":macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getDeviceName() {
		return deviceName == null? "":deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
}
