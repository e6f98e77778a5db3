/*
 * Wraps android.util.Log behind one static switch shared by every caller. While the switch is off,
 * each method returns without logging.
 */
package es.lorlavan.paysys.Utils;

/**
 * Library log: passes each line to android.util.Log while debug logging is on
 * (RedCLSConfigurationLibrary switches it off with setLogDebug(false)).
 */
public class Log {

	/**
	 * Starts true, so lines are logged until setLogDebug(false) is called.
	 */
	private static boolean logDebug = true;

	public static void setLogDebug(boolean logDebug) {
		Log.logDebug = logDebug;
	}

	public static void d(String tag, String msg) {
		// String.valueOf passes a null msg on as the text null.
		if (logDebug) android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (logDebug) android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (logDebug) android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (logDebug) android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (logDebug) android.util.Log.e(tag, String.valueOf(msg), tr);
	}

	public static void wtf(String tag, String msg) {
		if (logDebug) android.util.Log.wtf(tag, String.valueOf(msg));
	}
}
