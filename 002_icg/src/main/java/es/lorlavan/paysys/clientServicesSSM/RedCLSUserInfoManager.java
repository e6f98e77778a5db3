package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.SharedPreferences;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;

/**
 * Clase que se encarga del acceso a la persistencia de la {@link RedCLSUserInfo}
 * en el dispositivo.
 */
class RedCLSUserInfoManager {
	/** Cadena de identifiación de esta clase */
	private static final String TAG = "RedCLSUserInfoManager";
	/**
	 * Obtenemos la información completa del usuario para la {@code user}.
	 * 
	 * @param context
	 *            Contexto de la aplicación.
	 * @param user
	 *            Código de usuario.
	 * @return userInfo o {@code null} si algún error.
	 */
	static RedCLSUserInfo getInfo(final Context context, final String user) {
		RedCLSUserInfo userInfo = null;
		// Obtenemos el nombre del fichero de preferencias a partir de la
		// información del usuario.
		final String nameFile = getPrefNameFromUser(user);
		// Comprobamos que hemos obtenido un nombre del fichero válido.
		if (nameFile != null) {
			// obtenemos la información del usuario
			SharedPreferences prefs = getSharedPreferences(context, nameFile);
			final RedCLSUserInfo user2 = new RedCLSUserInfo();
		    final String userId = prefs.getString(RedCLSUserInfo.USER_ID, null);
			final String terminalId = prefs.getString(RedCLSUserInfo.TERMINAL_ID,
					null);
			final String appId = prefs.getString(RedCLSUserInfo.APPLICATION_ID,
					null);
			final String activationCode = prefs.getString(
					RedCLSUserInfo.ACTIVATION_CODE, null);

			final int controlDigit = prefs.getInt(
					RedCLSUserInfo.CONTROL_DIGIT, -1);
			if ((userId != null) && (terminalId != null) && (appId != null)
					&& (activationCode != null) && (controlDigit > 0)) {
				user2.setUser(nameFile);
				user2.setUserId(userId);
				user2.setTerId(terminalId);
				user2.setAppId(appId);
				user2.setCodAct(activationCode);
				user2.setDc(controlDigit);
				userInfo = user2;
			}

		}
		return userInfo;
	}

	/**
	 * Obtenemos la información completa del usuario demo.
	 * 
	 * @param currentContext
	 *            Contexto de la aplicación.
	 * @param userFake
	 *            Código de usuario demo.
	 * @return userInfo o {@code null} si algún error.
	 */
	static RedCLSUserInfo getInfoDemo(Context currentContext, String userFake) {
		RedCLSUserInfo userInfo = null;
		// Obtenemos el nombre del fichero de preferencias a partir de la
		// información del usuario.
		final String nameFile = getPrefNameFromUser(userFake);
		// Comprobamos que hemos obtenido un nombre del fichero válido.
		if (nameFile != null) {
			// obtenemos la información del usuario
			SharedPreferences prefs = getSharedPreferences(currentContext,
					nameFile);
			final RedCLSUserInfo user = new RedCLSUserInfo();
			final String userId = prefs.getString(RedCLSUserInfo.USER_ID,
					"999151");
			final String terminalId = prefs.getString(RedCLSUserInfo.TERMINAL_ID,
					"4784");
			final String appId = prefs.getString(RedCLSUserInfo.APPLICATION_ID,
					"601");
			final String activationCode = prefs.getString(
					RedCLSUserInfo.ACTIVATION_CODE, "sadsadasd");

			final int controlDigit = prefs.getInt(
					RedCLSUserInfo.CONTROL_DIGIT, 1);
			if (controlDigit > 0) {
				user.setUser(nameFile);
				user.setUserId(userId);
				user.setTerId(terminalId);
				user.setAppId(appId);
				user.setCodAct(activationCode);
				user.setDc(controlDigit);
				userInfo = user;
			}

		}
		return userInfo;
	}
	

	static RedCLSUserInfo getInfoLT(Context context) {
		
		final RedCLSUserInfo user = new RedCLSUserInfo();
		
		LTPreferences prefs = LTPreferences.getInstance(context);

		user.setDc(prefs.getControlDigit());
		
		return user;

	}

	/**
	 * Obtiene un nombre de fichero de preferencias válido a partir del codigo
	 * de usuario
	 * 
	 * @param user
	 *            Código de usuario.
	 * @return Nombre del fichero de preferencias válido o null en caso de error
	 */
	private static String getPrefNameFromUser(final String user) {
		String prefName = null;
		try {
			prefName = RedCLSCifradoUtil.SHA(user);

		} catch (RedCLSCifradoException e) {
			Log.e(TAG, "Error: Imposible to get preferences name by user.");
		}
		return prefName;
	}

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
	 * Elimina completamente la información relacionada con el {@code user}.
	 * 
	 * @param context
	 *            Contexto de la aplicación.
	 * @param user
	 *            Identificador del usuario.
	 */
	static void removeInfo(final Context context, final String user) {

		// Obtenemos el nombre del fichero de preferencias a partir de la
		// información del usuario.
		final String nameFile = getPrefNameFromUser(user);
		// Comprobamos que hemos obtenido un nombre del fichero válido.
		if (nameFile != null) {
			// Obtenemos el modo privado de acceso con el nombre de preferencia
			final SharedPreferences sharedPreference = getSharedPreferences(
					context, nameFile);
			// Obtenemos el editor que nos permitirá la modificación de las
			// preferencias
			final SharedPreferences.Editor editor = sharedPreference.edit();
			// La información se limpia y se actualiza.
			editor.clear();
			editor.apply();
		}
	}

	/**
	 * Almacena la información de un usuario en el dispositivo.
	 * 
	 * @param context
	 *            Contexto de la aplicación.
	 * @param user
	 *            Código de usuario.
	 * @param serverData
	 *            Información devuelta por los servicios web.
	 * @param digitosControl
	 *            Dígitos de control.
	 * @return {@code true} si ha ido todo OK y {@code false} si hay algún
	 *         problema.
	 */
	static boolean saveInfo(final Context context, final String user,
			final RedCLSInitializationLibraryResponse serverData,
			final int digitosControl) {
		boolean isOK = false;

		// Obtenemos el nombre del fichero de preferencias a partir de la
		// información del usuario.
		final String nameFile = getPrefNameFromUser(user);
		// Comprobamos que hemos obtenido un nombre del fichero válido.
		if (nameFile != null) {
			// Obtenemos el modo privado de acceso con el nombre de preferencia
			final SharedPreferences sharedPreference = getSharedPreferences(
					context, nameFile);
			// Obtenemos el editor que nos permitirá la modificación de las
			// preferencias
			final SharedPreferences.Editor editor = sharedPreference.edit();
			// Añadir información general.
			editor.putString(RedCLSUserInfo.USER_ID,
					serverData.getUsuarioIdDb());
			editor.putString(RedCLSUserInfo.TERMINAL_ID,
					serverData.getTerminalIdDb());
			editor.putString(RedCLSUserInfo.APPLICATION_ID,
					serverData.getApplicationIdDb());
			editor.putString(RedCLSUserInfo.ACTIVATION_CODE,
					serverData.getActivationCode());
			editor.putInt(RedCLSUserInfo.CONTROL_DIGIT, digitosControl);
			// Aplicamos los cambios
			editor.apply();

			isOK = true;
		}

		return isOK;
	}

}
