/*
 * An Android screen that collects a card number, expiry month, expiry year and security code,
 * either typed on an on-screen numeric keypad or filled from a magnetic-track read through a
 * locally attached printer device. onCreate builds the views, places them through the injected
 * layout controller, starts the blinking prompt and, 200 ms later on a timer thread, opens the
 * printer and puts it into card-reading state. Keypad presses edit whichever field last gained
 * focus, held in currentEdit, and the Enter key walks focus down the same field chain. Accept
 * packs the track data and field texts into the result Intent; cancel stops reading, closes the
 * printer and finishes.
 */
package icg.telecomanda.pantallas.readcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.devices.printer.IPrinter;
import icg.common.android.devices.printer.OnPrinterListener;
import icg.common.android.devices.printer.PrinterFactory;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.controls.EditTextNumeric;
import icg.telecomanda.controls.NumericKeyboardLineal2;
import icg.telecomanda.controls.OnSoftKeyClickedListener;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.readcard.layout.IReadCardLayoutController;
import icg.telecomanda1.R;

import java.util.Timer;
import java.util.TimerTask;

public class ReadCardActivity extends TelecomandaActivity implements OnCommandListener, OnPrinterListener, OnSoftKeyClickedListener{

    /**
     * Injected; layout() hands every created view to it, so createContent must run first or it
     * would receive nulls.
     */
    @Inject
    private IReadCardLayoutController layoutcontroller;

    @Inject
    private TelecomandaConfig config;

    private TextView lNumTarjeta;
    private EditTextNumeric numTarjeta;
    private TextView lMesTarjeta;
    private TextView lAnyTarjeta;
    private EditTextNumeric mesTarjeta;
    private EditTextNumeric anyTarjeta;
    private TextView lcvcTarjeta;
    private EditTextNumeric cvcTarjeta;
    private TextView lLectura;

    private MainMenuReadCard menu;
    private NumericKeyboardLineal2 keyboard;
    /**
     * Target of every keypad press; set only by the focus listeners, so it stays null until a
     * field has been focused.
     */
    private EditTextNumeric currentEdit;

    /**
     * Stays null when the configured printer is remote, and every use below checks for that except
     * the listener callbacks, which are only registered on a real printer.
     */
    private volatile IPrinter printer;

    private volatile boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.zoom_in, R.anim.stay);
        
        // Keeps the system keyboard closed at start, since input comes from the on-screen keypad
        // or a card read.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        createContent();
        layout();
        registerEvents();
        blink();

        Progress.showText(Messages.messages.getString("Cargando"));
        // Opening the printer is deferred off the UI thread so the loading message can appear
        // first; initPrinter dismisses it when done.
        final Timer timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            initPrinter();
                        } finally {
                            timer.cancel();
                        }
                    }
                },200
        );

    }

    /**
     * Runs on the Timer thread. For a local printer it builds the driver from the configured model
     * name, address and port, tries to open it and, on success, arms card reading. The finally
     * block dismisses the loading message even when an exception escapes. If the screen was
     * destroyed meanwhile, the printer just opened is closed again.
     */
    private void initPrinter() {
        try {
            if (!config.getPrinter().isIsRemota()){
                String controllerName = config.getPrinter().getPrinterName(config.getPrinter().getModel());
                String ipPrinter = config.getPrinter().getAddress();

                IPrinter p = PrinterFactory.getPrinter(controllerName, ipPrinter, getPuertoComercia(), "");

                // Left at -1 if OpenPrinter throws, so a failed open skips arming the read but
                // still registers this activity as listener.
                int res = -1;

                try {
                    res = p.OpenPrinter();
                } catch (Exception ex){
                    ex.printStackTrace();
                }

                synchronized (this) {
                    if (destroyed) {
                        p.ClosePrinter();
                        return;
                    }
                    printer = p;

                    // 1 = printer opened
                    if (res == 1)
                        p.setPrinterStateReadCard();

                    p.setOnPrinterListener(this);
                }
            }else
                printer = null;
        }finally {
            Progress.dismiss();
        }
    }

    /**
     * Picks the TCP port passed to the printer driver. The first TEF config wins: if its type is 6
     * and its commerce code is not empty, that code is parsed as the port, otherwise the second
     * config is tried the same way.
     */
    private int getPuertoComercia(){
        int tipoTef = config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef();
        // Default used when no config applies or the parsed value is zero or negative; e.g. code
        // "3000" gives 3000, code "0" gives 2011.
        int puerto = 2011;
        // TEF type 6 takes its port from the commerce code
        try {
        if (tipoTef == 6
                && !config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getCommerceCode().isEmpty()){
            // A code that is not a whole number leaves the default port.
            puerto = Integer.parseInt(config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getCommerceCode());
            if (puerto <= 0)
                puerto = 2011;
        }else if(config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipoTef() == 6
                && !config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getCommerceCode().isEmpty()){
            puerto = Integer.parseInt(config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getCommerceCode());
            if (puerto <= 0)
                puerto = 2011;
        }
        } catch (NumberFormatException e) {
            puerto = 2011;
        }
        return puerto;

    }

    @Override
    protected void onDestroy() {
        // Releases the device when the screen goes away by any path, and nulls the field so later
        // callbacks see no printer.
        synchronized (this) {
            destroyed = true;
            if (printer != null) {
                printer.ClosePrinter();
                printer = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Creates all views and wires their listeners; must run before layout() and registerEvents(),
     * which use these fields.
     */
    public void createContent() {
        addView(menu=new MainMenuReadCard());

        addView(lNumTarjeta=new TextView(this, null));
        lNumTarjeta.setText(Messages.messages.getString("Tarjeta"));
        lNumTarjeta.setTextSize(18);
        lNumTarjeta.setTextColor(Color.BLACK);

        addView(numTarjeta=new EditTextNumeric(this));
        numTarjeta.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_button));
        numTarjeta.setTextColor(Color.BLACK);
        numTarjeta.setTextSize(20);
        numTarjeta.setMaxLines(1);
        // Sixteen digits at most; the number is masked with dots by the password transformation
        // below.
        numTarjeta.setMaxLength(16);
        numTarjeta.setTransformationMethod(new PasswordTransformationMethod());
        // Consuming the touch after running the native handler lets the field take focus and move
        // its cursor without the system keyboard appearing, so only the on-screen keypad edits it.
        numTarjeta.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType = numTarjeta.getInputType(); // backup the input type
                numTarjeta.setInputType(InputType.TYPE_NULL); // disable soft input
                numTarjeta.onTouchEvent(event); // call native handler
                numTarjeta.setInputType(inType); // restore input type
                return true; // consume touch event
            }
        });
        // Each field records itself as currentEdit on gaining focus; this is the only link between
        // focus and onSoftKeyClicked.
        numTarjeta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    currentEdit = numTarjeta;
                }
            }
        });

        addView(lMesTarjeta=new TextView(this, null));
        lMesTarjeta.setText(Messages.messages.getString("Mes"));
        lMesTarjeta.setTextSize(18);
        lMesTarjeta.setTextColor(Color.BLACK);

        addView(lAnyTarjeta=new TextView(this, null));
        lAnyTarjeta.setText(Messages.messages.getString("Any"));
        lAnyTarjeta.setTextSize(18);
        lAnyTarjeta.setTextColor(Color.BLACK);

        addView(mesTarjeta=new EditTextNumeric(this));
        mesTarjeta.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_button));
        mesTarjeta.setTextColor(Color.BLACK);
        mesTarjeta.setTextSize(20);
        mesTarjeta.setMaxLines(1);
        mesTarjeta.setMaxLength(2);
        mesTarjeta.setMinValue(0);
        mesTarjeta.setMaxValue(12);
        // Fixed ids let setNextFocusDownId chain month, year and CVC; numTarjeta gets no id
        // because nothing points back to it.
        mesTarjeta.setId(20);


        // Turns a month of "00" into "01"; the setText re-fires this watcher, but "01" no longer
        // matches, so it stops after one pass.
        mesTarjeta.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String mes = s.toString();
                if (mes.compareTo("00") == 0)
                    mesTarjeta.setText("01");

            }
        });

        mesTarjeta.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType = mesTarjeta.getInputType(); // backup the input type
                mesTarjeta.setInputType(InputType.TYPE_NULL); // disable soft input
                mesTarjeta.onTouchEvent(event); // call native handler
                mesTarjeta.setInputType(inType); // restore input type
                return true; // consume touch event
            }
        });
        mesTarjeta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    currentEdit = mesTarjeta;
                }
            }
        });

        addView(anyTarjeta=new EditTextNumeric(this));
        anyTarjeta.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_button));
        anyTarjeta.setTextColor(Color.BLACK);
        anyTarjeta.setTextSize(20);
        anyTarjeta.setMaxLines(1);
        anyTarjeta.setMaxLength(2);
        anyTarjeta.setMinValue(0);
        anyTarjeta.setMaxValue(99);
        anyTarjeta.setId(30);

        anyTarjeta.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType = anyTarjeta.getInputType(); // backup the input type
                anyTarjeta.setInputType(InputType.TYPE_NULL); // disable soft input
                anyTarjeta.onTouchEvent(event); // call native handler
                anyTarjeta.setInputType(inType); // restore input type
                return true; // consume touch event
            }
        });

        anyTarjeta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    currentEdit = anyTarjeta;
                }
            }
        });

        addView(lcvcTarjeta=new TextView(this, null));
        lcvcTarjeta.setText(Messages.messages.getString("CVC"));
        lcvcTarjeta.setTextSize(18);
        lcvcTarjeta.setTextColor(Color.BLACK);

        addView(cvcTarjeta=new EditTextNumeric(this));
        cvcTarjeta.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_button));
        cvcTarjeta.setTextColor(Color.BLACK);
        cvcTarjeta.setTextSize(20);
        cvcTarjeta.setMaxLines(1);
        cvcTarjeta.setMaxLength(3);
        cvcTarjeta.setMinValue(0);
        cvcTarjeta.setMaxValue(999);
        cvcTarjeta.setId(40);

        cvcTarjeta.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int inType = cvcTarjeta.getInputType(); // backup the input type
                cvcTarjeta.setInputType(InputType.TYPE_NULL); // disable soft input
                cvcTarjeta.onTouchEvent(event); // call native handler
                cvcTarjeta.setInputType(inType); // restore input type
                return true; // consume touch event
            }
        });

        cvcTarjeta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    currentEdit = cvcTarjeta;
                }
            }
        });


        // Reading prompt, shown or hidden every second by blink().
        lLectura = new TextView(this, null);
        lLectura.setMaxLines(3);
        lLectura.setTextSize(30);
        lLectura.setText(Messages.messages.getString("PaseTarjeta") + "...");
        lLectura.setTextColor(Color.BLACK);
        lLectura.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(lLectura);

        // Downward focus order number, month, year, CVC, matching the order
        // handleChangeFocusKeyboard uses for the Enter key.
        numTarjeta.setNextFocusDownId(mesTarjeta.getId());
        mesTarjeta.setNextFocusDownId(anyTarjeta.getId());
        anyTarjeta.setNextFocusDownId(cvcTarjeta.getId());

        // The keypad reports each key to onSoftKeyClicked through this activity.
        addView(keyboard = new NumericKeyboardLineal2());
        keyboard.setOnSoftKeyClickedListener(this);
    }

    public void registerEvents() {
        menu.setOnCommandListener(this);
    }

    @Override
    protected void layout() {
        // Each view goes to its own controller method; the year field goes through
        // layFechaTarjeta.
        layoutcontroller.lay(menu);

        layoutcontroller.layLNumTarjeta(lNumTarjeta);
        layoutcontroller.layNumTarjeta(numTarjeta);
        layoutcontroller.layLMesTarjeta(lMesTarjeta);
        layoutcontroller.layLAnyTarjeta(lAnyTarjeta);
        layoutcontroller.layMesTarjeta(mesTarjeta);
        layoutcontroller.layFechaTarjeta(anyTarjeta);
        layoutcontroller.layLCVC(lcvcTarjeta);
        layoutcontroller.layCVC(cvcTarjeta);
        layoutcontroller.lay(lLectura);
        layoutcontroller.lay(keyboard);
    }

    @Override
    public void onCommand(Object sender, int action) {
        if (sender == null)
            return;
        switch (action) {
            case 2: // accept
                // Card number, month and year must be non-empty; the CVC may be empty and is
                // returned as "".
                if (!numTarjeta.getText().toString().equalsIgnoreCase("")
                        && !mesTarjeta.getText().toString().equalsIgnoreCase("")
                            && !anyTarjeta.getText().toString().equalsIgnoreCase("")) {
                    Intent returnIntent = new Intent();
                    // Without a printer the three track extras are still sent as empty strings, so
                    // the caller always finds every key.
                    if (printer != null) {
                        returnIntent.putExtra("TRACK1", printer.getTrack1());
                        returnIntent.putExtra("TRACK2", printer.getTrack2());
                        returnIntent.putExtra("TRACK3", printer.getTrack3());
                    }else{
                        returnIntent.putExtra("TRACK1", "");
                        returnIntent.putExtra("TRACK2", "");
                        returnIntent.putExtra("TRACK3", "");
                    }

                    returnIntent.putExtra("NUMTARJETA", numTarjeta.getText().toString());
                    returnIntent.putExtra("MESTARJETA", mesTarjeta.getText().toString());
                    returnIntent.putExtra("ANYTARJETA", anyTarjeta.getText().toString());
                    returnIntent.putExtra("CVCTARJETA", cvcTarjeta.getText().toString());
                    // Result code 0, which is the value of RESULT_CANCELED, while the cancel
                    // branch returns RESULT_OK.
                    setResult(0, returnIntent);
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                }else
                    ShowError.ShowMsgWarning(this, Messages.messages.getString("Error"), Messages.messages.getString("DatosIncorrectos"));
                break;
            // Detaches the listener before cancelling so no further read callbacks reach this
            // finishing activity, then closes the device.
            case 1: // cancel
                if (printer != null) {
                    printer.setOnPrinterListener(null);
                    printer.cancelReadCard();
                    printer.ClosePrinter();
                }
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                break;
        }
    }

    @Override
    public void onFinish(boolean isError, String errorText) {

    }

    @Override
    public void onMessage(final String msg, TMessage msgType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                ShowError.ShowMsgError(getApplicationContext(), msg);
            }
        });
    }

    @Override
    public void onResultTestConnection(int resultCode) {

    }

    /**
     * On a read, a non-empty track 2 is split by the printer into number, month and year; an empty
     * track 2 re-arms reading so the user can swipe again.
     */
    @Override
    public void onCardReaded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!printer.getTrack2().equalsIgnoreCase("")) {
                    numTarjeta.setText(printer.getNumTarjeta(printer.getTrack2()));
                    mesTarjeta.setText(printer.getMesTarjeta(printer.getTrack2()));
                    anyTarjeta.setText(printer.getAnyTarjeta(printer.getTrack2()));
                    onCommand(ReadCardActivity.this, 2);
                }else
                    printer.setPrinterStateReadCard();
            }
        });
    }

    /**
     * Toggles the reading prompt once per second: a new thread sleeps 1000 ms, then posts the
     * toggle to the handler, and the toggle calls blink() again, so the cycle repeats with a fresh
     * thread each time.
     */
    private void blink() {
        // Created on the UI thread in onCreate, so posted runnables run there and may change
        // views.
        final Handler handler = new Handler();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed)
                            return;
                        final TextView txt = lLectura;
                        if (txt.getVisibility() == View.GONE) {
                            // Fade in: the start callback makes the view visible at alpha 0 so it
                            // rises from transparent to 1. Setting a listener replaces the one
                            // left by the fade-out on the same animator, so GONE is not applied
                            // again at the end.
                            txt.animate().translationY(0).alpha(1)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            super.onAnimationStart(animation);
                                            txt.setVisibility(View.VISIBLE);
                                            txt.setAlpha(0);
                                        }
                                    });
                        } else {
                            // Fade out, then GONE once the animation ends, which the next cycle
                            // reads to choose the fade-in branch.
                            txt.animate().translationY(0).alpha(0)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            txt.setVisibility(View.GONE);
                                        }
                                    });
                        }
                        blink();
                    }
                });

            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        onCommand(null, 1);
        // Every key still goes to the default handling, so Back finishes the screen through the
        // base class and onDestroy then closes the printer.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keypad input: '\t' deletes the last character, '\r' moves to the next field, any other
     * character is appended to currentEdit.
     */
    @Override
    public void onSoftKeyClicked(char character) {
        try {
            // Any exception here is swallowed, so a press before any field has focus, or a delete
            // on an empty field, has no effect.
            String aux = currentEdit.getText().toString();
            switch (character) {
                case '\t':
                    // E.g. "1234" becomes "123"; on "" the index -1 throws and the press is
                    // ignored.
                    String nuevo = aux.substring(0, aux.length() - 1);
                    currentEdit.setText(nuevo);
                    break;
                case '\r':
                    handleChangeFocusKeyboard();
                    break;
                default:
                    currentEdit.setText(aux + character);
                    break;
            }
            // Keeps the cursor at the end after setText, which would otherwise leave it at the
            // start.
            currentEdit.setSelection(currentEdit.getText().length());
        }catch (Exception ex){
        }
    }

    /**
     * Moves focus number, month, year, CVC; Enter on the CVC field does nothing since it is last.
     */
    private void handleChangeFocusKeyboard(){
        if (numTarjeta.isFocused()){
            mesTarjeta.requestFocus();
        }else if (mesTarjeta.isFocused()){
            anyTarjeta.requestFocus();
        } else if (anyTarjeta.isFocused()){
            cvcTarjeta.requestFocus();
        }
    }
}
