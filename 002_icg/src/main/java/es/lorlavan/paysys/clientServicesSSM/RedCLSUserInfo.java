package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.SharedPreferences;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;

/**
 * Clase que almacena la información completa de un usuario de Paysys 
 * necesaria para ser persistida en el dipositivo, o ser utilizada
 * en las llamadas a los servicios web que los requieran.
 */
@SuppressWarnings("unused")
class RedCLSUserInfo {
	
	/** Clave del id del usuario en las preferencias. (ui) */
	static final String USER_ID = "ui";
	
	/** Clave del id del terminal en las preferencias. (ti) */
	static final String TERMINAL_ID = "ti";
	
	/** Clave del id de la aplicacion en las preferencias. (ai) */
	static final String APPLICATION_ID = "ai";
	
	/** Clave del código de activacion del usuario en las preferencias. (ca) */
	static final String ACTIVATION_CODE = "ca";
	
	/** Clave de los digitos de control de este usuario. (dc) */
	static final String CONTROL_DIGIT = "dc";

	/** Etiqueta para los logs **/
	private final String TAG = getClass().getName();

	/**
	 * Hash del usuario, usado como nombre del fichero de preferencias.
	 */
	private String userHash = null;
	
	/**
	 * Identificador en la BBDD SSM del usuario.
	 */
	private String userId = null;
	
	/**
	 * Identificador en la BBDD SSM del terminal que utiliza el usuario.
	 */
	private String terId = null;
	
	/**
	 * Identificador en la BBDD SSM de la aplicacion.
	 */
	private String appId = null;

	/**
	 * Código de activación del usuario.
	 */
	private String codAct = null;


	/**
	 * Digitos de control de este usuario.
	 */
	private int dc = -2;

	/**
	 * Obtiene un {@link SharedPreferences} a partir de la clave.
	 * 
	 * @return target SharedPreferences
	 */
	private static SharedPreferences getSharedPreferences(final Context context,
			final String preferencesName) {
		return context.getSharedPreferences(preferencesName,
				Context.MODE_PRIVATE);
	}

	/**
	 * Obtiene {@link RedCLSUserInfo#userHash}.
	 */
	private String getUser() {
		return userHash;
	}

	/**
	 * Obtiene {@link RedCLSUserInfo#appId}.
	 */
	String getAppId() {
		return appId;
	}

	/**
	 * Obtiene {@link RedCLSUserInfo#codAct}.
	 * 
	 * @return "" if codAct is null.
	 */
	String getCodAct() {
		return (codAct == null) ? "" : codAct;
	}



	/**
	 * Obtiene {@link RedCLSUserInfo#dc}.
	 */
	protected int getDc() {
		return dc;
	}

	/**
	 * Obtiene el próximo digito de control y si hay será actualizado.
	 * 
	 * @param context
	 *            Contexto de la aplicación.
	 * @return El próximo digito de control. (<0) si ha habido algún error.
	 */
	int getNextDC(Context context) {
		int nextDC = -1;

		if (this.dc < 0) {
			Log.e(TAG, "The dc is not initializated or less than 0.");
			nextDC = -2;
		} else if (getUser() == null) {
			Log.e(TAG, "The user is not initializated.");
		} else {
			// Obtenemos el modo privado de acceso con el nombre de preferencia
			SharedPreferences sharedPreference = getSharedPreferences(context,
					getUser());

			// Obtenemos el editor que nos permitirá la modificación de las
			// preferencias
			SharedPreferences.Editor editor = sharedPreference.edit();

			// se incrementa el dc
			this.dc++;
			// se actualiza en el fichero de preferencias
			editor.putInt(RedCLSUserInfo.CONTROL_DIGIT, dc);

			// Aplicamos los cambios
			editor.apply();

			nextDC = dc;

		}

		return nextDC;
	}
	
	
	int getNextDCLoginTrans(final Context context) {
		
		int nextDC = -1;

		if (this.dc < 0) {
			Log.e(TAG, "The user is not initializated.");
		} else {
			
			// se incrementa el dc
			this.dc++;

			LTPreferences prefs = LTPreferences.getInstance(context);
			
			// se actualiza en el fichero de preferencias
			prefs.saveControlDigit(dc);

			nextDC = dc;

		}

		return nextDC;
	}

	/**
	 * Obtiene {@link RedCLSUserInfo#terId}.
	 */
	String getTerId() {
		return terId;
	}

	/**
	 * Obtiene {@link RedCLSUserInfo#userId}.
	 */
	String getUserId() {
		return userId;
	}

	/**
	 * Asigna un valor a {@link RedCLSUserInfo#appId}.
	 * 
	 * @param appId
	 */
	void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Asigna un valor a {@link RedCLSUserInfo#codAct}.
	 * 
	 * @param codAct
	 */
	void setCodAct(String codAct) {
		this.codAct = codAct;
	}
	
	
	/**
	 * Asigna un valor a {@link RedCLSUserInfo#dc}.
	 */
	protected void setDc(int digitosControl) {
		this.dc = digitosControl;
	}

	/**
	 * Asigna un valor a {@link RedCLSUserInfo#terId}
	 * 
	 * @param terId
	 */
	void setTerId(String terId) {
		this.terId = terId;
	}

	/**
	 * Asigna un valor a {@link RedCLSUserInfo#userHash}.
	 */
	protected void setUser(String user) {
		this.userHash = user;
	}

	/**
	 * Asigna un valor a {@link RedCLSUserInfo#userId}.
	 * 
	 * @param userId
	 */
	void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "RedCLSUserInfo [TAG=" + TAG + ", userHash=" + userHash + ", userId=" + userId + ", terId=" + terId + ", appId=" + appId + ", codAct=" + codAct + ", dc=" + dc + "]";
	}
}
