package icg.telecomanda.bussiness.entities;

/**
 * Card terminal device of a TEF configuration: its name, terminal id, and address and port where it is reached over the network.
 */
public class DeviceTefConfig extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String deviceName = "";
	private String terminal = "";
	private String IPAddress = "";
	private int port;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getIPAddress() {
		return IPAddress;
	}

	public void setIPAddress(String IPAddress) {
		this.IPAddress = IPAddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
