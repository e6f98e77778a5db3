/*
 * Holds what the server returns for library initialization: an activation code and the
 * application, terminal and user identifiers. getDataFromJson fills these four from the JSON keys
 * below, after the base class reads its own part of the reply. inString gives a log view with the
 * four values masked.
 */
package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Utils.RedCLSJSONParser;

import org.json.JSONObject;

/**
 * Respuesta que se obtiene al realizar una iniicializacion de la libreria
 */
/*package*/ class RedCLSInitializationLibraryResponse extends RedCLSGenericLibraryResponse{
	
	/**
	 * These are the key names the server reply must use. Each key fills exactly one of the four
	 * fields below.
	 */
	private static final String ACTIVATION_CODE = "codAct";
	private static final String APPLICATION_ID_DB = "aplicacionId";
	private static final String TERMINAL_ID_DB = "terminalId";
	private static final String USER_ID_DB = "usuarioId";
	
	private String activationCode=null;
	private String applicationIdDb=null;
	private String terminalIdDb=null;
	private String usuarioIdDb=null;
	
	protected RedCLSInitializationLibraryResponse() {
		
	}

	protected String getActivationCode() {
		return activationCode;
	}

	protected String getApplicationIdDb() {
		return applicationIdDb;
	}

	@Override
	protected void getDataFromJson(JSONObject json) {
		
		// Lets the base class read its share of the reply first; the four initialization fields
		// are set afterwards.
		super.getDataFromJson(json);

		setActivationCode(RedCLSJSONParser.getJsonString(json,ACTIVATION_CODE));
		setApplicationIdDb(RedCLSJSONParser.getJsonString(json,APPLICATION_ID_DB));
		setTerminalIdDb(RedCLSJSONParser.getJsonString(json,TERMINAL_ID_DB));
		setUsuarioIdDb(RedCLSJSONParser.getJsonString(json,USER_ID_DB));
		
	}
	
	protected String getTerminalIdDb() {
		return terminalIdDb;
	}

	protected String getUsuarioIdDb() {
		return usuarioIdDb;
	}
	
	/**
	 * Muestra todos los datos que contiene el objeto
	 * 
	 * @return Una cadena con todos los datos
	 */
	protected String inString(){
		
		StringBuilder sb=new StringBuilder();
		
		// The four identifiers pass through hideDataWithStars, while code, description and
		// operation are printed as they are.
		sb.append("ActivationCode: "+RedCLSGenericLibraryResponse.hideDataWithStars(getActivationCode())).append("\n")
		.append("ApplicationIdDb: "+RedCLSGenericLibraryResponse.hideDataWithStars(getApplicationIdDb())).append("\n")
		.append("TerminalIdDb:"+RedCLSGenericLibraryResponse.hideDataWithStars(getTerminalIdDb())).append("\n")
		.append("UserIdDb:"+RedCLSGenericLibraryResponse.hideDataWithStars(getUsuarioIdDb())).append("\n")
		.append("Code: "+getCode()).append("\n")
		.append("Desc: "+getDesc()).append("\n")
		.append("Operation: "+getOperation());
		
		return sb.toString();
	}

	protected void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	protected void setApplicationIdDb(String applicationIdDb) {
		this.applicationIdDb = applicationIdDb;
	}

	protected void setTerminalIdDb(String terminalIdDb) {
		this.terminalIdDb = terminalIdDb;
	}

	protected void setUsuarioIdDb(String userId) {
		this.usuarioIdDb = userId;
	}

	@Override
	public String toString() {
		return "RedCLSInitializationLibraryResponse [activationCode=" + activationCode + ", applicationIdDb=" + applicationIdDb + ", terminalIdDb=" + terminalIdDb + ", usuarioIdDb=" + usuarioIdDb + "]";
	}
	
	

	
}
