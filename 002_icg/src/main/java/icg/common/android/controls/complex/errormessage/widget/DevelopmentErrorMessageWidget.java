/*
 * Extends the error message widget with one more button that opens a second dialog holding the
 * full stack trace of the stored error. The button is appended after the base layout, so it
 * appears below the message and the close and send buttons.
 */
package icg.common.android.controls.complex.errormessage.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Provider;

import icg.common.guice.InjectorAccess;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DevelopmentErrorMessageWidget extends ErrorMessageWidget {

	@Inject
	public DevelopmentErrorMessageWidget(Provider<Activity> activityProvider) {
		super(activityProvider);
		
		InjectorAccess.inject(this);
		
		Button b = new Button(getContext());
		b.setText("Mostrar Stacktrace");
		b.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				
				TextView tv = new TextView(getContext());
				
				AlertDialog.Builder builder = new AlertDialog.Builder(DevelopmentErrorMessageWidget.this.getContext());
				
				builder.setTitle("StackTrace");
				builder.setView(tv);
				AlertDialog dialog = builder.create();
				
				// The trace is printed into an in-memory StringWriter so it can be shown as text.
				// error is whatever setError stored, read at click time rather than at
				// construction.
				StringWriter errors = new StringWriter(); 
				PrintWriter printWriter = new PrintWriter(errors);
				
				if (error != null) {
					error.printStackTrace(printWriter);
				}
				
				tv.setText(errors.toString());
				dialog.show();
			}
		});
		
		addView(b);
	}

}
