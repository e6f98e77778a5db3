/*
 * Holds a configured card reader's ids, connection code and USB ids as open fields; the names sit
 * behind getters that return an empty string for null.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

/**
 * Card reader as a configured device: model, connection and USB ids.
 */
public class CardReaderDevice extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public int deviceId;
	public int posId;
	public int connection;
	public int productId;
	public int vendorId;
	/**
	 * Left null until set; only the getter hides that, so read it through getName.
	 */
	private String name;
	private String model;
	private String deviceName;

	public String getName() {
		return name == null? "":name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModel() {
		return model == null? "":model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getDeviceName() {
		return deviceName == null? "":deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
}
