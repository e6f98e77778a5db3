/*
 * Builds the system settings tab as a single Form holding labels and inputs for the server IP,
 * port, terminal type, language and configuration password. Edits reach the parent configuration
 * activity's controller through focus listeners, a touch-opened number prompt for the port, and
 * onFormEvent for the lookup boxes. updateScreenInfo copies the stored configuration into the
 * controls with the form listener detached, updateValores pushes the current text back, and
 * updateMessages reloads the label texts. The static activity field exposes the instance once
 * onCreate has finished.
 */
package icg.telecomanda.pantallas.config.tabs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.form.FormEventType;
import icg.telecomanda.controls.form.FormTextBoxLupa;
import icg.telecomanda.controls.form.OnFormEventListener;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.config.ConfigActivity1;
import icg.telecomanda.pantallas.numberprompt.NaturalPrompt;

public class TabSistema extends TabConfigBase implements OnFormEventListener{
	/**
	 * Assigned as the last step of onCreate, so it stays null until the first instance is fully
	 * built and then refers to the most recent one until that one is destroyed.
	 */
	public static Activity activity;
	private Form form;
	private TextView LIP;
	private TextView LPort;
	private TextView LTerminalType;
	private TextView LIdioma;
	private TextView LPassword;
	private EditText EIp;
	private EditText EPort;
	private EditText EPassword;
	private FormTextBoxLupa tbl;
	private FormTextBoxLupa ComboIdioma;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before createContent, so the parent link is set before any control or listener is
		// created.
		setParentActivity(ParentActivity.ConfigActivity);
		createContent();	
		activity = this;
	}

	@Override
	protected void onDestroy() {
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	private void createContent(){
		form = new Form(this, null);
		form.setFocusable(true);
	    form.setFocusableInTouchMode(true);
	    form.setBackgroundColor(-1052689);
		this.setContentView(form, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// The first argument is the control id that onFormEvent later switches on; label ids here
		// are odd and input ids even, except for 19.
		TextView LIP = form.addLabel(1, 20, 20, Messages.messages.getString("IP"), 400);
        LIP.setTextColor(Color.BLACK);
        this.LIP = LIP;
		EditText EIp = form.addTextBox(2, 20, 50, 210, false);
        EIp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // hasFocus is not checked, so this runs on both gaining and losing focus; blank
                // text is skipped, so clearing the box leaves the controller's previous IP in
                // place.
                if (EIp.getText().toString().trim().length()>0) {
                    parentConfigActivity.controller.setIP(EIp.getText().toString());
                }
            }
        });
        this.EIp = EIp;
        TextView LPort = form.addLabel(3, 20, 110, Messages.messages.getString("Puerto"), 400);
        LPort.setTextColor(Color.BLACK);
        this.LPort = LPort;
        EditText EPort = form.addTextBox(4, 20, 140, 210, true);
        EPort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Empty or non-numeric text such as "abc" makes Integer.valueOf throw, and the
				// catch swallows it, leaving the controller's port unchanged.
				try {
					parentConfigActivity.controller.setPort(Integer.valueOf(EPort.getText().toString()));
				} catch (Exception ex) {

                }
			}
		});
        // 19 is the same number used below as the password box's control id.
        EPort.setNextFocusForwardId(19);
        // TYPE_NULL keeps the soft keyboard from opening, so the port is edited through the
        // NaturalPrompt dialog opened by the touch listener instead.
        EPort.setInputType(InputType.TYPE_NULL);
        EPort.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                // Opening the prompt only on ACTION_UP gives one prompt per tap rather than one
                // per down or move event; returning false lets the EditText still handle the touch
                // itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    NaturalPrompt.ask(Messages.messages.getString("Puerto"), Integer.valueOf(EPort.getText().toString()),new NaturalPrompt.INaturalPromptResult() {
                        @Override
                        public void onResult(int value) {
                            // The chosen value is written into the box and then parsed back from
                            // that text, so the box and the controller end up with the same port.
                            EPort.setText(String.valueOf(value));
                            parentConfigActivity.controller.setPort(Integer.valueOf(EPort.getText().toString()));
                        }
                    });
                }
                return false;
            }
        });
        this.EPort = EPort;
        TextView LTerminalType = form.addLabel(5, 20, 200, Messages.messages.getString("TipoTerminal"), 400);
        LTerminalType.setTextColor(Color.BLACK);
        this.LTerminalType = LTerminalType;

        // Terminal type lookup box with id 6; its events reach onFormEvent case 6, which reloads
        // the list of terminal types.
        this.tbl = form.addTextBoxLupa(6, 20, 224, 420);

        TextView LIdioma = form.addLabel(15, 20, 294, Messages.messages.getString("Idioma"), 400);
        LIdioma.setTextColor(Color.BLACK);
        this.LIdioma = LIdioma;

        this.ComboIdioma = form.addTextBoxLupa(16, 20, 318, 300);

        TextView LPassword = form.addLabel(18, 20, 388, Messages.messages.getString("Password"), 400);
        LPassword.setTextColor(Color.BLACK);
        this.LPassword = LPassword;

        EditText EPassword = form.addTextBox(19, 20, 418, 210, false);
        EPassword.setTransformationMethod(new PasswordTransformationMethod());
        EPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Saved on every focus change, empty text included.
                parentConfigActivity.controller.setConfigurationPassword(EPassword.getText().toString());
            }
        });
        EPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consuming IME_ACTION_NEXT and hiding the keyboard ends input on the last field
                // instead of letting the default next action run.
                if (actionId == EditorInfo.IME_ACTION_NEXT){
                    InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }else
                    return false;
            }
        });
        this.EPassword = EPassword;

		setContentView(form);
		// Attached only after every control exists, so events cannot arrive while the form is
		// still being built.
		form.setOnFormEventListener(this);
	}
	
	@Override
	public void onFormEvent(Object sender, FormEventType eventType, int ID, Object value) {
		// Cases 4 and 2 go through this cast, which throws ClassCastException if the hosting
		// parent is not a ConfigActivity1; the other cases use parentConfigActivity.
		ConfigActivity1 parent=(ConfigActivity1) getParent();
		// Control ids: 2 IP, 4 port, 6 terminal type, 16 language, 19 password
		switch (ID){
			case 4:
				try {
					parent.controller.setPort(Integer.valueOf(EPort.getText().toString()));
				} catch (Exception e) {

                }
				break;
			case 2:
				parent.controller.setIP(EIp.getText().toString());
				break;
			case 19:
				parentConfigActivity.controller.setConfigurationPassword(EPassword.getText().toString());
				break;
			case 6:
				// Flushes the typed IP, port and password to the controller before terminal types
				// are loaded, so the load uses the values entered so far.
				updateValores();
				parentConfigActivity.HideKeyBoard(Messages.messages.getString("Cargando"));
				parentConfigActivity.controller.loadTerminalTypes();
				break;
			case 16:
				parentConfigActivity.HideKeyBoard("");
				parentConfigActivity.controller.getIdiomas();
				break;
		}
	}
	
	@Override
	public void updateScreenInfo(){
		// Detached so that any form events raised by the setText calls below are not handled and
		// written back to the controller; reattached at the end.
		form.setOnFormEventListener(null);
		EIp.setText(parentConfigActivity.config.getServer().getUrl());
		// Puts the cursor after the last character of the loaded IP.
		EIp.setSelection(EIp.getText().toString().length());
		try {
			EPort.setText(String.valueOf(parentConfigActivity.config.getServer().getPort()));
		} catch (Exception e) {

        }
		EPassword.setText(parentConfigActivity.config.getPasswords().getConfigurationPassword());
		ComboIdioma.setText(parentConfigActivity.config.getIdioma().getDescripcion());
		tbl.setText(parentConfigActivity.config.getServer().getTerminalType().getDescription());
		form.setOnFormEventListener(this);
	}
	
	@Override
	public void updateValores(){
		// Unlike the focus listener, the IP is set here even when blank.
		parentConfigActivity.controller.setIP(EIp.getText().toString());
		// An unparsable port such as "" is skipped; the password is saved regardless.
		try {
			parentConfigActivity.controller.setPort(Integer.valueOf(EPort.getText().toString()));
		} catch (Exception e) {

        }
		parentConfigActivity.controller.setConfigurationPassword(EPassword.getText().toString());
	}
	@Override
	public void updateMessages(){
		LIP.setText(Messages.messages.getString("IP"));
		LPort.setText(Messages.messages.getString("Puerto"));
		LIdioma.setText(Messages.messages.getString("Idioma"));
		LPassword.setText(Messages.messages.getString("Password"));
		LTerminalType.setText(Messages.messages.getString("TipoTerminal"));
		
		// Recalculated after the new texts are set, because a translated label can be longer or
		// shorter than the one it replaces.
		RecalcularAncho(LIP);
		RecalcularAncho(LPort);
		RecalcularAncho(LIdioma);
		RecalcularAncho(LPassword);
		RecalcularAncho(LTerminalType);
	}
	
}
