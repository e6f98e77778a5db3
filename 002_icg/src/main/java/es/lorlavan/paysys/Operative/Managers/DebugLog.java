/*
 * Forwards info and error messages to Log only while the static enabled flag is true.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Utils.Log;

class DebugLog {
	
	private static boolean enabled = true;
	
	public static void logInfo(String tag, String log)
	{
		if(enabled)
		Log.i(tag, log);
	}
	protected static void logError(String tag, String log)
	{
		if(enabled)
		Log.e(tag, log);
	}

}
