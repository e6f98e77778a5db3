/*
 * A mutable holder of terminal and gateway settings. All fields are public Strings that start
 * null, and the port is kept as text.
 */
package icg.gateway.entities;

public class ElectronicPaymentConfig {

    public String deviceName;
	public String pinPadIP;
	public String pinPadPort;
	public String clientIP;
	public String internalStoragePath;
	public String gatewayUser;
	public String gatewayPassword;
	public String commerceCode;
	public String terminal;
	public String sourceKey;

	public enum GatewayType {
		PhysicalDevice, WebService
	}	
}
