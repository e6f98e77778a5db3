/*
 * Builds the XML body of the library initialization request. The constructor gathers the device
 * identifier, app bundle, SDK and app versions and operating system from helpers, sets the control
 * digit to 0, and then stores the user encrypted with triple DES. That order matters because the
 * encryption key is built from the identifier and the control digit. generateXML checks every
 * field, signs them with a SHA over a fixed concatenation, and wraps the fields plus that hash in
 * an <init> element. It returns null when a field is missing or hashing fails.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;

/**
 * Conjunto de datos necesarios para la iniializacion de la libreria
 */
/*package*/ class RedCLSInitializationLibraryData extends RedCLSGenericLibraryData{

	private String user=null;
	private String idDisp=null;
	private String bundle=null;
	private String verSDK=null;
	private String verApp=null;
	private String operativeSystem=null;
	/**
	 * -1 marks a digit that has not been set. isParametersValid rejects any negative value, so
	 * generateXML returns null until a value of 0 or more is stored.
	 */
	private int controlDigit=-1;


	public RedCLSInitializationLibraryData(Context context,String user){

		super();
		super.setContext(context);
		setIdDisp(RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(context));
		setBundle(RedCLSClientServicesSSMUtils.getAppBundle(context));
		setVerSDK(RedCLSConfigurationLibrary.getVerSdk());
		setVerApp(RedCLSClientServicesSSMUtils.getVerApp(context));
		setOperativeSystem(RedCLSClientServicesSSMUtils.getOperativeSystem());
		setControlDigit(0);
		// Must run after setIdDisp and setControlDigit, because setUser builds its encryption key
		// from those two fields. Called earlier, it would build the key from null and -1.
		setUser(user);

	}

	/**
	 * Genera la firma del usuario
	 * 
	 * user + idDisp + bundle + verSdk + verApp + so + dc + licencia + idDisp + bundle
	 * 
	 * @return String con la firma generada
	 */
	private String generateSignature(){

		// The receiver must rebuild this exact string to check the hash, including idDisp and
		// bundle appended a second time after the license. The user appended here is the encrypted
		// value, not the plain one.
		StringBuilder sb= new StringBuilder();
		sb.append(getUser())
		.append(getIdDisp())
		.append(getBundle())
		.append(getVerSDK())
		.append(getVerApp())
		.append(getOperativeSystem())
		.append(getControlDigit())
		.append(RedCLSConfigurationLibrary.getAppLicense())
		.append(getIdDisp())
		.append(getBundle());
		
		String s = sb.toString();
		String sha=null;
		
		// A RedCLSCifradoException leaves sha null, and generateXML then returns no request.
		try {
			sha=RedCLSCifradoUtil.SHA(s);
		} catch (RedCLSCifradoException e) {
		}
		
		return sha;

	}

	@Override
	public String generateXML() {

		String requestXML=null;
		StringBuffer sb=new StringBuffer();
		String hc;

		if (isParametersValid()){

			hc=generateSignature();

			if (hc!=null){

				 // Values are appended as stored, without escaping, and the hash goes in <hc>
				 // after the other fields.
				 requestXML=sb.append("<init>")
						.append("<user>")
						.append(getUser())
						.append("</user>")
						
						.append("<idDisp>")
						.append(getIdDisp())
						.append("</idDisp>")
						
						.append("<bundle>")
						.append(getBundle())
						.append("</bundle>")
						
						.append("<verSdk>")
						.append(getVerSDK())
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
						.append(hc)
						.append("</hc>")
						
						.append("</init>")
						.toString();
			}
		}
		
		return requestXML;
	}

	protected boolean isParametersValid() {

		boolean validData = true;
		
		//Comprobar cada uno de los campos
		if  (getUser()==null || getIdDisp()==null || getBundle()==null ||
			 getVerSDK()==null || getVerApp()==null || getOperativeSystem()==null ||
			 getControlDigit()<0)
			validData = false;
		return validData;
	}

	protected String getBundle() {
		return bundle;
	}

	protected int getControlDigit() {
		return controlDigit;
	}

	protected String getIdDisp() {
		return idDisp;
	}

	protected String getOperativeSystem() {
		return operativeSystem;
	}

	protected String getUser() {
		return user;
	}

	protected String getVerApp() {
		return verApp;
	}

	protected String getVerSDK() {
		return verSDK;
	}
	
	protected void setBundle(String bundle) {
		this.bundle = bundle;
	}

	protected void setControlDigit(int i) {
		this.controlDigit = i;
	}

	protected void setIdDisp(String idDisp) {
		this.idDisp = idDisp;
	}

	protected void setOperativeSystem(String operativeSystem) {
		this.operativeSystem = operativeSystem;
	}

	/**
	 * Cifra el usuario y se lo asigna
	 * 
	 * @param user usuario sin cifrar
	 */
	protected void setUser(String user) {		
		
		// The key is idDisp, then the app license, then the control digit. For example, identifier
		// X, license L and digit 0 give key "XL0". Changing any of these after setUser leaves the
		// stored user encrypted under the old key.
		StringBuilder sb=new StringBuilder();		
		sb.append(getIdDisp())
		.append(RedCLSConfigurationLibrary.getAppLicense())
		.append(getControlDigit());		
		
		this.user = RedCLSCifradoUtil.encryptTdes(user,sb.toString());
	}

	protected void setVerApp(String verApp) {
		this.verApp = verApp;
	}

	protected void setVerSDK(String verSDK) {
		this.verSDK = verSDK;
	}

	@Override
	public String toString() {
		return "RedCLSInitializationLibraryData [user=" + user + ", idDisp=" + idDisp + ", bundle=" + bundle + ", verSDK=" + verSDK + ", verApp=" + verApp + ", operativeSystem=" + operativeSystem + ", controlDigit=" + controlDigit + "]";
	}
	
	

}
