/*
 * Keeps the transparent login state in a private SharedPreferences file, one key per value. Every
 * save commits at once and blocks until the change is written, so a value saved here can be read
 * straight after by the other classes using the file. Getters fall back to 0 for int keys, 0L for
 * the long key and null for string keys when nothing was stored.
 */
package es.lorlavan.paysys.clientServicesSSM.logintransparente;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Estado guardado del login transparente, en el mismo fichero de preferencias "LoginTrans" que
 * leen y escriben RedCLSMerchantConfigurationManager y RedCLSMainClientService, con sus mismas
 * claves (ESTADO, dc, SessionHeaderResponse, RedCLSLoginTransLoginResponse,
 * RedCLSLoginTransSolicitudAccesoData).
 */
public class LTPreferences {

	private static final String FILE = "LoginTrans";
	private static final String STATE = "ESTADO";
	private static final String CONTROL_DIGIT = "dc";
	private static final String SESSION_HEADER = "SessionHeaderResponse";
	private static final String LT_RESPONSE = "RedCLSLoginTransLoginResponse";
	private static final String SA_DATA = "RedCLSLoginTransSolicitudAccesoData";
	private static final String CS = "codSolicitud";
	private static final String SESSION = "idSesion";
	private static final String ID_TERM = "idTerm";
	private static final String CIPHER = "cipher";
	private static final String SIGN = "sign";
	private static final String ONA = "ONA";
	private static final String OO = "OO";

	/**
	 * Opened once per wrapper; every getter and save goes through this handle.
	 */
	private final SharedPreferences prefs;

	private LTPreferences(Context context) {
		prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/**
	 * Builds a new wrapper on every call; wrappers share no fields, and all of them reach the same
	 * file because it is looked up by name.
	 */
	public static LTPreferences getInstance(Context context) {
		return new LTPreferences(context);
	}

	/**
	 * Removes every key in the file, including the ones the other classes of the login write, not
	 * only those named here.
	 */
	public void clear() {
		prefs.edit().clear().commit();
	}

	/**
	 * 0 is returned both for a saved 0 and for a state never saved, so callers cannot tell the two
	 * apart.
	 */
	public int getLTState() {
		return prefs.getInt(STATE, 0);
	}

	public void saveLTState(int state) {
		prefs.edit().putInt(STATE, state).commit();
	}

	/**
	 * Same default as the state: 0 when no control digit was saved.
	 */
	public int getControlDigit() {
		return prefs.getInt(CONTROL_DIGIT, 0);
	}

	public void saveControlDigit(int dc) {
		prefs.edit().putInt(CONTROL_DIGIT, dc).commit();
	}

	public String getSesionHeader() {
		return prefs.getString(SESSION_HEADER, null);
	}

	public void saveSessionHeader(String header) {
		prefs.edit().putString(SESSION_HEADER, header).commit();
	}

	public String getSesion() {
		return prefs.getString(SESSION, null);
	}

	public void saveSession(String session) {
		prefs.edit().putString(SESSION, session).commit();
	}

	public String getLtresponse() {
		return prefs.getString(LT_RESPONSE, null);
	}

	public void saveLTResponse(String response) {
		prefs.edit().putString(LT_RESPONSE, response).commit();
	}

	public String getSAData() {
		return prefs.getString(SA_DATA, null);
	}

	public void saveSAData(String data) {
		prefs.edit().putString(SA_DATA, data).commit();
	}

	public String getCS() {
		return prefs.getString(CS, null);
	}

	public void saveCS(String codSolicitud) {
		prefs.edit().putString(CS, codSolicitud).commit();
	}

	/**
	 * Read as a long; getLong throws ClassCastException if this key was stored with another type.
	 */
	public long getIDTerm() {
		return prefs.getLong(ID_TERM, 0L);
	}

	public String getCipher() {
		return prefs.getString(CIPHER, null);
	}

	public String getSign() {
		return prefs.getString(SIGN, null);
	}

	public String getONA() {
		return prefs.getString(ONA, null);
	}

	public String getOO() {
		return prefs.getString(OO, null);
	}
}
