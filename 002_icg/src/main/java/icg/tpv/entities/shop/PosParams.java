/*
 * Cloud access parameters for a terminal, exchanged as XML and exposed through ICloudAccessParams:
 * the address, port and SSL flag, plus the local shop and terminal it connects to and the portal
 * and customer ids. The local configuration UUID crosses XML as the string
 * codedLocalConfigurationId. prepare encodes it before writing, commit decodes it after reading
 * and clears the string, and release clears it after writing.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class PosParams extends XMLSerializable implements ICloudAccessParams {

	@Element(required = false)
	private String ip;
	@Element(required = false)
	private int port;
	@Element(required = false)
	private boolean useSSL;

	/**
	 * Not an XML element itself; it is only written and read through codedLocalConfigurationId.
	 */
	private UUID localConfigurationId;

	@Element(required = false)
	@SuppressWarnings("unused")
	private String codedLocalConfigurationId = null;

	//identificador del local al cuál debe conectar
	@Element(required = false)
	public int localShopId;

	@Element(required = false)
	public int localPosId;

	//distinguir si el local trabaja con BD o bien en modo ligero
	@Element(required = false)
	public boolean hasDB;

	@Element(required = false)
	public boolean usePortalRest;

	@Element(required = false)
	public int customerId;

	@Element(required = false)
	public String migrationId; 

	@Element(required = false)
	public int posId;

	@Override
	public String getIPAddress() {
		return ip;
	}

	public void setIPAddress(String ip) {
		this.ip = ip;
	}

	@Override
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public boolean useSSL() {
		return useSSL;
	}

	public void setUseSSL(boolean useSSL) {
		this.useSSL = useSSL;
	}

	@Override
	public UUID getLocalConfigurationId() {
		return localConfigurationId;
	}

	public void setLocalConfigurationId(UUID posUUID) {
		this.localConfigurationId = posUUID;
	}

	/**
	 * Always returns the fixed name CloudCentral, whatever the stored fields hold.
	 */
	@Override
	public String getWebserviceName() {
		return "CloudCentral";
	}

	/**
	 * Runs after reading, and any decoding problem from XmlDataUtils surfaces as
	 * ESerializationError.
	 */
	@Commit
	@SuppressWarnings("unused")
	public void commit() throws ESerializationError {
		localConfigurationId = XmlDataUtils.getUUID(codedLocalConfigurationId);
		codedLocalConfigurationId = null;
	}

	@Complete
	@SuppressWarnings("unused")
	public void release() {
		codedLocalConfigurationId = null;
	}

	@Persist
	@SuppressWarnings("unused")
	public void prepare() {
		codedLocalConfigurationId = XmlDataUtils.getCodedUUID(localConfigurationId);
	}
}
