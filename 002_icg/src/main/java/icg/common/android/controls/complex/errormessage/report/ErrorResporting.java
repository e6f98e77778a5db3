/*
 * Reports an error only by showing a short toast on the current activity with the given message.
 * The throwable is not used.
 */
package icg.common.android.controls.complex.errormessage.report;

import android.app.Activity;
import android.widget.Toast;

import com.google.inject.Inject;
import com.google.inject.Provider;

import icg.common.guice.InjectorAccess;

public class ErrorResporting implements IErrorReporting {

	@Inject Provider<Activity> activityProvider;
	
	@Override
	public void reportError(Throwable error, String message) {		
		InjectorAccess.inject(this);
		
		Activity activity = activityProvider.get();
		
		Toast.makeText(activity, "Informe enviado: " + message, Toast.LENGTH_SHORT).show();
	}
}
