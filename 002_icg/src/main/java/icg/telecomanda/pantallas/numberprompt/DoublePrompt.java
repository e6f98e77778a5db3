/*
 * Shows a modal numeric prompt as an activity and returns one double to the caller. The static ask
 * method packs a message and a default value into a Bundle and starts the activity through Robot.
 * The listener it passes turns the result code into a call on IDoublePromptResult. Inside,
 * onCreate builds the views, wires the soft keyboard and the two buttons, then lays them out. Keys
 * edit the text of a single field, and accepting parses that text with the shared format and
 * finishes with the value under "VALOR".
 */
package icg.telecomanda.pantallas.numberprompt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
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

public class DoublePrompt extends TelecomandaActivity {

    public static final String MESSAGE = "message";
    public static final String DEFAULT_VALUE = "defaultValue";
    @Inject
    private NumberPromptLayoutController layout;
    private NumericKeyboardFloat keyboard;
    private TextView editText;
    private TextView title;
    private TextView aceptar;
    private TextView cancelar;
    private SimpleDialog popup;
    /**
     * Shared by display and parsing: "0.0#" keeps at least one and at most two decimals, so 1.25
     * shows as "1.25" and 1.2 as "1.2", and parsing accepts the same locale separator the keyboard
     * inserts.
     */
    private static final DecimalFormat format = new DecimalFormat("0.0#");
    private char decimalCharacter;
    /**
     * True until the first soft key press; a digit typed while it is set first resets the field to
     * "0", so the default value is replaced rather than extended.
     */
    private boolean initialValue=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.zoom_in, R.anim.stay);
        setBackgroundColor(0x00FFFFFF);
        // Formats 1.1 and takes its second character to learn the locale's decimal separator, e.g.
        // "1,1" yields ','; the '.' key then inserts this character so the text stays parseable by
        // format.
        decimalCharacter =format.format(1.1).charAt(1);
        // Views must exist before registerEvents attaches listeners to them, and layout runs last
        // once everything has been added.
        createContent();
        registerEvents();
        applyLayout();
    }

    private void createContent() {
        addView(popup = new SimpleDialog());
        addView(keyboard = new NumericKeyboardFloat());
        addView(aceptar = new TextView(this));
        addView(cancelar = new TextView(this));
        addView(editText = new TextView(this));
        addView(title = new TextView(this));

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
        editText.setTextColor(Color.WHITE);
        editText.setTextSize(20);
        editText.setGravity(Gravity.RIGHT);
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), editText.getPaddingRight() + 9, editText.getPaddingBottom());

        // The default is shown without decimals when it is whole, e.g. 5.0 as "5"; the Intent must
        // carry extras, which ask always sets.
        editText.setText(convertUnitsToString(getIntent().getExtras().getDouble(DEFAULT_VALUE)));

        title.setTextColor(Color.WHITE);
        title.setBackgroundResource(R.drawable.modal_title);
        title.setTextSize(18);
        title.setText(getIntent().getExtras().getString(MESSAGE));

        popup.show();
    }

    private void registerEvents() {
        keyboard.setOnSoftKeyClickedListener(new OnSoftKeyClickedListener() {

            @Override
            public void onSoftKeyClicked(char value) {
                // The flag is cleared on any key, so if the first key is '-', '.' or back, the
                // default value stays and is edited instead of replaced.
                boolean wasInitialValue =initialValue;
                initialValue=false;
                // numeros del 0 al 9
                if (value >= '0' && value <= '9') {
                    // añadir numero al final
                    if (wasInitialValue) {
                        editText.setText("0");
                    }
                    // The limit counts every character, including sign and separator, e.g.
                    // "-1234.567" is already nine, so further digits are ignored.
                    if (editText.getText().length() >= 9) { //   digitos maximos :  9
                        return;
                    } else if (editText.getText().equals("0")) {
                        editText.setText("" + value);
                    } else {
                        editText.setText(editText.getText().toString() + value);
                    }
                } else if (value == '-') {
                    // cambiar el signo
                    if (editText.getText().length() == 1 && editText.getText().charAt(0) == '0') {
                        editText.setText("-");
                    } else {
                        if (editText.getText().toString().startsWith("-")) {
                            editText.setText(editText.getText().subSequence(1, editText.getText().length()));
                        } else {
                            editText.setText("-" + editText.getText());
                        }
                    }
                } else if (value == '.') {
                    // añadir el separador decimal
                    if (editText.getText().toString().indexOf(decimalCharacter) < 0) {
                        editText.setText("" + editText.getText() + decimalCharacter);
                    }
                } else if (value == '\t') {
                    // back
                    if (editText.getText().length() <= 1) {
                        editText.setText("0");
                    } else {
                        editText.setText(editText.getText().subSequence(0, editText.getText().length() - 1));
                    }
                } else if (value == '\r') {
                    //enter
                    aceptar();
                }
            }
        });

        aceptar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                // Pressing swaps to the hover background; release restores it and accepts only
                // when the finger lifts inside the button, since event coordinates are relative to
                // the view, so sliding off cancels the tap.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        aceptar.setBackgroundResource(R.drawable.aceptar_hover);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        aceptar.setBackgroundResource(R.drawable.aceptar);
                        float x = event.getX();
                        float y = event.getY();
                        if (y <= v.getHeight() && y >= 0 && x <= v.getWidth() && x >= 0)
                            aceptar();
                        break;
                    }
                }
                // Consuming every event, including ACTION_DOWN, is what lets the matching
                // ACTION_UP reach this listener.
                return true;
            }
        });

        cancelar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        cancelar.setBackgroundResource(R.drawable.cancelar_hover);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        cancelar.setBackgroundResource(R.drawable.cancelar);
                        float x = event.getX();
                        float y = event.getY();
                        // Same inside-bounds check as the accept button; a valid release ends the
                        // prompt with -1, which ask reports through onCanceled.
                        if (y <= v.getHeight() && y >= 0 && x <= v.getWidth() && x >= 0) {
                            setResult(-1);
                            finish();
                            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                        }
                        break;
                    }
                }
                return true;
            }
        });
    }

    private void aceptar() {
        try {
            // Parses with the same format used for display, so text like "3.5" in the current
            // locale becomes 3.5.
            respond(format.parse(editText.getText().toString()).doubleValue());
        } catch (ParseException e) {
            e.printStackTrace();
            setResult(-1);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
        }
    }

    @Override
    protected void layout() {
        // Positions every view through the injected controller, which has a separate method for
        // each kind of control.
        layout.lay(popup);
        layout.lay(keyboard);
        layout.layInput(editText);
        layout.layTitle(title);
        layout.layAceptar(aceptar);
        layout.layCancelar(cancelar);
    }

    /**
     * Returns the value under the "VALOR" key that ask reads back, then closes with the zoom-out
     * animation.
     */
    private void respond(double valor) {
        Intent i = new Intent();
        i.putExtra("VALOR", valor);
        // 0 marks an accepted value, -1 a cancelled prompt
        setResult(0, i);
        finish();
        overridePendingTransition(R.anim.stay, R.anim.zoom_out);
    }

    /**
     * onCanceled does nothing by default, so callers only need to implement onResult.
     */
    public static abstract class IDoublePromptResult {
        public abstract void onResult(double value);

        public void onCanceled() {
        }
    }

    /**
     * Uses 0 as the default value.
     */
    public static final void ask(String message, IDoublePromptResult response) {
        ask(message, 0, response);
    }

    public static final void ask(String message, final double defaultValue, final IDoublePromptResult response) {
        // A null message is replaced by an empty string so the title always has text.
        if (message == null) {
            message = "";
        }
        final Robot robot = InjectorAccess.getInjector().getInstance(Robot.class);
        final Bundle parameters = new Bundle();
        parameters.putString(MESSAGE, message);
        parameters.putDouble(DEFAULT_VALUE, defaultValue);
        robot.request(DoublePrompt.class, parameters, new IOnActivityResponseListener() {
            @Override
            public void onActivityResponse(int result, Intent data) {
                // With no response object the result is dropped; otherwise code 0 delivers "VALOR"
                // (0 if missing) and every other code, including -1, counts as cancelled.
                if (response == null) {
                    return;
                }
                if (result == 0) {
                    double valor = data.getExtras().getDouble("VALOR", 0);
                    response.onResult(valor);
                } else {
                    response.onCanceled();
                }
            }
        });
    }

    private static String convertUnitsToString(double number) {
        // Casting truncates toward zero, so the comparison holds only for whole numbers: 7.0 gives
        // "7", while 7.25 differs from 7 and goes through format to "7.25".
        int conversion = (int) number;
        if (conversion == number) {
            return "" + conversion;
        } else {
            return format.format(number);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is treated as cancel and consumed, so it ends the prompt with -1 instead of
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(-1);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
