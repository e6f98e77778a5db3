package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Utils.RedCLSJSONParser;

import org.json.JSONObject;

/**
 * Representa la respuesta a una llamada de registro.
 * 
 *
 */
class RedCLSRegisterLibraryResponse extends RedCLSGenericLibraryResponse {
	
	// -------------------------
	// -----ATRIBUTOS PRIVADOS----- 
	/**
	 * El id del terminal en la base de datos del servidor.
	 */
	private String terminalIdDb = null;
	private static final String TERMINAL_ID_DB = "terminalId";

	// -------------------------
	// -----CONSTRUCTORES----- 
	protected RedCLSRegisterLibraryResponse(){}	

	// -------------------------
	// -----METODOS PROTECTED----- 
	/*  (non-Javadoc)
	 * @see es.lorlavan.paysys.clientServicesSSM.RedCLSGenericLibraryResponse#getDataFromJson(org.json.JSONObject)
	 */
	@Override
	protected void getDataFromJson(JSONObject response) {
		// Lets the base class read its common fields first, then reads "terminalId" from the same
		// JSON object.
		super.getDataFromJson(response);
		this.setTerminalIdDb(RedCLSJSONParser.getJsonString(response, TERMINAL_ID_DB));
	}
	
	protected String getTerminalIdDb() {
		return terminalIdDb;
	}
	
	/**
	 * The terminal id is masked with hideDataWithStars so this text can be logged.
	 */
	protected String inString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\nTerminalIdDb:"
				+ RedCLSGenericLibraryResponse.hideDataWithStars(getTerminalIdDb()));
		sb.append("\nCode: " + getCode());
		sb.append("\nDesc: " + getDesc());
		sb.append("\nOperation: " + getOperation());
		
		return sb.toString();
	}
	
	protected void setTerminalIdDb(final String terminalIdDb) {
		this.terminalIdDb = terminalIdDb;
	}
}
