/*
 * Singleton Log that forwards to android.util.Log: info and errors at info level under one tag,
 * alarms through wtf under a separate tag.
 */
package icg.common.android.guice.log;

import com.google.inject.Singleton;

import icg.common.guice.log.Log;

@Singleton
public class AndroidLog implements Log {

	public void i(String message) {
		android.util.Log.i("icg.log", message);
	}

	public void alarm(Throwable e) {
		android.util.Log.wtf("icg.log.alarm", e);
	}

	public void err(Throwable e) {
		android.util.Log.i("icg.log", e.getMessage(), e);
	}

	public void alarm(String message) {
		android.util.Log.wtf("icg.log.alarm", message);
	}

}
