/*
 * Fixed access parameters for the mobile portal host without SSL on port 80, with null
 * configuration id and web service name.
 */
package icg.tpv.entities.cloud;

import java.util.UUID;

public class CloudMobileConfiguration implements ICloudAccessParams {

	@Override
	public String getIPAddress() {
		return "mobile-portal.example";
	}

	@Override
	public int getPort() {
		return 80;
	}

	@Override
	public UUID getLocalConfigurationId() {
		return null;
	}

	@Override
	public boolean useSSL() {
		return false;
	}

	@Override
	public String getWebserviceName() {
		return null;
	}
}
