/*
 * Fixed access parameters pointing at localhost with port 0 and no SSL, and null for both the
 * configuration id and the web service name.
 */
package icg.tpv.entities.cloud;

import java.util.UUID;

public class CloudLicenseConfiguration implements ICloudAccessParams {

	@Override
	public String getIPAddress() {
		return "localhost";
	}

	@Override
	public int getPort() {
		return 0;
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
