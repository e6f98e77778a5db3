/*
 * Contract giving a connection's host, port, SSL flag, web service name and configuration id.
 */
package icg.tpv.entities.cloud;

import java.util.UUID;

public interface ICloudAccessParams {

	public String getIPAddress();
	public int getPort();
	public UUID getLocalConfigurationId();
	public String getWebserviceName();
	public boolean useSSL();
}
