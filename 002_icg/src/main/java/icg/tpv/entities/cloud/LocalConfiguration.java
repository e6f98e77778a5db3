/*
 * Holds editable parameters for reaching a central service together with shop, POS and licence
 * state, and answers ICloudAccessParams from its own fields rather than from constants. String
 * getters turn null into "", and isHubConnectionStatusChanged compares a live hub check with the
 * stored disconnection flag.
 */
package icg.tpv.entities.cloud;

import icg.tpv.entities.BaseEntity;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * LocalConfiguration has the parameters used to connect to a Cloud Central instance
 */
@Root (strict=false)
public class LocalConfiguration extends BaseEntity implements ICloudAccessParams {

	private static final long serialVersionUID = 5007568270267231595L;
	
	private UUID localConfigurationId;
	private String user;
	private String password;
	private String eRestPassword; //erest password
	private String ipAddress;
	private int port;
	private boolean useSSL;
	
	public UUID oldConfigurationId;
	
	public boolean isDisconnectedFromHub; 
	private String distributorUrl;
	public int shopId;
	public int posId;
	public int customerId;
	public boolean isDemo;
	public int daysLeft;
	public int languageId;
	public int licenseShopId;
	// This is the only field in the class with an @Element annotation; the rest carry none.
	@Element(required = false)
	public boolean erpLinkEnabled;

	
	public boolean usePortalRest = false;
	public boolean configMode = false;
	public boolean initialized = false;
	public boolean resetPending = false;
	private String migrationId;
	
	public long timeLastDisconnection;
	
	@Override
	public UUID getLocalConfigurationId() {
		return localConfigurationId;
	}
	
	public void setLocalConfigurationId(UUID localConfigurationId) {
		this.localConfigurationId = localConfigurationId;
	}
		
	public String getUser() {
		return user != null ?  user : "";
	}
	
	public void setUser(String user) {
		this.user = user;
	}
	
	public String getPassword() {
		return this.password != null ? this.password : "";
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getERestPassword() {
		return this.eRestPassword != null ? this.eRestPassword : "";
	}

	public void setERestPassword(String eRestPassword) {
		this.eRestPassword = eRestPassword;
	}
	
	@Override
	public String getIPAddress() {
		return this.ipAddress == null ? "" : this.ipAddress;
	}
	
	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	@Override
	public int getPort() {
		// Returns the stored value directly, so it is 0 until setPort is called.
		return this.port;
	}
	
	public void setPort(int port) {
		this.port = port;
	}
	
	@Override
	public boolean useSSL() {
		return this.useSSL;
	}
	
	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}
	
	public String getDistributorUrl() {
		return this.distributorUrl != null ? this.distributorUrl : "";
	}

	public void setDistributorUrl(String distributorUrl) {
		this.distributorUrl = distributorUrl;
	}
	
	public String getMigrationId() {
		return this.migrationId != null ? this.migrationId : "";
	}

	public void setMigrationId(String migrationId) {
		this.migrationId = migrationId;
	}

	// Returns true exactly when isHubAvailable equals isDisconnectedFromHub. For example, a stored
	// flag of false with the hub unavailable gives true, and a flag of false with the hub
	// available gives false. It only reads the flag, so it keeps reporting a change until
	// isDisconnectedFromHub is updated.
	public boolean isHubConnectionStatusChanged (boolean isHubAvailable) {
		//we only care if the status changes from disconnected to connected or from connected to disconnected.
		return (isHubAvailable && isDisconnectedFromHub) || (!isHubAvailable && !isDisconnectedFromHub);
	}
	
	@Override
	public String getWebserviceName() {
		// This name is fixed, unlike the host, port and SSL flag, which come from fields.
		return "CloudCentral";
	}
	
	// Reads the fields directly, so a null ipAddress prints as "null" rather than the "" that
	// getIPAddress returns; the user and the passwords are left out.
	@Override
	public String toString() {
		return " Device ID " + this.localConfigurationId
				+ "\n IP " + this.ipAddress
				+ "\n Port " + this.port
				+ "\n ShopId " + this.shopId
				+ "\n PosId " + this.posId;
	}
}
