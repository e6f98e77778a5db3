package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.SharedPreferences;

import es.lorlavan.paysys.Utils.Log;

/**
 * Simple clase para representar la información del usuario.
 */
class RedCLSUserInfo {

	// -------------------------
	// -----ATRIBUTOS PRIVADOS----- 

	private final String TAG = this.getClass().getName();
	private String userHash = null;
	private String userId = null;
	private String terId = null;
	private String appId = null;
	private String codAct = null;
	private int dc = -2;

	private String getUser() {
		return userHash;
	}

	// -------------------------
	// -----METODOS PROTECTED----- 
	/**
	 * @return El identificador de la aplicación.
	 */
	String getAppId() {
		return appId;
	}

	/**
	 * @return El código de activación. Por defecto una string vacía.
	 */
	String getCodAct() {
		return codAct != null ? codAct : "";
	}

	/**
	 * @return El dígito de control actual.
	 */
	protected int getDc() {
		return dc;
	}

	/**
	 * Obtiene el siguiente dígito de control e incrementa el valor del dc.
	 * 
	 * @param context
	 * @return El siguiente dígito de control utilizable.
	 */
	int getNextDC(Context context) {
		int retDC = -1;
		if (dc >= 0) {
			if (getUser() != null) {
				SharedPreferences.Editor userEditor = context.getSharedPreferences(getUser(), Context.MODE_PRIVATE).edit();

				// The new value is committed synchronously before it is returned, so a restart
				// cannot hand out the same digit twice.
				dc++;
				userEditor.putInt(CONTROL_DIGIT, dc);
				userEditor.commit();
				retDC = dc;

			} else {
				Log.e(TAG, "The user is not initializated.");
				retDC = -1;
			}
		} else {
			Log.e(TAG, "The dc is not initializated or less than 0.");
			retDC = -2;
		}

		return retDC;
	}

	/**
	 * Obtiene el siguiente dígito de control e incrementa el valor del dc.
	 * Accede a las shared preferences de loginTrans. 
	 * 
	 * @param context
	 * @return El siguiente dígito de control utilizable.
	 */
	int getNextDCLoginTrans(Context context) {
		int retDC = -1;
		if (dc >= 0) {
				SharedPreferences.Editor userEditor = context.getSharedPreferences(
						"LoginTrans", Context.MODE_PRIVATE).edit();

				dc++;
				userEditor.putInt(CONTROL_DIGIT, dc);
				userEditor.commit();
				retDC = dc;

		} else {
			Log.e(TAG, "The user is not initializated.");
			retDC = -1;
		}

		return retDC;
	}

	String getTerId() {
		return terId;
	}

	String getUserId() {
		return userId;

	}

	/**
	 * @param appId
	 *            El identificador de la aplicación.
	 */
	void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @param codAct
	 *            El código de activación.
	 */
	void setCodAct(String codAct) {
		this.codAct = codAct;
	}

	/**
	 * @param dc
	 *            El nuevo dígito de control a utilizar.
	 */
	protected void setDc(int dc) {
		this.dc = dc;
	}

	void setTerId(String terId) {
		this.terId = terId;
	}

	protected void setUser(String userHash) {
		this.userHash = userHash;
	}

	void setUserId(String userId) {
		this.userId = userId;
	}

	// -------------------------
	// -----METODOS TO STRING----- 

	/*-----------------------------------------------------------------------------
	*
	* s t r i n g    --    text representation for the object
	*
	*----------------------------------------------------------------------------*/
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("RedCLSUserInfo [");
		sb.append("TAG=" + TAG)
			.append(", userHash=" + userHash)
			.append(", userId=" + userId)
			.append(", terId=" + terId)
			.append(", appId=" + appId)
			.append(", codAct=" + codAct)
			.append(", dc=" + dc)
			.append("]");
		return sb.toString();
	}

	// -------------------------
	// -----INTERFAZ PUBLICA----- 

	static final String APPLICATION_ID = "appId";
	static final String ACTIVATION_CODE = "codAct";
	static final String CONTROL_DIGIT = "dc";
	static final String USER_ID = "userId";
	static final String TERMINAL_ID = "terId";
}
