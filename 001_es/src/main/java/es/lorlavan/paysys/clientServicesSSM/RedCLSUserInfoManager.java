package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.SharedPreferences;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSCifradoUtil;

/**
 * Manager que gestiona la data para la identificación de un usuario.
 * 
 */
public class RedCLSUserInfoManager {
	
	private static final String TAG = "RedCLSUserInfoManager";
	
	// -------------------------
	// -----METODOS PRIVADOS----- 

	private static String getPrefNameFromUser(String user) {
		String retSHA = null;

		try {
			retSHA = RedCLSCifradoUtil.SHA(user);

		} catch (RedCLSCifradoException e) {
			Log.e(TAG, "Error: Imposible to get preferences name by user.");
		}

		return retSHA;
	}

	// -------------------------
	// -----METODOS PROTECTED----- 

	protected static boolean saveInfo(Context context, String user, RedCLSInitializationLibraryResponse initResponse,
			int dc) {
		boolean ret = false;

		// Obtenemos el nombre de las preferencias.
		String prefName = getPrefNameFromUser(user);
		if (prefName != null) {
			// Obtenemos el editor de las preferencias para almacenar los datos.
			SharedPreferences userPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			SharedPreferences.Editor pagosEditor = userPrefs.edit();

			pagosEditor.putString(RedCLSUserInfo.USER_ID, initResponse.getUsuarioIdDb());
			pagosEditor.putString(RedCLSUserInfo.TERMINAL_ID, initResponse.getTerminalIdDb());
			pagosEditor.putString(RedCLSUserInfo.APPLICATION_ID, initResponse.getApplicationIdDb());
			pagosEditor.putString(RedCLSUserInfo.ACTIVATION_CODE, initResponse.getActivationCode());

			pagosEditor.putInt(RedCLSUserInfo.CONTROL_DIGIT, dc);

			pagosEditor.commit();

			ret = true;
		}

		return ret;

	}

	// -------------------------
	// -----METODOS PUBLICOS----- 
	/**
	 * Obtiene la información de un usuario. Devuelve null si falta algún dato almacenado.
	 * 
	 * 
	 * @param context
	 * @param user
	 *            String
	 * @return RedCLSUserInfo
	 */
	public static RedCLSUserInfo getInfo(Context context, String user) {

		RedCLSUserInfo retInfo = null;

		// Obtenemos el nombre de las preferencias.
		String prefName = getPrefNameFromUser(user);

		if (prefName != null) {
			// Obtenemos las preferencias del usuario.
			SharedPreferences userPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			retInfo = new RedCLSUserInfo();

			String userId = userPrefs.getString(RedCLSUserInfo.USER_ID, null);
			String terId = userPrefs.getString(RedCLSUserInfo.TERMINAL_ID, null);
			String appId = userPrefs.getString(RedCLSUserInfo.APPLICATION_ID, null);
			String codAct = userPrefs.getString(RedCLSUserInfo.ACTIVATION_CODE, null);
			int dc = userPrefs.getInt(RedCLSUserInfo.CONTROL_DIGIT, -1);

			// A dc of 0 is rejected along with missing values, so a stored digit must be at least
			// 1 to load.
			if (prefName == null || userId == null || terId == null || appId == null || codAct == null || dc <= 0) {
				retInfo = null;

			} else {
				retInfo.setUser(prefName);
				retInfo.setUserId(userId);
				retInfo.setTerId(terId);
				retInfo.setAppId(appId);
				retInfo.setCodAct(codAct);

				retInfo.setDc(dc);
			}

		}

		return retInfo;
	}
	
	/**
	 * Obtiene el dígito de control almacenado en las preferencias de loginTrans.
	 * 
	 * 
	 * @param context
	 * @return RedCLSUserInfo
	 */
	public static RedCLSUserInfo getInfoLT(Context context) {

		RedCLSUserInfo data = new RedCLSUserInfo();
		SharedPreferences prefLoginTrans = context.getSharedPreferences("LoginTrans",
				Context.MODE_PRIVATE);

		data.setDc(prefLoginTrans.getInt(RedCLSUserInfo.CONTROL_DIGIT, 0));

		return data;
	}
}
