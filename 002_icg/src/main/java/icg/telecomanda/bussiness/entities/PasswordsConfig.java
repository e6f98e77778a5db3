/*
 * Carries three password strings in one entity. Each can be set through a void setter or through a
 * with method that returns the same object, so that calls can be chained.
 */
package icg.telecomanda.bussiness.entities;

public class PasswordsConfig extends BaseEntity {

	private static final long serialVersionUID = 6700924805563165960L;
	
	private String configurationPassword;
	private String exitPassword;
	private String updatePassword;
	
	/**
	 * Fields start as empty strings, so the getters return null only after a setter or with method
	 * is given null.
	 */
	public PasswordsConfig() {
		super();
		configurationPassword = "";
		exitPassword = "";
		updatePassword = "";
	}
	
	public String getConfigurationPassword() {
		return configurationPassword;
	}

	public void setConfigurationPassword(String configurationPassword) {
		this.configurationPassword = configurationPassword;
	}
	
	/**
	 * Changes this object and returns it rather than a copy. So new
	 * PasswordsConfig().withExitPassword(a).withUpdatePassword(b) sets both values on one
	 * instance.
	 */
	public PasswordsConfig withConfigurationPassword(String configurationPassword) {
		this.configurationPassword = configurationPassword;
		return this;
	}

	public String getExitPassword() {
		return exitPassword;
	}

	public void setExitPassword(String exitPassword) {
		this.exitPassword = exitPassword;
	}
	
	public PasswordsConfig withExitPassword(String exitPassword) {
		this.exitPassword = exitPassword;
		return this;
	}

	public String getUpdatePassword() {
		return updatePassword;
	}

	public void setUpdatePassword(String updatePassword) {
		this.updatePassword = updatePassword;
	}
	
	public PasswordsConfig withUpdatePassword(String updatePassword) {
		this.updatePassword = updatePassword;
		return this;
	}
	
}
