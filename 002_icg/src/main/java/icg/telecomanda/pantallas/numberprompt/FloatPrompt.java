/*
 * Shows a modal dialog with a numeric soft keyboard that edits a signed decimal number and returns
 * it to the caller as a float. Callers use the static ask methods, which put the message and
 * default value into a Bundle and launch this activity through Robot. onCreate builds the views,
 * attaches the key and button listeners and lays them out. Keystrokes edit the text of editText
 * directly, and accepting parses that text with the shared locale-dependent format. The float
 * returns as its raw bits in the integer response code, and the ask listener turns those bits back
 * into a float, treating Float.MAX_VALUE as a cancel.
 */
package icg.telecomanda.pantallas.numberprompt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.complex.popup.SimpleDialog;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.controls.NumericKeyboardFloat;
import icg.telecomanda.controls.OnSoftKeyClickedListener;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.numberprompt.layout.NumberPromptLayoutController;
import icg.telecomanda1.R;

import java.text.DecimalFormat;
import java.text.ParseException;

public class FloatPrompt extends TelecomandaActivity {
	private TextView aceptar;
	private TextView cancelar;
	private TextView editText;
	private TextView title;
	private SimpleDialog popup;
	private NumericKeyboardFloat keyboard;
	@Inject
	private NumberPromptLayoutController layout;
	/**
	 * True until the first soft key press, so that the first digit replaces the default shown in
	 * editText instead of being appended to it.
	 */
	private boolean initialValue = true;
	private char decimalCharacter;
	public static final String MESSAGE = "message";
	public static final String DEFAULT_VALUE = "defaultValue";
	/**
	 * This one pattern is used for display, for parsing and for finding the decimal separator; it
	 * keeps at least one and at most two decimals and follows the default locale, so entered text
	 * and parsing agree.
	 */
	private static final DecimalFormat format = new DecimalFormat("0.0#");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		setBackgroundColor(0xffffff);
		
		// Locale-dependent decimal separator, taken from the formatted "1.1"
		decimalCharacter = format.format(1.1f).charAt(1);
		
		// The order matters: registerEvents attaches listeners to views that createContent
		// creates, and the layout places those views afterwards.
		this.createContent();
		this.registerEvents();
		this.applyLayout();
	}

	private void createContent(){
		popup = new SimpleDialog();
		this.addView(popup);
		
		keyboard = new NumericKeyboardFloat();
		this.addView(keyboard);
		
		aceptar = new TextView(this);
		this.addView(aceptar);

		cancelar = new TextView(this);
		this.addView(cancelar);

		editText = new TextView(this);
		this.addView(editText);

		title = new TextView(this);
		this.addView(title);

		// Reads the injected layout controller, so the injection must already be in place when
		// createContent runs.
		popup.setBox(layout.getPopupBox());

		aceptar.setBackgroundResource(R.drawable.aceptar);
		aceptar.setText(Messages.messages.getString("OK"));
		aceptar.setGravity(Gravity.CENTER);
		aceptar.setTextColor(0xffffffff);

		cancelar.setBackgroundResource(R.drawable.cancelar);
		cancelar.setText(Messages.messages.getString("Cancel"));
		cancelar.setGravity(Gravity.CENTER);
		cancelar.setTextColor(0xffffffff);

		editText.setBackgroundResource(R.drawable.modal_text_box);
		editText.setTextColor(0xffffffff);
		editText.setTextSize(20);
		editText.setGravity(Gravity.RIGHT);
		editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), editText.getPaddingRight() + 9, editText.getPaddingBottom());
		// Whole defaults show without decimals and others go through the format; for example, 3.0
		// becomes "3" and 2.5 becomes "2.5".
		editText.setText(convertUnitsToString(getIntent().getExtras().getDouble(DEFAULT_VALUE)));

		title.setTextColor(0xffffffff);
		title.setBackgroundResource(R.drawable.modal_title);
		title.setTextSize(18);
		title.setText(getIntent().getExtras().getString(MESSAGE));

		popup.show();
	}

	private void registerEvents(){
		keyboard.setOnSoftKeyClickedListener(new OnSoftKeyClickedListener() {
			@Override
			public void onSoftKeyClicked(char key) {
				// The old flag is kept so that this press still knows it is the first, while every
				// key, not just a digit, clears the flag.
				boolean lastFirstClick = initialValue;
				initialValue = false;

				if (key >= '0' && key <= '9'){
					// Resetting to "0" lets the "0" case below replace it, so the first digit
					// starts a fresh number.
					if (lastFirstClick){
						editText.setText("0");
					}

					// Caps the text at nine characters, counting the sign and the separator, and
					// drops any further digits.
					if (editText.getText().length() >= 9)
						return;

					if (editText.getText().equals("0"))
						editText.setText(""+key);
					else
						editText.setText(editText.getText().toString() + key);
				}
				else if (key == '-') {
					// A lone "0" becomes just "-" so that the next digit follows the sign; for
					// example, '-' then '7' turns "0" into "-7".
					if (editText.getText().length() == 1 && editText.getText().charAt(0) == '0'){
						editText.setText("-");
						return;
					}

					// Otherwise the key toggles the sign: "12" becomes "-12", and pressing again
					// gives "12".
					if (editText.getText().toString().startsWith("-"))
						editText.setText(editText.getText().subSequence(1, editText.getText().length()));
					else
						editText.setText("-" + editText.getText());
				} 
				else if (key == '.') {
					// Appends the locale separator found in onCreate only once; later presses are
					// ignored.
					if (editText.getText().toString().indexOf(decimalCharacter) < 0)
						editText.setText("" +  editText.getText() + decimalCharacter);

				}
				else if (key == '\t') {
					// Acts as a backspace that never leaves the field empty: "5" becomes "0",
					// while "-5" becomes "-".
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
				// only when the finger lifts inside the button, in view-local coordinates, so
				// dragging off before lifting cancels it.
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

				// Consuming every event makes sure the ACTION_UP after an ACTION_DOWN still
				// reaches this listener.
				return true;
			}
		});

		cancelar.setOnTouchListener(new View.OnTouchListener(){
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event){
				v.performClick();
				int action = event.getAction();

				switch (action){
					case MotionEvent.ACTION_DOWN:
						cancelar.setBackgroundResource(R.drawable.cancelar_hover);
						break;

					case MotionEvent.ACTION_UP:
						cancelar.setBackgroundResource(R.drawable.cancelar);

						float x = event.getX();
						float y = event.getY();

						// Uses the same in-bounds check as the accept button, then answers the
						// cancel value, Float.MAX_VALUE, through respond.
						if (y <= v.getHeight() && y >= 0 && x <= v.getWidth() && x >= 0){
							respond(Float.MAX_VALUE);
						}
						break;
				}

				return true;
			}
		});	
	}

	private void aceptar(){		
		this.respond(this.result());
	}
	
	/**
	 * Parses with the same locale format used for display. Text it cannot read yields
	 * Float.MAX_VALUE, which the ask listener reports as onCanceled instead of onResult.
	 */
	private float result(){
		try {
			return format.parse(editText.getText().toString()).floatValue();
		} catch (ParseException e) {
			e.printStackTrace();
			
			return Float.MAX_VALUE;
		}
	}
	
	@Override
	protected void layout() {
		// The injected controller places each view, with separate methods for the input, the title
		// and the two buttons.
		layout.lay(popup);
		layout.lay(keyboard);
		layout.layInput(editText);
		layout.layTitle(title);
		layout.layAceptar(aceptar);
		layout.layCancelar(cancelar);
	}
	
	// The float travels as its raw bits in the integer response code
	private void respond(float result){
		// Float.floatToRawIntBits keeps every bit, so Float.intBitsToFloat in the ask listener
		// rebuilds the exact value; for example, 1.5f travels as 0x3FC00000.
		respond(Float.floatToRawIntBits(result));
		overridePendingTransition(R.anim.stay, R.anim.zoom_out);
	}
	
	/**
	 * Callback for ask: onResult must be implemented, while onCanceled does nothing unless it is
	 * overridden.
	 */
	public abstract static class IFloatPromptResult{
		public abstract void onResult(float result);
		public void onCanceled(){}
	}

	public static final void ask(String message, IFloatPromptResult result){
		FloatPrompt.ask(message, 0, result);
	}
	
	/**
	 * A null message is shown as empty. The default travels as a double and is displayed through
	 * convertUnitsToString.
	 */
	public static final void ask(String message, double cantDefault, IFloatPromptResult result) {
		message = message == null ? "" : message;
	
		Robot robot = InjectorAccess.getInjector().getInstance(Robot.class);
		Bundle bundle = new Bundle();
		bundle.putString(FloatPrompt.MESSAGE, message);
	
		bundle.putDouble(FloatPrompt.DEFAULT_VALUE, cantDefault);
	
		robot.request(FloatPrompt.class, bundle, new IOnActivityResponseListener() {
			@Override
			public void onActivityResponse(int resultCode, Intent data) {
				// Without a callback, the response is ignored.
				if (result == null)
					return;

				float floatValue = Float.intBitsToFloat(resultCode);
				
				if (floatValue == Float.MAX_VALUE)
					result.onCanceled();
				else 
					result.onResult(floatValue);
			}
		});
	}
	
	private static String convertUnitsToString(double units){
		String value;
		// Casting drops the fraction, so equality holds only for whole numbers within int range;
		// fractional or larger values go through the format.
		int units1 = (int) units;
		
		if (units1 == units){
			value = "" + units1;
		}else{
			value = format.format(units);
		}
		return value;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and answers the cancel value, as the cancel button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			respond(Float.MAX_VALUE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
