/*
 * Vertical layout used as the body of an error dialog: a message above a row with close and
 * send-report buttons. The owner must call setDialog before any button is pressed, since both
 * buttons dismiss that dialog. setError and setText supply what the send button passes on, and
 * sending reports the stored throwable together with the text currently shown.
 */
package icg.common.android.controls.complex.errormessage.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.Provider;

import icg.common.android.controls.complex.errormessage.report.IErrorReporting;
import icg.common.android.controls.core.GLinearLayout;
import icg.common.guice.InjectorAccess;

public class ErrorMessageWidget extends GLinearLayout{

	@Inject IErrorReporting errorReporting;
	Dialog dialog;
	TextView tv;
	Throwable error;
	String sCerrar ="Cerrar";
	String sEnviarInforme ="Enviar Informe";
	Button btCerrar;
	Button btEnviar;
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();		
	}
	
	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public void setError(Throwable error) {
		this.error = error;
	} 

	@Inject
	public ErrorMessageWidget(Provider<Activity> activityProvider){
		// Both the view itself and its child views take their context from the activity provider.
		super(activityProvider.get());
		
		InjectorAccess.inject(this);
						
		
		Context context = activityProvider.get();
		
		setOrientation(LinearLayout.VERTICAL);
		
		tv = new TextView(context);

		LinearLayout.LayoutParams tvParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: 5 above the message and 30 below it, before the button row.
		tvParams.setMargins(0, 5, 0, 30);
		addView(tv, tvParams);
		
		LinearLayout btLayout = new LinearLayout(context);
		btLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		btCerrar = new Button(context);
		btEnviar = new Button(context);
		// The labels are copied from the fields here, during construction.
		btCerrar.setText(sCerrar);
		btEnviar.setText(sEnviarInforme);
		
		btLayout.addView(btCerrar);
		btLayout.addView(btEnviar);
		
		addView(btLayout);				
		
		
		btCerrar.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		btEnviar.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, then the stored error is reported together with
				// the text currently in tv.
				dialog.dismiss();
				errorReporting.reportError(error, tv.getText().toString());
			}
		});		
	}
	
	public final void setText(String text){
		
		tv.setText(text);
	}

	public void setTextCerrar(String textCerrar) {
		sCerrar=textCerrar;		
		btCerrar.setText(sCerrar);
	}
	
	public void setTextEnviarInforme(String textEnviarInforme) {
		sEnviarInforme=textEnviarInforme;		
		btEnviar.setText(sEnviarInforme);
	}
	

}
