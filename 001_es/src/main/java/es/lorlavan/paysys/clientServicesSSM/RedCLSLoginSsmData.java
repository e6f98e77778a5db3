/*
 * Builds the XML body of the SSM login request. The constructor looks up the stored RedCLSUserInfo
 * for the login's user and fills fields only when one exists. It takes the user, terminal and
 * application ids, activation code and control digit from that info, and the versions and
 * operating system from helpers. It also stores a password hashed from the typed password and user
 * id. generateXML validates all nine fields, signs them with a SHA over a fixed concatenation and
 * wraps them plus the hash in a <login> element. It returns null when a field is missing or a hash
 * cannot be made.
 */
package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSLoginData;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;

/**
 * Conjunto de datos necesarios para la peticion del login en SSM
 */
/*package*/ class RedCLSLoginSsmData extends RedCLSGenericLibraryData{
	
	/**
	 * Log tag taken from the runtime class name. setPwd uses it when hashing fails.
	 */
	private String TAG = this.getClass().getName();
	private String userId=null;
	private String pwd=null;
	private String terId=null;
	private String appId=null;
	private String verSdk=null;
	private String verApp=null;
	private String operativeSystem=null;
	/**
	 * Stays -1 when no user info is found, which makes isParametersValid return false.
	 */
	private int controlDigit=-1;
	private String activationCode=null;
	
	/**
	 * RedCLSLoginSsmData constructor class
	 * Set the values for the login
	 * @param data to set the attributes
	 */
	public RedCLSLoginSsmData(RedCLSLoginData data){
		
		super();
		
		// When nothing is stored for this user, every field keeps its default and the context is
		// never set, so generateXML returns null.
		RedCLSUserInfo info = RedCLSUserInfoManager.getInfo(data.getContext(), data.getUser());
		
		if (info!=null){
			// The context is set first because getVerApp, getNextDC and, later, the signature's
			// device identifier and bundle all read it back through getContext().
			super.setContext(data.getContext());
			setUserId(info.getUserId());
			// Stores a hash, not the typed password. For example, password P and user id U give
			// SHA("PU").
			setPwd(data.getPass(),info.getUserId());
			setTerId(info.getTerId());
			setAppId(info.getAppId());
			setVerSdk(RedCLSConfigurationLibrary.getVerSdk());
			setVerApp(RedCLSClientServicesSSMUtils.getVerApp(getContext()));
			setOperativeSystem(RedCLSClientServicesSSMUtils.getOperativeSystem());
			setControlDigit(info.getNextDC(getContext()));
			setActivationCode(info.getCodAct());			
		}
		
	}
	
	/**
	 * Genera la firma parte del usuario
	 * 
	 * userId + pwd + terId + appId + verSdk + verApp + so + dc + appLicense + idDsp + bundle + codAct + pwd
	 * 
	 * @return String con la firma generada
	 */
	private String generateSignature(){
		
		StringBuilder sb=new StringBuilder();
		
		// pwd appears at both ends of the string. The device identifier and bundle are read from
		// the context at call time, not from fields. The receiver must rebuild this exact order to
		// match <hc>.
		sb.append(getUserId())
		.append(getPwd())
		.append(getTerId())
		.append(getAppId())
		.append(getVerSdk())
		.append(getVerApp())
		.append(getOperativeSystem())
		.append(getControlDigit())
		.append(RedCLSConfigurationLibrary.getAppLicense())
		.append(RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(getContext()))
		.append(RedCLSClientServicesSSMUtils.getAppBundle(getContext()))
		.append(getActivationCode())
		.append(getPwd());
		
		String s= sb.toString();
		String sha=null;
		
		try {
			
			// A RedCLSCifradoException leaves sha null, and generateXML then returns no request.
			sha = RedCLSCifradoUtil.SHA(s);
			
		} catch (RedCLSCifradoException e) {
		}
		
		return sha;
	}
	
	/**
	 * Genera el password de SSM
	 * 
	 * sha(u_password + u_loginUsuarioId)
	 * 
	 * @param u_pass con el password de usuario
	 * @param u_loginId con el loginUsuarioId
	 */
	private void setPwd(String u_pass,String u_loginId){
		
		StringBuilder sb=new StringBuilder();
		String sha=null;
		
		// Generar el pass
		sb.append(u_pass)
		.append(u_loginId);
		
		try {
			
			// On failure the error is logged and pwd becomes null, so isParametersValid rejects
			// the request.
			sha = RedCLSCifradoUtil.SHA(sb.toString());
			
		} catch (RedCLSCifradoException e) {

			Log.e(TAG, "Exception: Imposible setPwd");
		}
		
		this.pwd = sha;
	}


	@Override
	public String generateXML() {
		
		String requestXML=null;
		StringBuilder sb= new StringBuilder();
		
		if (isParametersValid()){
			
			String firma= generateSignature();

			if (firma!=null){
				
				// The activation code is checked and hashed but not sent as its own element; it
				// reaches the server only through <hc>.
				requestXML=sb.append("<login>")
				.append("<userId>")
				.append(getUserId())
				.append("</userId>")
				
				.append("<pwd>")
				.append(getPwd())
				.append("</pwd>")
				
				.append("<terId>")
				.append(getTerId())
				.append("</terId>")
				
				.append("<appId>")
				.append(getAppId())
				.append("</appId>")
				
				.append("<verSdk>")
				.append(getVerSdk())
				.append("</verSdk>")
				
				.append("<verApp>")
				.append(getVerApp())
				.append("</verApp>")
				
				.append("<so>")
				.append(getOperativeSystem())
				.append("</so>")
				
				.append("<dc>")
				.append(getControlDigit())
				.append("</dc>")
				
				.append("<hc>")
				.append(firma)
				.append("</hc>")
				
				.append("</login>")
				
				.toString();
			}
		}
		
		return requestXML;
	}
	
	
	protected boolean isParametersValid() {
		
		boolean validData=true;
		
		// comprobar datos
		
		if (getUserId()==null ||getPwd()==null ||getTerId()==null ||
			getAppId()==null ||getVerSdk()==null ||getVerApp()==null ||
			getOperativeSystem()==null ||getControlDigit()<0 ||
			getActivationCode()==null){
			
			validData=false;
		}
		
		return validData;
	}

	protected String getActivationCode() {
		return activationCode;
	}
	protected String getAppId() {
		return appId;
	}
	
	protected int getControlDigit() {
		return controlDigit;
	}
	
	protected String getOperativeSystem() {
		return operativeSystem;
	}
	

	protected String getPwd() {
		return pwd;
	}
	
	protected String getTerId() {
		return terId;
	}
	

	protected String getUserId() {
		return userId;
	}
	
	protected String getVerApp() {
		return verApp;
	}
	

	protected String getVerSdk() {
		return verSdk;
	}
	
	

	protected void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}
	

	protected void setAppId(String appId) {
		this.appId = appId;
	}
	protected void setControlDigit(int controlDigit) {
		this.controlDigit = controlDigit;
	}
	

	protected void setOperativeSystem(String operativeSystem) {
		this.operativeSystem = operativeSystem;
	}
	
	protected void setTerId(String terId) {
		this.terId = terId;
	}
	

	protected void setUserId(String userId) {
		this.userId = userId;
	}
	
	protected void setVerApp(String verApp) {
		this.verApp = verApp;
	}

	protected void setVerSdk(String verSdk) {
		this.verSdk = verSdk;
	}

	@Override
	public String toString() {
		return "RedCLSLoginSsmData [TAG=" + TAG + ", userId=" + userId + ", pwd=" + pwd + ", terId=" + terId + ", appId=" + appId + ", verSdk=" + verSdk + ", verApp=" + verApp + ", operativeSystem=" + operativeSystem + ", controlDigit=" + controlDigit + ", activationCode=" + activationCode + "]";
	}
	
	
	
}
