package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

/**
 * Kitchen screen as a configured device: where it is reached and whether it is off line.
 */
public class KitchenScreenDevice extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public int deviceId;
	public int situation;
	public boolean isOffLine;
	private String name;
	private String ipAddress;
	private String deviceName;

	public String getName() {
		return name == null? "":name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpAddress() {
		return ipAddress == null? "":ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getDeviceName() {
		return deviceName == null? "":deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
}
