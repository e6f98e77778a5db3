/*
 * Holds the connection settings and seller/POS assignment of one cash device, mapped to XML
 * through Simple annotations, and exposes fixed access parameters through ICloudAccessParams.
 */
package icg.tpv.entities.cloud;

import icg.tpv.entities.serializable.XMLSerializable;

import java.io.Serializable;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict=false)
public class CashdroDevice extends XMLSerializable implements Serializable, ICloudAccessParams {

	private static final long serialVersionUID = 8449905009279747060L;

	@Element (required = false)
	public int deviceId;
	@Element (required = false)
	private String ipAddress;
	@Element (required = false)
	private String user;
	@Element (required = false)
	private String password;
	@Element (required = false)
	private String name;
	@Element (required = false)
	public int sellerId;
	@Element (required = false)
	public int posId;
	
	public CashdroDevice() {
		// Starts at -1, a value other than the int default, and it stays -1 when an XML record has
		// no deviceId element because every element is optional.
		this.deviceId = -1;
		this.sellerId = 0;
		this.posId = 0;
		this.isSelected = false;
	}
	
	// Unlike the fields above, it carries no @Element annotation, and assign does not copy it.
	public boolean isSelected;
	
	@Override
	public String getIPAddress() {
		return this.ipAddress != null ?  this.ipAddress : "";
	}
	
	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	public String getUser() {
		return this.user !=null ?  this.user : "";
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
	
	public String getName() {
		return this.name != null ? this.name : "Cashdro";
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	// Copies through the getters, so null strings in record arrive here as "" and a null name
	// arrives as "Cashdro"; deviceId, sellerId and posId are copied as they are.
	public void assign(CashdroDevice record) {
		this.deviceId = record.deviceId;
		this.setIPAddress(record.getIPAddress());
		this.setPassword(record.getPassword());
		this.setUser(record.getUser());
		this.setName(record.getName());
		this.sellerId = record.sellerId;
		this.posId = record.posId;
	}

	@Override
	public boolean useSSL() {
		return true;
	}

	@Override
	public int getPort() {
		return 443;
	}

	@Override
	public UUID getLocalConfigurationId() {
		return null;
	}

	@Override
	public String getWebserviceName() {
		return "Cashdro3WS";
	}
}
