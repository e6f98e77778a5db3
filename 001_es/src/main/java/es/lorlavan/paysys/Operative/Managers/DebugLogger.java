package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Utils.Log;

/**Clase para log
 */
class DebugLogger {
	
	/**
	 * Always true in this class, so both log methods always log.
	 */
	private static boolean loggingEnabled = true;
	
	/** Log de errores. En caso de activar el modo debug
	 * @param Tag
	 * @param message -Mensaje
	 */
	protected static void logError (String Tag, String message) {
		if(loggingEnabled){
			Log.e(Tag, message);
		}
	}

	/** Log de info. En caso de activar el modo debug
	 * @param Tag
	 * @param message -Mensaje
	 */
	public static void logInfo (String Tag, String message) {
		if(loggingEnabled){
			Log.i(Tag, message);
		}
	}

}
