/*
 * Shows a tip screen with three linked fields: tip percentage, tip amount and total with tip.
 * Their values live in static fields that navigate sets before the activity starts. onCreate
 * builds the menu and form, wires touch handling, lays them out and fills the fields from those
 * statics. Touching a field opens a DoublePrompt seeded with its value, and the answer recomputes
 * the other two fields from the base total before all three are redrawn. Menu commands end the
 * screen, and one of them returns the tip amount in the result intent under "PROP".
 */
package icg.telecomanda.pantallas.propina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.propina.PropinaMainMenu;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.numberprompt.DoublePrompt;
import icg.telecomanda.pantallas.propina.controls.layout.IPropinaLayoutController;
import icg.telecomanda1.R;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PropinaActivity extends TelecomandaActivity implements OnCommandListener {
	private TextView importePropina;
	private TextView porcPropina;
	private TextView totalNeto;
	
	private PropinaMainMenu menu;
	private Form form;
	private View.OnTouchListener touchEvent;
	
	/**
	 * Shared between navigate and the running instance. total is the base amount, and the others
	 * are the tip percentage, tip amount and total with tip, kept consistent with one another.
	 */
	private static double total, importeProp, porcProp,totalProp;
	/**
	 * Each id is set on one text box and is the switch key in GetValorString, changeValue and the
	 * prompt callback.
	 */
	private final static int ID_PORC = 1;
	private final static int ID_IMPORTE = 2;
	private final static int ID_TOTAL = 3;

	// Menu commands: return the tip to the caller, or close the screen
	private final static int COMMAND_RETURN_TIP = 1;
	private final static int COMMAND_CLOSE = 2;

	@Inject
	private IPropinaLayoutController layoutcontroller;
	
	/**
	 * Order matters: the text boxes must exist before registerEvents attaches listeners, and
	 * initTotal reads the statics navigate already set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.lock, R.anim.stay);
		createContent();
   		registerEvents();
   		applyLayout();
   		initTotal();
		Progress.dismiss();
	}

	private void createContent() {
		addView(menu = new PropinaMainMenu());		
		addView(form = new Form(this, null));

		TextView lblPorc= form.addLabel(ID_PORC,8,4,"% "+Messages.messages.getString("PropinaPantallaPorc"),200);
		lblPorc.setTextSize(18);
		lblPorc.setTextColor(Color.BLACK);	
		TextView lblImporte = form.addLabel(ID_IMPORTE,8,74,Messages.messages.getString("PropinaPantallaImporte"),200);
		lblImporte.setTextSize(18);
		lblImporte.setTextColor(Color.BLACK);
		TextView lblTotal = form.addLabel(ID_TOTAL,8,144,Messages.messages.getString("PropinaPantallaTotal"),200);
		lblTotal.setTextSize(18);
		lblTotal.setTextColor(Color.BLACK);
		
		
	
		// setId below ties each box to its field constant for the switches further down.
		porcPropina=form.addTextBox(4,5,25,300,true);
		porcPropina.setGravity(Gravity.END);
		porcPropina.setTextSize(20);
		porcPropina.setBackgroundResource(R.drawable.textbox);
		porcPropina.setId(ID_PORC);
		
		importePropina=form.addTextBox(5,5,95,300,true);
		importePropina.setGravity(Gravity.END);
		importePropina.setTextSize(20);
		importePropina.setBackgroundResource(R.drawable.textbox);
		importePropina.setId(ID_IMPORTE);
		
		
		totalNeto =form.addTextBox(6,5,165,300, true);
		totalNeto.setGravity(Gravity.END);
		totalNeto.setTextSize(20);
		totalNeto.setBackgroundResource(R.drawable.textbox);
		totalNeto.setId(ID_TOTAL);			
	}

	/**
	 * Formats the static value for a field id: the percentage uses the default-locale NumberFormat
	 * with a trailing " %", and the amounts go through Amount. An unknown id yields a zero Amount.
	 */
	private String GetValorString(int id){
		switch (id) {
		case ID_PORC:
			return NumberFormat.getInstance(Locale.getDefault()).format(porcProp)+" %";
		case ID_IMPORTE:
			return new Amount(importeProp).toString();
		case ID_TOTAL:
			return new Amount(totalProp).toString();
		}
		Amount am=new Amount(0);
		return am.toString();
	}
	
	/**
	 * Redraws all three boxes from the statics, and is called after every change so no field shows
	 * a stale value.
	 */
	private void valorCampos(){
		porcPropina.setText(GetValorString(porcPropina.getId()));			
		importePropina.setText(GetValorString(importePropina.getId()));
		totalNeto.setText(GetValorString(totalNeto.getId()));
	}
	
	private  void registerEvents() {		
		menu.setOnCommandListener(this);
		
		touchEvent = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger-up event opens the prompt, so one tap gives one prompt.
				// Returning false leaves the default touch handling in place.
				if (event.getAction() == MotionEvent.ACTION_UP){
					v.performClick();
					changeValue(v);
				}
				return false;
			}
		};		
		// TYPE_NULL keeps the soft keyboard from opening, so values are entered only through the
		// prompt.
		porcPropina.setInputType(InputType.TYPE_NULL);
		importePropina.setInputType(InputType.TYPE_NULL);
		totalNeto.setInputType(InputType.TYPE_NULL);
		
		porcPropina.setOnTouchListener(touchEvent);
		importePropina.setOnTouchListener(touchEvent);
		totalNeto.setOnTouchListener(touchEvent);
		
	}

	@Override
	protected void layout() {
		layoutcontroller.lay(menu);
		layoutcontroller.lay(form, layoutcontroller.diContainerHeight());
	}	

	/**
	 * Must run before the activity starts, since onCreate reads these statics. For example,
	 * importe 40 and propina 4 give totalProp 44 and porcProp 10. The intent parameter is used as
	 * the request code.
	 */
	public static void navigate(Activity target,int intent, double importe, double propina, String propinaCalculada) {
		Intent p = new Intent(target, PropinaActivity.class);
		total = importe;		
		importeProp = propina;
		totalProp = importe + importeProp;
		porcProp = importeProp * 100.0 / importe;	
		target.startActivityForResult(p, intent);	
	}
	
	@Override
	public void onCommand(Object sender, int command) {
		switch (command) {		
		case COMMAND_CLOSE:
			// Hides any open soft keyboard, then closes with RESULT_OK and no extras.
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(porcPropina.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			setResult(RESULT_OK);
    		finish();
			overridePendingTransition(R.anim.stay,R.anim.unlock);
			break;
		case COMMAND_RETURN_TIP:
			// After a 200 ms delay on a Timer thread, finishes with the tip amount in extra "PROP"
			// and result code RESULT_CANCELED.
			final Timer timer = new Timer();
			timer.schedule( 
					new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							Intent i = new Intent();
							i.putExtra("PROP", importeProp);

							setResult(RESULT_CANCELED, i);
							finish();
							overridePendingTransition(R.anim.stay,R.anim.unlock);
						}
					}, 200); 
			
			break;
		}
	}
	
	private void initTotal(){
		valorCampos();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back behaves like the close command and consumes the key.
    	if (keyCode == KeyEvent.KEYCODE_BACK) { 
    		onCommand(null, COMMAND_CLOSE);
    		return true;
    	}
    	   
        return super.onKeyDown(keyCode, event);
    }
	
	private void changeValue(View input) {
		final EditText edit = (EditText)input;		
		// Seeds the prompt with the current value of the touched field.
		Double value=0.;
		switch (edit.getId()) {
		case ID_PORC:
			value=porcProp;
			break;
		case ID_IMPORTE:
			value=importeProp;
			break;
		case ID_TOTAL:
			value=totalProp;
			break;
		}
		
		// Resets every box to the normal background and highlights only the touched one.
		porcPropina.setBackgroundResource(R.drawable.textbox);
		importePropina.setBackgroundResource(R.drawable.textbox);
		totalNeto.setBackgroundResource(R.drawable.textbox);
		edit.setBackgroundResource(R.drawable.textbox_select);
		
		DoublePrompt.ask(Messages.messages.getString("Propina"), value, new DoublePrompt.IDoublePromptResult() {
			@Override
			public void onResult(double newValue) {				
				// Recompute the other two fields from the edited one
				switch (edit.getId()) {
				// With a base total of 50, entering 10 % gives importe 5 and totalProp 55. A
				// negative entry is clamped to zero first.
				case ID_PORC:					
					porcProp = newValue;
					if (porcProp < 0)
						porcProp = 0;
					importeProp = porcProp * total / 100.0;
					totalProp = total + importeProp;					
					break;
				case ID_IMPORTE:
					importeProp = newValue;
					if (importeProp < 0)
						importeProp = 0;
					porcProp = importeProp / total * 100.0;
					totalProp = total + importeProp;					
					break;
				case ID_TOTAL:
					totalProp = newValue;
					if (totalProp < total)
						totalProp = total;
					// With a base total of 50, entering 55 gives porcProp 55*100/50 - 100 = 10,
					// then importeProp 10*50/100 = 5, the difference from the base total.
					porcProp = totalProp * 100.0 / total - 100.0;
					importeProp = porcProp * total / 100.0;
					break;
				}		
				valorCampos();
			}
		});
	}
}
