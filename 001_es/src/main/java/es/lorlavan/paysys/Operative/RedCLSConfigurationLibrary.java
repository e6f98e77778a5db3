package es.lorlavan.paysys.Operative;

import es.lorlavan.paysys.Utils.Log;

/**
 * Configuración global de la librería: entorno de trabajo y licencia
 */
public class RedCLSConfigurationLibrary
{
	/**
	 * Defaults to 2 until setiEntorno is called.
	 */
	private static int environment = 2;
	/**
	 * Licencia de la aplicación; null si no se ha definido
	 */
	private static String appLicense = null;
	
	public static String getAppLicense ()
	{
		return appLicense;
	}
	
	public static String getVerSdk ()
	{
		return "2.4.2";
	}
	
	public static int getiEntorno ()
	{
		return environment;
	}
	
	public static void setAppLicense (String lisences)
	{
		appLicense = lisences;
	}
	
	/**
	 * Every call turns debug logging off, whatever environment value is passed.
	 */
	public static void setiEntorno (int iEnviron)
	{
		Log.setLogDebug(false);
		environment = iEnviron;
	}
}
