/*
 * Shows a modal prompt with two numeric fields that share one soft keyboard, and returns both
 * doubles to the caller. The static ask method puts two messages and two defaults into a Bundle
 * and starts the activity through Robot. Its listener unpacks a ValuesDoublePrompt from the
 * "VALORCAMPOS" extra and hands the values to IDoublePromptValuesResult. Tapping a field selects
 * it, and keyboard presses edit whichever field is selected. Accepting parses both fields with the
 * shared format, and a failure in either one ends the prompt as cancelled.
 */
package icg.telecomanda.pantallas.numberprompt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.complex.popup.SimpleDialog;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.bussiness.entities.ValuesDoublePrompt;
import icg.telecomanda.controls.NumericKeyboardFloat;
import icg.telecomanda.controls.OnSoftKeyClickedListener;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.numberprompt.layout.NumberPromptValuesLayoutController;
import icg.telecomanda1.R;

import java.text.DecimalFormat;
import java.text.ParseException;

public class DoublePromptValues extends TelecomandaActivity {
    public static final String MESSAGE1 = "message1";
    public static final String DEFAULT_VALUE1 = "defaultValue1";
    public static final String MESSAGE2 = "message2";
    public static final String DEFAULT_VALUE2 = "defaultValue2";
    @Inject
    private NumberPromptValuesLayoutController layout;
    private NumericKeyboardFloat keyboard;
    private TextView editText1;
    private TextView title1;
    private TextView editText2;
    private TextView title2;
    private TextView aceptar;
    private TextView cancelar;
    private SimpleDialog popup;
    /**
     * Used both to show defaults and to parse the typed text; "0.0#" gives one or two decimals,
     * e.g. 0.5 as "0.5" and 0.25 as "0.25".
     */
    private static final DecimalFormat format = new DecimalFormat("0.0#");
    private char decimalCharacter;
    /**
     * Shared by both fields: only the first key press of the whole prompt resets a field, so after
     * switching to the other field its default is edited, not replaced.
     */
    private boolean initialValue = true;
    /**
     * Exactly one of these two flags is true at a time: field one starts selected, and each
     * field's click handler always sets both flags as a pair.
     */
    private boolean selectedValue1 = true;
    private boolean selectedValue2 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.zoom_in, R.anim.stay);
        setBackgroundColor(0x00FFFFFF);
        // The second character of the formatted 1.1 is the locale decimal separator, e.g. ',' from
        // "1,1"; the '.' key inserts it so both fields stay parseable.
        decimalCharacter = format.format(1.1).charAt(1);
        createContent();
        registerEvents();
        applyLayout();
    }

    private void createContent() {
        addView(popup = new SimpleDialog());
        addView(keyboard = new NumericKeyboardFloat());
        addView(aceptar = new TextView(this));
        addView(cancelar = new TextView(this));
        addView(editText1 = new TextView(this));
        addView(title1 = new TextView(this));
        addView(editText2 = new TextView(this));
        addView(title2 = new TextView(this));

        popup.setBox(layout.getPopupBox());

        aceptar.setBackgroundResource(R.drawable.aceptar);
        aceptar.setText(Messages.messages.getString("OK"));
        aceptar.setGravity(Gravity.CENTER);
        aceptar.setTextColor(0xffffffff);

        cancelar.setBackgroundResource(R.drawable.cancelar);
        cancelar.setText(Messages.messages.getString("Cancel"));
        cancelar.setGravity(Gravity.CENTER);
        cancelar.setTextColor(0xffffffff);

        // The first field starts with the selected background to match selectedValue1 being true.
        editText1.setBackgroundResource(R.drawable.modal_text_box_selected);
        editText1.setTextColor(Color.WHITE);
        editText1.setTextSize(20);
        editText1.setGravity(Gravity.RIGHT);
        editText1.setPadding(editText1.getPaddingLeft(), editText1.getPaddingTop(), editText1.getPaddingRight() + 9, editText1.getPaddingBottom());

        // Defaults come from the Intent extras that ask always sets; a missing key reads as 0.
        editText1.setText(convertUnitsToString(getIntent().getExtras().getDouble(DEFAULT_VALUE1)));
        // Selecting a field only moves the highlight and the flags; the field's text is kept.
        editText1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText1.setBackgroundResource(R.drawable.modal_text_box_selected);
                editText2.setBackgroundResource(R.drawable.modal_text_box);
                selectedValue1 = true;
                selectedValue2 = false;
            }
        });
        title1.setTextColor(Color.WHITE);
        title1.setBackgroundResource(R.drawable.modal_title);
        title1.setTextSize(18);
        title1.setText(getIntent().getExtras().getString(MESSAGE1));

        editText2.setBackgroundResource(R.drawable.modal_text_box);
        editText2.setTextColor(Color.WHITE);
        editText2.setTextSize(20);
        editText2.setGravity(Gravity.RIGHT);
        editText2.setPadding(editText2.getPaddingLeft(), editText2.getPaddingTop(), editText2.getPaddingRight() + 9, editText2.getPaddingBottom());

        editText2.setText(convertUnitsToString(getIntent().getExtras().getDouble(DEFAULT_VALUE2)));
        editText2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText1.setBackgroundResource(R.drawable.modal_text_box);
                editText2.setBackgroundResource(R.drawable.modal_text_box_selected);
                selectedValue1 = false;
                selectedValue2 = true;
            }
        });
        title2.setTextColor(Color.WHITE);
        title2.setBackgroundResource(R.drawable.modal_title);
        title2.setTextSize(18);
        title2.setText(getIntent().getExtras().getString(MESSAGE2));

        popup.show();
    }

    private void registerEvents() {
        keyboard.setOnSoftKeyClickedListener(new OnSoftKeyClickedListener() {
            @Override
            public void onSoftKeyClicked(char value) {
                boolean wasInitialValue = initialValue;
                initialValue = false;
                // Picks the field to edit from the selection flags; because one flag is always
                // set, the null starting value is always replaced.
                TextView currentEditText = null;
                if (selectedValue1) {
                    currentEditText = editText1;
                } else if (selectedValue2) {
                    currentEditText = editText2;
                }
                // numeros del 0 al 9
                if (value >= '0' && value <= '9') {
                    // añadir numero al final
                    if (wasInitialValue) {
                        // The first key press of the prompt replaces the selected field's default
                        // with "0" before the digit is applied.
                        currentEditText.setText("0");
                    }
                    // Sign and separator count toward the nine characters, so "-12.5" leaves room
                    // for four more digits.
                    if (currentEditText.getText().length() >= 9) { //   digitos maximos :  9
                        return;
                    } else if (currentEditText.getText().equals("0")) {
                        currentEditText.setText("" + value);
                    } else {
                        currentEditText.setText(currentEditText.getText().toString() + value);
                    }
                } else if (value == '-') {
                    // cambiar el signo
                    if (currentEditText.getText().length() == 1 && currentEditText.getText().charAt(0) == '0') {
                        currentEditText.setText("-");
                    } else {
                        if (currentEditText.getText().toString().startsWith("-")) {
                            currentEditText.setText(currentEditText.getText().subSequence(1, currentEditText.getText().length()));
                        } else {
                            currentEditText.setText("-" + currentEditText.getText());
                        }
                    }
                } else if (value == '.') {
                    // añadir el separador decimal
                    if (currentEditText.getText().toString().indexOf(decimalCharacter) < 0) {
                       currentEditText.setText("" + currentEditText.getText() + decimalCharacter);
                    }
                } else if (value == '\t') {
                    // back
                    if (currentEditText.getText().length() <= 1) {
                        currentEditText.setText("0");
                    } else {
                        currentEditText.setText(currentEditText.getText().subSequence(0, currentEditText.getText().length() - 1));
                    }
                } else if (value == '\r') {
                    //enter
                    aceptar();
                }
            }
        });


        // The buttons here use plain click listeners, so there is no pressed background and no
        // release-inside check.
        aceptar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                aceptar();
            }
        });
        cancelar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports -1, which ask turns into onCanceled.
                setResult(-1);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.zoom_out);
            }
        });
    }

    private void aceptar() {
        try {
            // Both fields are parsed in order and either failure aborts the whole result, e.g.
            // field one "2.5" with field two "-" ends the prompt as cancelled and neither value is
            // returned.
            respond(format.parse(editText1.getText().toString()).doubleValue(), format.parse(editText2.getText().toString()).doubleValue());
        } catch (ParseException e) {
            e.printStackTrace();
            setResult(-1);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
        }
    }

    @Override
    protected void layout() {
        // Places each control through the injected controller, with separate input and title slots
        // for each field.
        layout.lay(popup);
        layout.lay(keyboard);
        layout.layInput1(editText1);
        layout.layTitle1(title1);
        layout.layInput2(editText2);
        layout.layTitle2(title2);
        layout.layAceptar(aceptar);
        layout.layCancelar(cancelar);
    }

    private void respond(double valor1, double valor2) {
        try {
            Intent i = new Intent();
            // Both values travel together in one ValuesDoublePrompt under "VALORCAMPOS", the key
            // ask reads back with getSerializable.
            ValuesDoublePrompt values = new ValuesDoublePrompt(valor1, valor2);
            i.putExtra("VALORCAMPOS", values);
            // 0 marks accepted values, -1 a cancelled prompt
            setResult(0, i);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
        } catch (Exception e) {

        }
    }

    /**
     * onCanceled is a no-op by default, so only onResult must be implemented.
     */
    public static abstract class IDoublePromptValuesResult {
        public abstract void onResult(double value1, double value2);

        public void onCanceled() {
        }
    }

    /**
     * Both defaults are 0.
     */
    public static final void ask(String message1, String message2, final IDoublePromptValuesResult response) {
        ask(message1, message2, 0, 0, response);
    }

    public static final void ask(String message1, String message2, final double defaultValue1, final double defaultValue2, final IDoublePromptValuesResult response) {
        // Null messages become empty strings so both titles always get text.
        if (message1 == null) {
            message1 = "";
        }
        if (message2 == null) {
            message2 = "";
        }
        final Robot robot = InjectorAccess.getInjector().getInstance(Robot.class);
        final Bundle parameters = new Bundle();
        String prueba = null;
        parameters.putSerializable("DoublePrompt", prueba);
        parameters.putString(MESSAGE1, message1);
        parameters.putDouble(DEFAULT_VALUE1, defaultValue1);
        parameters.putString(MESSAGE2, message2);
        parameters.putDouble(DEFAULT_VALUE2, defaultValue2);
        robot.request(DoublePromptValues.class, parameters, new IOnActivityResponseListener() {
            @Override
            public void onActivityResponse(int result, Intent data) {
                // Without a response object the result is dropped; code 0 casts the "VALORCAMPOS"
                // extra back to ValuesDoublePrompt and passes its two values, and any other code
                // calls onCanceled.
                if (response == null) {
                    return;
                }
                if (result == 0) {
                    ValuesDoublePrompt responseValues = (ValuesDoublePrompt) data.getExtras().getSerializable("VALORCAMPOS");
                    response.onResult(responseValues.getValue1(), responseValues.getValue2());
                } else {
                    response.onCanceled();
                }
            }
        });
    }

    private static String convertUnitsToString(double number) {
        // Whole numbers print without decimals, e.g. 4.0 as "4"; anything else, such as 4.5, goes
        // through format and shows as "4.5".
        int conversion = (int) number;
        if (conversion == number) {
            return "" + conversion;
        } else {
            return format.format(number);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and ends the prompt with -1, the same as the cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(-1);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
