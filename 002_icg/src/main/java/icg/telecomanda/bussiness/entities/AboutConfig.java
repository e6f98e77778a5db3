/*
 * Entity holding two version strings, the app version and a minimum REST version, each empty by
 * default; the with-methods set a value and return this same object so calls can be chained.
 */
package icg.telecomanda.bussiness.entities;

public class AboutConfig extends BaseEntity {

	private static final long serialVersionUID = -1244644677758352403L;
	private String version = "";
	private String minimumRestVersion = "";
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public AboutConfig withVersion(String version) {
		this.setVersion(version);
		return this;
	}	
	
	public String getMinimumRestVersion() {
		return minimumRestVersion;
	}

	public void setMinimumRestVersion(String minimumRestVersion) {
		this.minimumRestVersion = minimumRestVersion;
	}
	
	public AboutConfig withMinimumRestVersion(String minimumRestVersion) {
		this.setMinimumRestVersion(minimumRestVersion);
		return this;
	}
	
}
