package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

/**
 * Point of sale terminal as a configured device (device type 8): its model.
 */
public class PosDevice extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public int deviceId;
	public int posId;
	public int model;
}
