/*
 * Holds one labels printer's settings for a POS terminal: numeric ids, connection code, IP port
 * and serial line values in public fields, and name, model, address and USB ids in private
 * strings. Each string getter returns "" when its field is null; setters store the value as given,
 * null included.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

/**
 * Labels printer as a configured device: model and connection (network, USB, Bluetooth or serial).
 */
public class LabelsPrinterDevice extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public int deviceId;
	public int posId;
	/**
	 * Connection kind as an int code; the code-to-kind mapping is not defined in this class.
	 */
	public int connection;
	public int ipPort;
	public int comBauds;
	public int comParity;
	/**
	 * Serial line setting, used alongside comBauds and comParity.
	 */
	public boolean useStopBit;
	private String name;
	private String model;
	private String ipAddress;
	private String deviceName;
	private String macAddress;
	private String vendorId;
	private String productId;
	private String comPort;

	/**
	 * Same null-to-"" pattern as every string getter below.
	 */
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

	public String getMacAddress() {
		return macAddress == null? "":macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getVendorId() {
		return vendorId == null? "":vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getProductId() {
		return productId == null? "":productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getComPort() {
		return comPort == null? "":comPort;
	}

	public void setComPort(String comPort) {
		this.comPort = comPort;
	}
}
