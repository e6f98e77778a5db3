/*
 * Keeps a configured cash drawer's ids and connection code in public fields, and its name, model
 * and open sequence behind getters that never return null.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

/**
 * Cash drawer as a configured device: model, connection and the sequence that opens it.
 */
public class CashDrawerDevice extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public int deviceId;
	public int posId;
	public int connection;
	private String name;
	private String model;
	private String openSequence;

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

	/**
	 * An unset sequence comes back empty, so it can be sent or compared without a null check.
	 */
	public String getOpenSequence() {
		return openSequence == null? "":openSequence;
	}

	public void setOpenSequence(String openSequence) {
		this.openSequence = openSequence;
	}
}
