/*
 * Fixed access parameters for the licence server with SSL, port 0, the "CloudSetup" web service
 * and no configuration id.
 */
package icg.tpv.entities.cloud;

import java.util.UUID;

public class SetupConfiguration implements ICloudAccessParams {

	@Override
	public String getIPAddress() {
		return "license-server.example";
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
		return true;
	}

	@Override
	public String getWebserviceName() {
		return "CloudSetup";
	}
}
