/*
 * Shows errors in a non-cancelable alert dialog whose body is an injected ErrorMessageWidget. The
 * widget is handed the dialog so its buttons can dismiss it, along with the text and throwable it
 * displays and reports. The title and the fallback text come from two fields, which the setters
 * change for later calls.
 */
package icg.common.android.controls.complex.errormessage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import icg.common.android.controls.complex.errormessage.widget.ErrorMessageWidget;
import icg.common.guice.InjectorAccess;

@Singleton
public class ErrorMessage extends AErrorMessage {

    @Inject Provider<Activity> activityProvider;
    @Inject Injector injector;
    private String sError="Error";
    private String sErrorInesperado="Error inesperado";
	@Override
	public void show(Throwable error, String message) {
		InjectorAccess.inject(this);		
		Context context = activityProvider.get();		
		ErrorMessageWidget w = injector.getInstance(ErrorMessageWidget.class);
		
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle(sError);
		builder.setView(w);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		w.setDialog(dialog);

		// A null, empty or whitespace-only message falls back to the unexpected-error text.
		if (message != null && !message.trim().equals(""))
			w.setText(message);
		else
			w.setText(sErrorInesperado);

		w.setError(error);
		dialog.show();
	}

	public void setTextError(String error) {
		sError=error;		
	}
	public void setTextErrorInesperado(String errorInesperado) {
		sErrorInesperado=errorInesperado;		
	}

}
