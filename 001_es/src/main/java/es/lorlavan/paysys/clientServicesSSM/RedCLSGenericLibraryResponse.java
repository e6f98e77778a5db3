/*
 * Holds the fields that every server response shares (result code, description, operation,
 * signature and message) and fills them from a JSONObject with one of two readers. getDataFromJson
 * reads code, desc and op, while getDataFromGson reads code, firma and mensaje. Both keep the raw
 * JSON and let a non-null codeNew replace code. hideDataWithStars masks a value down to its last
 * character.
 */
package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;

import org.json.JSONObject;

public abstract class RedCLSGenericLibraryResponse {

	private static final String ERROR_CODE_NEW = "codeNew";
	private static final String ERROR_CODE = "code";
	private static final String ERROR_DESCRIPTION = "desc";
	private static final String OPERATION = "op";
	/**
	 * Stays null until one of the readers or setCode gives it a value.
	 */
	private Integer code = null;
	private Integer codeNew = null;
	private String desc = null;
	private String op = null;
	private JSONObject json = null;
	private String firma = null;
	private String mensaje = null;

	private final static String TAG = "RedCLSGenericLibraryResponse";
	
	/**
	 * Hides all the characters of the data but the last one with stars.
	 * 
	 * @param s - the data to hide.
	 * @return the data hided.
	 */
	protected final static String hideDataWithStars (String s){
		
		String sHideData = s;
		
		/*
		 * If data = null, show the text "null".
		 */
		if(s == null){
			sHideData = "null";	
			
			
		/*
		 * If the data is the String "null", it is kept as it is.
		 */
		} else if (s.equalsIgnoreCase("null")){
			
			
		} else{
			try {	
				// Every character but the last becomes a star, and (?s) lets the dot match line
				// breaks too, so "1234" gives "***4". An empty string makes substring(0, -1)
				// throw, which yields "*error*".
				String sLastCharacters = s.substring(0,s.length()-1);
				sLastCharacters = sLastCharacters.replaceAll("(?s).", "*");
				sLastCharacters += Character.toString(s.charAt(s.length()-1));	
				sHideData = sLastCharacters;
			} catch (Exception e){
				Log.e(TAG,"Problema al generar el TermIdDb String");
				sHideData = "*error*";
			}
		}
		return sHideData;
	}
		
	public Integer getCode() {
		return code;
	}
		
	protected void getDataFromGson(JSONObject json) {

		this.json = json;
		if (json.has(ERROR_CODE)) {
			setCode(RedCLSJSONParser.getJsonInt(json, ERROR_CODE));
		}

		// codeNew is read after code, so when both are present a non-null codeNew wins:
		// {"code":5,"codeNew":1004} leaves code at 1004.
		if (json.has(ERROR_CODE_NEW)) {
			Integer codeNew = RedCLSJSONParser.getJsonInt(json, ERROR_CODE_NEW);
			if (codeNew != null) {
				setCode(codeNew);
			}
		}

		// Unlike desc and op in the other reader, firma and mensaje are set without a has() check,
		// so whatever getJsonString gives for a missing key is stored.
		setFirma(RedCLSJSONParser.getJsonString(json, "firma"));
		setMensaje(RedCLSJSONParser.getJsonString(json, "mensaje"));
	}

	protected void getDataFromJson(JSONObject json) {

		this.json = json;
		if (json.has(ERROR_CODE)) {
			setCode(RedCLSJSONParser.getJsonInt(json, ERROR_CODE));
		}

		// Same rule as the other reader: a non-null codeNew overrides code.
		if (json.has(ERROR_CODE_NEW)) {
			Integer codeNew = RedCLSJSONParser.getJsonInt(json, ERROR_CODE_NEW);
			if (codeNew != null) {
				setCode(codeNew);
			}
		}
		
		if (json.has(ERROR_DESCRIPTION)) {
			setDesc(RedCLSJSONParser.getJsonString(json, ERROR_DESCRIPTION));
		}

		if (json.has(OPERATION)) {
			setOperation(RedCLSJSONParser.getJsonString(json, OPERATION));
		}

	}

	public String getDesc() {
		return desc;
	}

	public String getFirma() {
		return firma;
	}

	/**
	 * @return the json
	 */
	protected JSONObject getJson() {
		return json;
	}

	public String getMensaje() {
		return mensaje;
	}

	/**
	 * @return the operation.
	 */
	protected String getOperation() {
		return op;
	}

	protected void setCode(int code) {
		this.code = code;
	}

	protected void setDesc(String desc) {
		this.desc = desc;
	}

	public void setFirma(String firma) {
		this.firma = firma;
	}

	/**
	 * @param json
	 *            the json to set
	 */
	protected void setJson(JSONObject json) {
		this.json = json;
	}

	public void setMensaje(String mensaje) {
		this.mensaje = mensaje;
	}

	/**
	 * @param operation
	 *            the operation to set.
	 */
	protected void setOperation(String operation) {
		this.op = operation;
	}

}
