/*
 * Reply mapped from XML through Simple annotations, carrying status, shop credentials, connection
 * settings and licence data; every element is optional, so absent ones keep their field defaults.
 */
package icg.tpv.entities.cloud;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict=false)
public class ValidationResponse extends XMLSerializable {

	@Element (required = false)
	public int status;
	@Element (required = false)
	public String shopPassword;
	@Element (required = false)
	private String message;
	@Element (required = false)
	public int shopId;
	// Many field names here match those in LocalConfiguration: ipAddress, port, useSSL,
	// distributorUrl, customerId, isDemo, daysLeft, usePortalRest and migrationId.
	@Element (required = false)
	private String ipAddress;
	@Element (required = false)
	public int port;
	@Element (required = false)
	public boolean useSSL;
	@Element (required = false)
	private String distributorUrl;
	@Element (required = false)
	public int customerId;
	@Element (required = false)
	public boolean isDemo;
	@Element (required = false)
	public int daysLeft;
	@Element (required = false)
	public boolean isMigrating;
	@Element (required = false)
	public boolean usePortalRest;
	// Defaults to "-1" and stays "-1" when the reply has no modules element.
	@Element (required = false)
	public String modules = "-1";
	@Element (required = false)
	public String migrationId = null;
	
	// Has no @Element annotation, unlike the other fields.
	public int licensePosId;

	/**
	 * Distributor's URL
	 * @return a url or the empty string "".
	 */
	public String getDistributorUrl() {
		return this.distributorUrl != null ? this.distributorUrl : "";
	}
	
	public void setDistributorUrl(String distributorUrl) {
		this.distributorUrl = distributorUrl;
	}
	
	// Like the other string getters here, returns "" instead of null.
	public String getIpAddress() {
		return this.ipAddress != null ? this.ipAddress : "";
	}
	
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	public String getMessage() {
		return this.message != null ? this.message : "";
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
}
