/*
 * Stores a configured customer display's ids, connection and serial port settings openly, with
 * name and model behind null-to-empty getters.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

/**
 * Customer display as a configured device: model and connection.
 */
public class DisplayDevice extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public int deviceId;
	public int posId;
	public int connection;
	/**
	 * No getter guards these: comPort may be null and comBauds 0 when unset.
	 */
	public String comPort;
	public int comBauds;
	private String name;
	private String model;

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
}
