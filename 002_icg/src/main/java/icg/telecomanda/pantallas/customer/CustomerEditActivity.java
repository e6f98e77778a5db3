/*
 * An Android screen that edits one customer record. The caller hands the record over through
 * static fields set by navigate before the activity starts. onCreate builds a form of labels and
 * read-only text boxes and copies the customer into them. Touching a box opens a dialog whose text
 * is written back to the box and into the customer, and "Next" chains on to the box whose id is
 * one higher. Accept (command 2, also the back key) may first ask the controller to verify a
 * changed NIF; the controller's callback re-enters accept, which then returns the customer to the
 * caller after a 200 ms timer. Cancel restores the customer as it came, initial NIF included, and,
 * for a new customer, asks the controller to delete it before finishing.
 */
package icg.telecomanda.pantallas.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.customersellection.ICustomerSellectionController;
import icg.telecomanda.bussiness.controllers.customersellection.OnCustomerEditSellectionControllerListener;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.Regimfact;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.OnPressedListener;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.form.FormTextBoxLupa;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.customer.controls.CustomerEditMainMenu;
import icg.telecomanda.pantallas.customer.controls.layout.ICustomerLayoutController;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.regimfact.RegimfactActivity;
import icg.telecomanda1.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomerEditActivity extends TelecomandaActivity implements OnCommandListener, OnCustomerEditSellectionControllerListener, OnPressedListener {
	
	/**
	 * Public request code for callers; navigate itself takes the request code as an argument and
	 * does not read this value.
	 */
	public static final int REQUEST_CUSTOMEREDIT=21;
	private CustomerEditMainMenu menu;
	private Form form;
	private EditText Name;
	private EditText Nif;
	private EditText Phone1;
	private EditText Phone3;
	private EditText Address;
	private EditText PostalCode;
	private EditText City;
	private EditText Email;
	private FormTextBoxLupa RegFact;
	
	/**
	 * The customer and its new flag are static because navigate stores them before the Intent is
	 * started and the Intent carries no extras; a later navigate call overwrites them for every
	 * instance.
	 */
	private static boolean nuevo;
	private static Customer cliente;
	/**
	 * Snapshot of the NIF taken by initCliente; Cancel restores it and VerificarNif compares
	 * against it to decide whether a check is needed.
	 */
	private static String nifInicial = "";
	/**
	 * Snapshot of the whole customer taken by initCliente; Cancel copies it back, so edits made
	 * through the dialogs do not stay in the caller's customer.
	 */
	private static Customer clienteInicial = new Customer();
	/**
	 * True only after the controller has accepted a changed NIF; it lets accept finish and stops
	 * SetValueCustomerFocused from overwriting the accepted NIF.
	 */
	private static boolean nifVerificado = false;
	
	private Activity context;
	
	/**
	 * Height handed to the layout controller for the form in layout().
	 */
	private int actualHeight = 800;
	
	@Inject
	protected TelecomandaConfig config;
	@Inject
	private ICustomerLayoutController layoutcontroller;
	@Inject
	private ICustomerSellectionController controller;
	
	private View.OnTouchListener touchListener;
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.lock, R.anim.stay);
		Progress.showMessage("Cargando");
		// Reset so a verification left over from an earlier instance cannot skip the check for
		// this customer.
		nifVerificado = false;
		context = this;
		// Order matters: the views must exist before listeners are registered and before
		// initCliente fills them.
		createContent();
		registerEvents();
		applyLayout();
		initCliente();
		Progress.dismiss();
	}
	
	private void createContent(){
		touchListener = new View.OnTouchListener() {			
			// Acts on ACTION_UP only, and returns false so the box still gets its normal touch
			// handling.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
                	promptValue(v, event);
				}
		        return false;
			}
		};
		menu = new CustomerEditMainMenu();
		addView(menu);
		
		form = new Form(this, null);
		form.setId(64519);
		addView(form);
		// Labels get ids 1 to 9 and their text boxes 101 to 109; promptValue finds a box's label
		// at id minus 100, and nextControl finds the next box at id plus one.
		TextView tvNombre = form.addLabel(1, 8, 4, Messages.messages.getString("Nombre"), 200); 
		tvNombre.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvNombre.setTextColor(Color.BLACK);
		TextView tvNif = form.addLabel(2, 8, 74, Messages.messages.getString("Nif"), 200);
		tvNif.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvNif.setTextColor(Color.BLACK);
		TextView tvPhone1 = form.addLabel(3, 8, 144, Messages.messages.getString("Telefono"), 200); 
		tvPhone1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvPhone1.setTextColor(Color.BLACK);
		TextView tvPhone2 = form.addLabel(4, 8, 214, Messages.messages.getString("Movil"), 200); 
		tvPhone2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvPhone2.setTextColor(Color.BLACK);
		TextView tvAddress = form.addLabel(5, 8, 284, Messages.messages.getString("Direccion"), 200);
		tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvAddress.setTextColor(Color.BLACK);
		TextView tvPostalCode = form.addLabel(6, 8, 354, Messages.messages.getString("CodPostal"), 200);
		tvPostalCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvPostalCode.setTextColor(Color.BLACK);
		TextView tvCity = form.addLabel(7, 8, 424, Messages.messages.getString("Poblacion"), 200);
		tvCity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvCity.setTextColor(Color.BLACK);
		TextView tvEmail = form.addLabel(8, 8, 494, Messages.messages.getString("Email"), 200);  
		tvEmail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvEmail.setTextColor(Color.BLACK);
		TextView tvRegFact = form.addLabel(9, 8, 564, Messages.messages.getString("RegFacturacion"), 400);  
		tvRegFact.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvRegFact.setTextColor(Color.BLACK);
		
		Name = form.addTextBox(101, 5, 24, 460);
		Name.setHeight(68);
    	Name.setBackgroundResource(R.drawable.textbox);
    	// With no input type and no focus, the keyboard never opens on the box itself, so text is
    	// entered only through the dialog in promptValue.
    	Name.setInputType(InputType.TYPE_NULL);
    	Name.setFocusable(false);
    	Name.setOnTouchListener(touchListener);
    	
		Nif = form.addTextBox(102, 5, 94, 300);
		Nif.setHeight(68);
		Nif.setBackgroundResource(R.drawable.textbox);
		Nif.setInputType(InputType.TYPE_NULL);
		Nif.setFocusable(false);
		
    	Nif.setOnTouchListener(touchListener);
    	
		Phone1 = form.addTextBox(103, 5, 164, 300);
		Phone1.setHeight(68);
		Phone1.setBackgroundResource(R.drawable.textbox);
		Phone1.setInputType(InputType.TYPE_NULL);
		Phone1.setFocusable(false);
		
    	Phone1.setOnTouchListener(touchListener);
    	
		
		Phone3 = form.addTextBox(104, 5, 234, 300);
		Phone3.setHeight(68);
		Phone3.setBackgroundResource(R.drawable.textbox);
		Phone3.setInputType(InputType.TYPE_NULL);
		Phone3.setFocusable(false);
		
    	Phone3.setOnTouchListener(touchListener);
    	
		
		Address = form.addTextBox(105, 5, 304, 460);
		Address.setHeight(68);
		Address.setBackgroundResource(R.drawable.textbox);
		Address.setInputType(InputType.TYPE_NULL);
		Address.setFocusable(false);
		
    	Address.setOnTouchListener(touchListener);
    	
		
		PostalCode = form.addTextBox(106, 5, 374, 150);
		PostalCode.setHeight(68);
		PostalCode.setBackgroundResource(R.drawable.textbox);
		PostalCode.setInputType(InputType.TYPE_NULL);
		PostalCode.setFocusable(false);
		
    	PostalCode.setOnTouchListener(touchListener);
    	
		
		City = form.addTextBox(107, 5, 444, 300);
		City.setHeight(68);
		City.setBackgroundResource(R.drawable.textbox);
		City.setInputType(InputType.TYPE_NULL);
		City.setFocusable(false);
		
    	City.setOnTouchListener(touchListener);
    	
		
		Email = form.addTextBox(108, 5, 514, 300);
		Email.setHeight(68);
		Email.setBackgroundResource(R.drawable.textbox);
		Email.setInputType(InputType.TYPE_NULL);
		Email.setFocusable(false);
		
    	Email.setOnTouchListener(touchListener);
		
		// The lupa box gets no touch listener; pressing it reaches onPressed instead. "Next" from
		// Email looks up id 109, and a dialog opens only if that view is a TextView.
		RegFact = form.addTextBoxLupa(109, 5, 579, 100);
	}
	
	private void promptValue(final View v, final MotionEvent event){
    	AlertDialog.Builder alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);

    	// All boxes are reset to the plain background so that only the touched one shows as
    	// selected.
    	Name.setBackgroundResource(R.drawable.textbox);
    	Nif.setBackgroundResource(R.drawable.textbox);
    	Phone1.setBackgroundResource(R.drawable.textbox);
    	Phone3.setBackgroundResource(R.drawable.textbox);
    	Address.setBackgroundResource(R.drawable.textbox);
    	PostalCode.setBackgroundResource(R.drawable.textbox);
    	City.setBackgroundResource(R.drawable.textbox);
    	Email.setBackgroundResource(R.drawable.textbox);
    	
    	if(v instanceof TextView){
    		v.setBackgroundResource(R.drawable.textbox_select);
    	}
    	
    	// The label of each text box has the text box id minus 100
    	int findViewId = v.getId() - 100;
    	// For example, touching Phone3 (id 104) uses label 4, "Movil", as the dialog title.
    	TextView view = (TextView)this.findViewById(findViewId);
    	alert.setTitle(view.getText());

    	// Set an EditText view to get user input 
    	final EditText input = new EditText(context);
    	input.setInputType(InputType.TYPE_CLASS_TEXT);
    	// Pre-fills the dialog with the box's current text, so OK without edits leaves the value
    	// unchanged.
    	input.setText(((EditText)v).getText());
    	input.setTextColor(Color.WHITE);
    	input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    	alert.setView(input);

    	alert.setPositiveButton(Messages.messages.getString("Next"), new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int whichButton) {

    		((TextView)v).setText(input.getText().toString());
    		SetValueCustomerFocused();
    		nextControl(v, input, event);
    		}
    	});

    	alert.setNeutralButton(Messages.messages.getString("Cancel"), new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int whichButton) {
    		  	InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    		dialog.cancel();
    	  }
    	});

    	// The negative button, labelled OK, stores the value like "Next" but opens no further
    	// dialog.
    	alert.setNegativeButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
      	public void onClick(DialogInterface dialog, int whichButton) {
      			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	    		imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

      			((TextView)v).setText(input.getText().toString());
      			SetValueCustomerFocused();
      		}
      	});

    	input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    	    public void onFocusChange(View view, boolean hasFocus) {
    	    	// Posting delays the keyboard request until the focus change has completed and the
    	    	// dialog window exists.
    	    	input.post(new Runnable() {
                    public void run() {
                    	InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			    		imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
    	    }
    	});

    	alert.show();

    	// Requesting focus after show triggers the focus listener above, which brings up the
    	// keyboard.
    	input.requestFocus();
    }
	
	private void nextControl(View v, EditText input, MotionEvent event){
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
    	// For example, "Next" on Nif (102) opens the dialog for Phone1 (103).
    	int nextViewId = ((TextView)v).getId() + 1;
    	View childView = this.findViewById(nextViewId);
    	
    	// The chain stops when no view has the next id or that view is not a TextView.
    	if(childView != null && childView instanceof TextView){
    		childView.requestFocus();
        	promptValue(childView, event);
    	}
	}
	
	@Override
	protected void layout(){
		layoutcontroller.lay(menu);
		layoutcontroller.lay(form, actualHeight);
	}
	
	
	/**
	 * With a null customer a blank one with id -1 is created and the nuevo argument is ignored in
	 * favour of true; otherwise the given customer is marked with the new flag as passed.
	 */
	public static void navigate(Activity parent, int requestcode,Customer cliente, boolean nuevo){
		Intent intent = new Intent(parent, CustomerEditActivity.class);
		if (cliente == null){
			CustomerEditActivity.cliente = new Customer(); 
			CustomerEditActivity.nuevo = true;
			CustomerEditActivity.cliente.setId(-1);
		}
		else{
			cliente.setNew(nuevo);
			CustomerEditActivity.nuevo = nuevo;
			CustomerEditActivity.cliente = cliente; 
		}
		parent.startActivityForResult(intent, requestcode);
	}
	
	private void registerEvents() {
		menu.setOnCommandListener(this);
		controller.setOnCustomerEditSellectionControllerListener(this);
		RegFact.setOnPressedListener(this);
	}	
	
	@Override
	public void onMessage(final String message, TMessage tipo) {
		// The controller may call back off the UI thread, so the progress dialog and error dialog
		// are handled on the UI thread.
		runOnUiThread(new Runnable() {
    		public void run() {
    			Progress.dismiss();
		        ShowError.setOnShowErrorListener(null);
		        ShowError.ShowMsgError(context, message);
    		}
    	});
	}
	
	@Override
	public void onCommand(Object sender, int command) {
		
		switch(command) {
		// Restores the initial NIF and the other fields so unaccepted edits are discarded. An
		// existing customer finishes at once with RESULT_OK and no data; a new one is deleted
		// first, and finishing waits for onDeleteCustomerFinish.
		case 1: //Cancelar
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    		imm.hideSoftInputFromWindow(Name.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			cliente.setNif(nifInicial);
			cliente.Copy(clienteInicial);
			cliente.setSelected(clienteInicial.isSelected());
			cliente.setModified(clienteInicial.isModified());
			if (!nuevo) {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.stay, R.anim.unlock);
			} else {
				Progress.showMessage("Cargando");
				controller.deteleCustomer(cliente.getId());
			}
			break;
			
		case 2: //Aceptar
			
			// The box values are copied into the customer first. If a NIF check starts,
			// VerificarNif returns false and nothing more happens until onVerificarNifFinish calls
			// back here.
			SetValueCustomerFocused();
			if (VerificarNif()) {
			
				// The timer task runs on a background thread after 200 ms. An existing customer is
				// returned with RESULT_CANCELED and a new one with RESULT_FIRST_USER, both
				// carrying the customer under "CLIENTE".
				final Timer tmr = new Timer();
			
				tmr.schedule(new TimerTask() {
						
					@Override
					public void run() {
						tmr.cancel();
						runOnUiThread(new Runnable() {
							public void run() {
						Intent intent  = new Intent();
						intent.putExtra("CLIENTE" , cliente);
						if (!nuevo) {
							setResult(RESULT_CANCELED, intent);	
						}
						else {
							setResult(RESULT_FIRST_USER, intent);
						}
						finish();
						overridePendingTransition(R.anim.stay, R.anim.unlock);
							}
						});
					}
				}, 200);
			// Cleared after a successful accept so any later accept verifies again.
			nifVerificado = false;
			}
			break;
		}
	}
	
	/**
	 * The else-if chain copies at most one field per call: the first of Name, Phone1, Phone3,
	 * Address, PostalCode, City and Email whose box text differs, and it marks the customer
	 * modified. Each getter must return a non-null string, or equals throws.
	 */
	private void SetValueCustomerFocused(){
		if(!cliente.getName().equals(Name.getText().toString())){
			cliente.setName(Name.getText().toString());
			cliente.setModified(true);
		}		
		else if(!cliente.getPhone1().equals(Phone1.getText().toString())){
			cliente.setPhone1(Phone1.getText().toString());
			cliente.setModified(true);
		}
		else if(!cliente.getPhone3().equals(Phone3.getText().toString())){
			cliente.setPhone3(Phone3.getText().toString());
			cliente.setModified(true);
		}
		else if(!cliente.getAddress().equals(Address.getText().toString())){
			cliente.setAddress(Address.getText().toString());
			cliente.setModified(true);
		}
		else if(!cliente.getPostalCode().equals(PostalCode.getText().toString())){
			cliente.setPostalCode(PostalCode.getText().toString());
			cliente.setModified(true);
		}
		else if(!cliente.getCity().equals(City.getText().toString())){
			cliente.setCity(City.getText().toString());
			cliente.setModified(true);
		}
		else if(!cliente.getEmail().equals(Email.getText().toString())){
			cliente.setEmail(Email.getText().toString());
			cliente.setModified(true);
		}
		
		// Email is also compared ignoring case, so a real email change is still copied when an
		// earlier field took the chain; a change only in letter case is copied only by the chain.
		if(!cliente.getEmail().equalsIgnoreCase(Email.getText().toString())){
			cliente.setEmail(Email.getText().toString());
			cliente.setModified(true);
		}
		
		// Once verified, the customer may hold the NIF returned by the controller, which can
		// differ from the box; skipping this keeps that value.
		if(!nifVerificado) {
			if (!cliente.getNif().equals(Nif.getText().toString())) {
				cliente.setNif(Nif.getText().toString());
				cliente.setModified(true);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs accept, so leaving with the back key keeps the edits rather than discarding
		// them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			onCommand(null, 2);
			return true;
			}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private void initCliente() {
		
		
		Name.setText(cliente.getName());
		Nif.setText(cliente.getNif());
		Phone1.setText(cliente.getPhone1());
			
		Phone3.setText(cliente.getPhone3());
		Address.setText(cliente.getAddress());
		PostalCode.setText(cliente.getPostalCode());
		City.setText(cliente.getCity());
		Email.setText(cliente.getEmail());
		RegFact.setText(cliente.getRegimFact());
		nifInicial = cliente.getNif() ;
		clienteInicial.Copy(cliente);
		clienteInicial.setSelected(cliente.isSelected());
		clienteInicial.setModified(cliente.isModified());
	}
	
	private boolean VerificarNif() {
		
		// No check is needed, and true is returned, when the NIF is empty, unchanged from
		// nifInicial, or DNI verification is off in the terminal settings.
		if (!cliente.getNif().equals("") && !cliente.getNif().equals(nifInicial) && config.getTerminalTypeSettings().isVerificarDNI()) {

			// The first call starts the asynchronous check and returns false; the re-entry from
			// onVerificarNifFinish finds nifVerificado true and returns true without a new
			// request.
			if (!nifVerificado) {
				
				Progress.dismiss();
				Progress.showText(Messages.messages.getString("Cargando"));
				controller.verificarNif(cliente.getId(), cliente.getNif(), cliente.getRegimFact());				
			}
			
			return nifVerificado;

		}
		
		return true; 
		
	}

	@Override
	public void onVerificarNifFinish(final String nifRespuesta, String RegFact) {
		// The answer comes on the controller's thread; it is handled on the UI thread, as onMessage does.
		runOnUiThread(new Runnable() {
			public void run() {
		String nifModificado = nifRespuesta;
		// An empty result means the NIF was rejected: the initial NIF is restored and an error is
		// shown. "#NIF#" means it was accepted with an empty NIF, and any other value is taken as
		// the NIF to keep.
		if (!nifModificado.equals("")) {
			if (nifModificado.equals("#NIF#"))
				nifModificado = "";
			if (nifModificado != cliente.getNif())
				cliente.setNif(nifModificado);
			nifVerificado = true;
			// Re-entering accept now passes VerificarNif and returns the customer to the caller.
			onCommand(null, 2);
		}
		else {
			nifVerificado = false;
			cliente.setNif(nifInicial);
			ShowError.setOnShowErrorListener(null);
			ShowError.ShowMsgError(context, Messages.messages.getString("NifIncorrecto"));			
		}
		Progress.dismiss();
			}
		});
	}

	@Override
	public void onPressed(Object sender) {
		// Pending box values are saved first. The tax-regime picker then opens with request code
		// 22 and the current regime code, and its result arrives in onActivityResponse.
		SetValueCustomerFocused();
		RegimfactActivity.navigate(this, RegimfactActivity.REQUEST_REGIMFACT, cliente.getRegimFact());
	}
	
	@Override
	public void onPressedCancel(Object sender) {
		
	}
	
	@Override
	protected void onActivityResponse (int requestCode, int resultCode, Intent data) {
		// The picker returns its choice under RESULT_CANCELED as a serialized Regimfact under
		// "REGIMFACT"; in that case data is assumed non-null. Both the customer and the lupa box
		// take its code.
		if (requestCode == RegimfactActivity.REQUEST_REGIMFACT && resultCode == RESULT_CANCELED) {
			Regimfact Regimen = (Regimfact) data.getExtras().getSerializable("REGIMFACT");
			cliente.setRegimFact(Regimen.getCodRegimen());
			RegFact.setText(Regimen.getCodRegimen());
		}
	}

	@Override
	public void onDeleteCustomerFinish() {
		Progress.dismiss();
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.stay, R.anim.unlock);
		
	}
}
