/*
 * Shows a modal dialog with a numeric soft keyboard for entering a whole number, optionally
 * bounded, and returns it to the caller as the integer response code. The static ask overloads
 * fill a Bundle with the message, default, maximum and minimum, then launch this activity through
 * Robot. onCreate reads the bounds, builds the views, attaches listeners and lays them out. Digits
 * and backspace edit editText; accepting parses the text and either clamps an out-of-range value
 * back into the field or responds with the number. The ask listener reports a negative code as
 * onCanceled and any other code as onResult.
 */
package icg.telecomanda.pantallas.numberprompt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.complex.popup.SimpleDialog;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.controls.NumericKeyboardLineal2;
import icg.telecomanda.controls.OnSoftKeyClickedListener;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.numberprompt.layout.NumberPromptLayoutController;
import icg.telecomanda1.R;

public class NaturalPrompt extends TelecomandaActivity {
	private TextView aceptar;
	private TextView cancelar;
	private TextView editText;
	private TextView title;
	/**
	 * A bound of 0 leaves that side unchecked, because aceptar tests only positive bounds.
	 */
	private int maxValue = 0;
	private int minValue = 0;
	private SimpleDialog popup;
	private NumericKeyboardLineal2 keyboard;
	@Inject
	private NumberPromptLayoutController layout;
	public static final String MESSAGE = "message";
	public static final String DEFAULT_VALUE = "defaultValue";
	public static final String MAXVALUE = "maxValue";
	public static final String MINVALUE = "minValue";
	/**
	 * While this is true, editText shows the untouched default in green. The first digit, a
	 * backspace or a tap on the field clears it.
	 */
	private boolean isFirstClick;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.zoom_in, R.anim.stay);

		setBackgroundColor(0xffffff);

		isFirstClick = true;

		// A missing key reads as 0 from the Bundle, which leaves that bound off.
		maxValue = getIntent().getExtras().getInt(MAXVALUE);
		minValue = getIntent().getExtras().getInt(MINVALUE);

		createContent();
		registerEvents();
		applyLayout();
	}

	private void createContent(){
		popup = new SimpleDialog();
		this.addView(popup);

		keyboard = new NumericKeyboardLineal2();
		this.addView(keyboard);

		aceptar = new TextView(this);
		this.addView(aceptar);

		cancelar = new TextView(this);
		this.addView(cancelar);

		editText = new TextView(this);
		this.addView(editText);

		title = new TextView(this);
		this.addView(title);

		popup.setBox(layout.getPopupBox());

		aceptar.setBackgroundResource(R.drawable.aceptar);
		aceptar.setText(Messages.messages.getString("OK"));
		aceptar.setGravity(Gravity.CENTER);
		aceptar.setTextColor(0xffffffff);

		cancelar.setBackgroundResource(R.drawable.cancelar);
		cancelar.setText(Messages.messages.getString("Cancel"));
		cancelar.setGravity(Gravity.CENTER);
		cancelar.setTextColor(0xffffffff);
		
		// Green text marks the untouched default value
		editText.setTextColor(0xff00ff00);
		// Tapping the field keeps the default and only marks it as edited, so later digits append
		// to it; for example, default 5, a tap, then '3' gives "53".
		editText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setTextColor(0xffffffff);
				isFirstClick = false;
			}
		});
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f);
		editText.setGravity(Gravity.RIGHT);
		editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), editText.getPaddingRight() + 9, editText.getPaddingBottom());
		editText.setText(getIntent().getExtras().getInt(DEFAULT_VALUE) + "");
		editText.setBackgroundResource(R.drawable.modal_text_box);

		title.setTextColor(0xffffffff);
		title.setBackgroundResource(R.drawable.modal_title);
		title.setTextSize((ScreenHelper.screenHeight<1250)?18f:16f);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);		
		title.setText(getIntent().getExtras().getString(MESSAGE));

		popup.show();
	}

	private void registerEvents(){
		keyboard.setOnSoftKeyClickedListener(new OnSoftKeyClickedListener() {
			@Override
			public void onSoftKeyClicked(char key) {
				// The first digit clears the default instead of appending to it; for example,
				// default 5 then '3' gives "3".
				if (key >= '0' && key <= '9'){
					if (isFirstClick){
						editText.setText("");
						isFirstClick = false;
						editText.setTextColor(0xffffffff);
					}
					
					if (editText.getText().equals("0"))
						editText.setText(""+key);
					else
						editText.setText(editText.getText().toString() + key);
				}
				else if (key == '\t') {
					// A backspace on the untouched default empties the field, and the length check
					// below then turns it into "0".
					if (isFirstClick){
						editText.setText("");
						isFirstClick = false;
						editText.setTextColor(0xffffffff);
					}
					
					// Removing the last digit leaves "0" rather than an empty field, so aceptar
					// always has a number to parse; for example, "42" becomes "4", then "0".
					if (editText.getText().length() <= 1)
						editText.setText("0");
					else
						editText.setText(editText.getText().subSequence(0, editText.getText().length() - 1));
				}
				else if (key == '\r'){
					aceptar();
				}
			}
		});

		aceptar.setOnTouchListener(new View.OnTouchListener(){
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event){
				v.performClick();

				// A press swaps in the hover drawable and a release restores it. The accept fires
				// only when the finger lifts inside the button, and returning true keeps the
				// ACTION_UP coming to this listener.
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						aceptar.setBackgroundResource(R.drawable.aceptar_hover);
						break;

					case MotionEvent.ACTION_UP:
						aceptar.setBackgroundResource(R.drawable.aceptar);

						float x = event.getX();
						float y = event.getY();

						if (y <= v.getHeight() && y >= 0 && x <= v.getWidth() && x >= 0){
							aceptar();
						}
						break;
				}

				return true;
			}
		});

		cancelar.setOnTouchListener(new View.OnTouchListener(){
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event){
				v.performClick();

				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						cancelar.setBackgroundResource(R.drawable.cancelar_hover);
						break;

					case MotionEvent.ACTION_UP:
						cancelar.setBackgroundResource(R.drawable.cancelar);

						float x = event.getX();
						float y = event.getY();

						// Closes only when the finger lifts inside the button, and passes no value
						// through respond.
						if (y <= v.getHeight() && y >= 0 && x <= v.getWidth() && x >= 0){ 
							setResult(Activity.RESULT_OK);
							finish();
							overridePendingTransition(R.anim.stay, R.anim.zoom_out);
						}
						break;
				}
				return true;
			}
		});	
	}

	// Out-of-range values are clamped into the field instead of being accepted
	private void aceptar(){
		// The text is built only from digit keys and backspace, so it never carries a sign.
		int textEnteredInt;
		try {
			textEnteredInt = Integer.parseInt(editText.getText().toString());
		} catch (NumberFormatException e) {
			// Too many digits for an int: the largest allowed value goes back in the field.
			editText.setText(String.valueOf(this.maxValue > 0 ? this.maxValue : Integer.MAX_VALUE));
			editText.requestFocus();
			return;
		}

		// With a maximum of 50, entering 75 puts "50" back in the field and keeps the dialog open,
		// so the user must accept again to send it.
		if (this.maxValue > 0 && textEnteredInt > this.maxValue){
			editText.setText(String.valueOf(this.maxValue));
			editText.requestFocus();
		}
		else if (this.minValue > 0 && textEnteredInt < this.minValue){
			editText.setText(String.valueOf(this.minValue));
			editText.requestFocus();
		}
		else{
			result(textEnteredInt);
		}
	}
	
	/**
	 * Sends the value as the integer response code, then plays the closing transition.
	 */
	private void result(int result){
		this.respond(result);
		overridePendingTransition(R.anim.stay, R.anim.zoom_out);
	}

	@Override
	protected void layout() {
		layout.lay(popup);
		layout.lay(keyboard);
		layout.layInput(editText);
		layout.layTitle(title);
		layout.layAceptar(aceptar);
		layout.layCancelar(cancelar);
	}

	/**
	 * Callback for ask: onResult must be implemented, while onCanceled does nothing unless it is
	 * overridden.
	 */
	public abstract static class INaturalPromptResult{
		public abstract void onResult(int result);
		public void onCanceled(){}
	}

	public static final void ask(String message, INaturalPromptResult result){
		NaturalPrompt.ask(message, 0, result);
	}

	public static final void ask(String message, int cantDefault, INaturalPromptResult result) {
		// Bounds of 0 and 0 leave both sides unchecked.
		NaturalPrompt.ask(message, cantDefault, 0, 0, result);
	}

	public static final void ask(String message, int cantDefault, int maximumValue, int minimumValue, INaturalPromptResult result) {
		message = message == null ? "" : message;

		Robot robot = InjectorAccess.getInjector().getInstance(Robot.class);
		Bundle bundle = new Bundle();
		bundle.putString(NaturalPrompt.MESSAGE, message);
		bundle.putInt(NaturalPrompt.DEFAULT_VALUE, cantDefault);
		bundle.putInt(NaturalPrompt.MAXVALUE, maximumValue);
		bundle.putInt(NaturalPrompt.MINVALUE, minimumValue);
		robot.request(NaturalPrompt.class, bundle, new IOnActivityResponseListener() {
			@Override
			public void onActivityResponse(int resultCode, Intent data) {
				if (result == null)
					return;
				// A negative code means cancel, such as the -1 sent by the back key; an accepted
				// value is never negative, because the keyboard handler has no sign key.
				if (resultCode < 0)
					result.onCanceled();
				else {
					result.onResult(resultCode);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key is consumed and answered with -1, which the ask listener turns into
		// onCanceled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.respond(-1);
			overridePendingTransition(R.anim.stay, R.anim.zoom_out);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
