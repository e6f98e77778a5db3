/*
 * Looks up loyalty card information from a card number that is typed in, read by NFC through
 * NFCReaderActivity, or scanned through ScannerCodBarrasActivity. Both readers return through
 * onActivityResponse, which writes the number into the text box and runs the BOTNFC command, so
 * every path ends in controller.getInfoLoyaltyCard. The controller answers through the listener
 * callbacks, which post their work with runOnUiThread before building the info panel or showing an
 * error. Only the Cancel command sends the typed number back to the caller.
 */
package icg.telecomanda.pantallas.loyaltyCard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.loyaltyCard.ILoyaltyCardController;
import icg.telecomanda.bussiness.controllers.loyaltyCard.OnLoyaltyCardControllerListener;
import icg.telecomanda.bussiness.entities.LoyaltyCard;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.loyaltyCard.controls.LoyaltyCardMainMenu;
import icg.telecomanda.pantallas.loyaltyCard.controls.layout.ILoyaltyCardLayoutController;
import icg.telecomanda.pantallas.nfcreader.NFCReaderActivity;
import icg.telecomanda.pantallas.scannerCodBarras.ScannerCodBarrasActivity;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LoyaltyCardActivity extends TelecomandaActivity implements OnCommandListener, OnLoyaltyCardControllerListener
{
	private LoyaltyCardMainMenu menu;
	private Form form;
	
	// Códigos de petición
	private static final int REQUEST_NFC = 1;
	private static final int REQUEST_SCANNER_CODBARRAS = 2;	
	private static final int REQUEST_PERMISSION_CAMERA = 3;	
	
	@Inject private ILoyaltyCardController controller;
	/**
	 * The single input of the screen. Its text is what every lookup uses and what Cancel returns.
	 */
	private EditText CardNumber;  
	@Inject private ILoyaltyCardLayoutController layoutcontroller;
	@Inject private TelecomandaConfig config;

	/**
	 * The currently shown info panel, or null before the first lookup. It is kept so a new lookup
	 * or an NFC read can remove the old panel first.
	 */
	private LinearLayout infoTarjeta;
	/**
	 * Same object as this, set in onCreate before createContent, for use from the anonymous
	 * listeners and callbacks.
	 */
	private Activity context;
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.lock, R.anim.stay);	
		
		// The progress message covers building the views and is dismissed at the end of onCreate.
		Progress.showMessage("Cargando");
		context = this;
		createContent();
		registerEvents();
		applyLayout();
		
		// Focus goes to the card box so typing can start without a tap.
		CardNumber.requestFocus();
		Progress.dismiss();
	}

	private void createContent()
	{
		//Menu
		menu = new LoyaltyCardMainMenu(config.NFCClientes);
		addView(menu);
		
		//Formulario
		form = new Form(this, null);
		addView(form);

		// BOTNFC starts disabled because the box is empty. The text watcher below then enables it
		// only while the box holds text.
		menu.setButtonEnabled(Command.BOTNFC, false);
		
		// Registered before any lookup can run, so controller results always reach this activity.
		controller.setOnLoyaltyCardControllerListener(this);

		//Formularios especificos. Tarjeta 
		TextView txt = form.addLabel(1, 8, 4, Messages.messages.getString("Tarjeta"), 200); 
		txt.setTextSize(16);
		txt.setTextColor(Color.BLACK);
		CardNumber = form.addTextBox(2, 5, 24, 460); 
		CardNumber.setBackgroundResource(R.drawable.textbox);
		CardNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		CardNumber.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Example: deleting the last character gives length 0 and disables the button;
				// typing one character enables it again, as does setText from a reader result.
				menu.setButtonEnabled(Command.BOTNFC, s.length() != 0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		CardNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// DONE and NEXT both hide the keyboard. Only DONE consumes the action and moves
				// focus down; NEXT returns false so the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) 
				{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					if (actionId == EditorInfo.IME_ACTION_DONE)
					{
						form.requestFocus(View.FOCUS_DOWN);
						return true;
					}
				}
				return false;
			}
		});	
	}

	private void createCardInfoPanel(LoyaltyCard card)
	{
		// Dismisses the progress message that the scanner path shows before starting the lookup.
		Progress.dismiss();

		// Removing the previous panel first keeps at most one panel on screen.
		if (infoTarjeta != null)
			getRoot().removeView(infoTarjeta);
		
		// A card of type 0 gets no panel, and the old panel has already been removed above.
		if (card.getType() != 0)	
		{
			// Inflamos el layout que nos muestra los datos de la tarjeta
			infoTarjeta = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.infotarjeta, getRoot(), false);
			// Places the panel's top at the menu height plus the bottom edge of the card box, so
			// the panel starts just under the text box.
			infoTarjeta.setY(menu.getHeight() + CardNumber.getY() + CardNumber.getHeight());

			((TextView)infoTarjeta.findViewById(R.id.titleCardInfo)).setText(Messages.messages.getString("CardInfo"));	
			((TextView)infoTarjeta.findViewById(R.id.titleCardType)).setText(Messages.messages.getString("CardType"));
									
			((EditText)infoTarjeta.findViewById(R.id.cardType)).setText(card.getTypeDescription());	
			
			((TextView)infoTarjeta.findViewById(R.id.titleCardState)).setText(Messages.messages.getString("CardState"));
								
			((EditText)infoTarjeta.findViewById(R.id.cardState)).setText(card.getState());
			
			if (card.hasSaldo())
			{
				((LinearLayout)infoTarjeta.findViewById(R.id.cardBalanceLayout)).setVisibility(View.VISIBLE);
				((TextView)infoTarjeta.findViewById(R.id.titleCardBalance)).setText(Messages.messages.getString("Balance"));
									
				Number balance;
				
				// Client cards show getCardAmount as their balance; other cards show
				// getCardBalance.
				if (card.isClientCard())
					balance = card.getCardAmount();
				else
					balance = card.getCardBalance();
				
				((EditText)infoTarjeta.findViewById(R.id.cardBalance)).setText(balance.toString());	
			}
			
			// The client row and the accumulated table are only made visible here, so cards that
			// are not client cards never switch them on.
			if (card.isClientCard())		
			{
				((LinearLayout)infoTarjeta.findViewById(R.id.cardClientLayout)).setVisibility(View.VISIBLE);
				((TextView)infoTarjeta.findViewById(R.id.titleCardClient)).setText(Messages.messages.getString("Cliente"));
									
				((EditText)infoTarjeta.findViewById(R.id.cardClient)).setText(card.getClient().toString());	
				
				((TableLayout)infoTarjeta.findViewById(R.id.tableAccumulated)).setVisibility(View.VISIBLE);
				((TextView)infoTarjeta.findViewById(R.id.titlePuntos)).setText(Messages.messages.getString("Points"));
				((TextView)infoTarjeta.findViewById(R.id.titleUds)).setText(Messages.messages.getString("Uds"));	
				((TextView)infoTarjeta.findViewById(R.id.titleImporte)).setText(Messages.messages.getString("Importe"));	
				((TextView)infoTarjeta.findViewById(R.id.titleTickets)).setText(Messages.messages.getString("Tickets"));	
				((TextView)infoTarjeta.findViewById(R.id.titleAccumulateds)).setText(Messages.messages.getString("Accumulated"));	
												
				((TextView)infoTarjeta.findViewById(R.id.puntos)).setText(String.valueOf(card.getAccumulatedPoints()));
				
				((TextView)infoTarjeta.findViewById(R.id.uds)).setText(String.valueOf(card.getAccumulatedUnits()));	
				
				((TextView)infoTarjeta.findViewById(R.id.importe)).setText(String.valueOf(card.getAccumulatedAmount().toString()));
				
				((TextView)infoTarjeta.findViewById(R.id.tickets)).setText(String.valueOf(card.getAccumulatedTickets()));	
			}
			// Added only after every field is filled, and only for cards of a non-zero type.
			addView(infoTarjeta);
		}
	}
	
	@Override
	protected void layout()
	{
		layoutcontroller.lay(menu);
		layoutcontroller.lay(form, 407);
	}
	
	private void registerEvents()
	{
		menu.setOnCommandListener(this);
	}    
 
	public static void navigate(Activity activity, int requestCode) 
	{	
		Intent intent = new Intent(activity, LoyaltyCardActivity.class);                           
		activity.startActivityForResult(intent, requestCode);
	}	

	@Override
	public void onCommand(Object sender, int commandId) 
	{
		switch (commandId)
		{
			case Command.ACEPTAR:
			{
				// Accept hides the keyboard and finishes with RESULT_OK and no extras, so the
				// typed number is not returned.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(CardNumber.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				setResult(Activity.RESULT_OK);
				finish();		
				overridePendingTransition(R.anim.stay, R.anim.unlock);
				
				break;
			}
			case Command.CANCELAR:
			{
            	// Cancel waits 200 ms on a Timer, which then posts to the UI thread to return
            	// the box text under the extra "TARJETA".
            	final Timer timer = new Timer();
            	timer.schedule(new TimerTask()
            	{
					@Override
					public void run()
					{
						timer.cancel();
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Intent intent = new Intent();
								intent.putExtra("TARJETA", CardNumber.getText().toString());
								setResult(Activity.RESULT_CANCELED, intent);
								finish();
								overridePendingTransition(R.anim.stay, R.anim.unlock);
							}
						});
					}
            	}, 200);
				break;
			}       
			case Command.BOTNFC:
			{          
				try 
				{          
					// Hides the keyboard before the lookup. Exceptions thrown directly by
					// getInfoLoyaltyCard are shown as an error dialog; later results arrive
					// through onMessage or onFinishInfoLoyaltyCard.
					ocultarTeclado();
					controller.getInfoLoyaltyCard(CardNumber.getText().toString());
				}
				catch (Exception ex)
				{	
					Progress.dismiss();
					ShowError.ShowMsgError(this, ex.getMessage());
				}
				break;	
			} 
			case Command.BOTNFCREADER: 
			{          
				// Removes the old panel before reading, so stale card data is not shown while the
				// reader is open.
				if (infoTarjeta != null)
					getRoot().removeView(infoTarjeta);
				
				NFCReaderActivity.navigate(this, config.getTipoLecturaNFC(), REQUEST_NFC, config.NFCClientes_IL);
				break;	
			}
			case Command.BOTSCANNER:
			{
				// Opens the scanner here only if the camera permission is already held. Otherwise
				// onRequestPermissionsResult opens it once the user grants the permission.
				if (CheckPermissionsCamera())
					ScannerCodBarrasActivity.navigate(this, REQUEST_SCANNER_CODBARRAS);
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResponse(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == REQUEST_NFC)
		{
			// -2: NFC desactivado, -3: sin NFC, -4: error del servicio, -5: error desconocido
			if (resultCode == -2)
				ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), Messages.messages.getString("NFCDisabled"));
			else if (resultCode == -3)
				ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), Messages.messages.getString("NFCNoFeature"));
			else if (resultCode == -4)
			{
				String error = "";
				
				if (data != null && data.hasExtra("ERROR"))
					error = data.getExtras().getString("ERROR");
				
				ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), Messages.messages.getString("ErrorNFCWS") + (error.trim().length() > 0? " (" + error + ")" : ""));
			}
			else if (resultCode == -5)
			{
				String error = "";
				
				if (data != null && data.hasExtra("ERROR"))
					error = data.getExtras().getString("ERROR");

				if (error.trim().length() == 0)
					error = Messages.messages.getString("ErrorDesconocido");
				
				ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), error);
			}
			else
			{
				// Any other result code, with data present, is treated as a read. The "NFC" extra
				// goes into the box and a lookup starts with a null sender.
				if (data != null)
				{
					String stringNFC = data.getStringExtra("NFC");
					
					CardNumber.setText(stringNFC);

					onCommand(null, Command.BOTNFC);
				}
			}
		}
		else if (requestCode == REQUEST_SCANNER_CODBARRAS)
		{
			// The scanner result is used only for RESULT_OK with data, so a cancelled scan leaves
			// the box unchanged.
			if (resultCode == RESULT_OK && data != null)	
			{
				// This progress message is dismissed by createCardInfoPanel or onMessage,
				// whichever callback answers the lookup.
				Progress.showMessage("Cargando");
				String stringNFC = data.getStringExtra("CODBARRAS");					
				CardNumber.setText(stringNFC);				
				onCommand(this, Command.BOTNFC);							
			}				
		}
	}

	public void ocultarTeclado()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(CardNumber.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Back behaves exactly like the Accept command.
			onCommand(null, Command.ACEPTAR);
			return true;
		}
		else if (keyCode == 66)
		{
			ocultarTeclado();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	private boolean CheckPermissionsCamera()
	{
		// Runtime permissions only exist from API 23 on, so older devices count as already
		// granted.
		if (Build.VERSION.SDK_INT >= 23) 
		{			
			if (ContextCompat.checkSelfPermission(context,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
			{					
				if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA))				        			    	
					ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);    	
				else
					ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);	
			}
			else
				return true;
		}
		else
			return true;
		
		// Reached only after a permission request was sent. false tells the caller to wait for
		// onRequestPermissionsResult.
		return false;		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{	
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		switch (requestCode) 
		{    			
			case REQUEST_PERMISSION_CAMERA: 
			{
				ArrayList<String> aprobados = new ArrayList<String>();
		 
			    for (int i = 0; i < grantResults.length; i++) 
			    {
			        // Counts only entries that are the camera permission and were granted.
			        if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED)	    	
			        	aprobados.add(Manifest.permission.CAMERA);	
			    }
		 
			    // The scanner opens only when every returned entry is a granted camera permission.
			    // For example, one entry that was denied gives 0 against 1 and shows the
			    // no-permission message.
			    if (grantResults.length > 0 && aprobados.size() == permissions.length) 		  	    
			    	ScannerCodBarrasActivity.navigate(this, REQUEST_SCANNER_CODBARRAS);
			    else 			         				    
			    	ShowError.ShowMsgError(context, Messages.messages.getString("NoPermisosCamara"));
			    		
			 	break;    			 
			}	 
    	 }	
	}	

	@Override
	public void onMessage(final String message, TMessage tMessage) 
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run()   {
                // Dismisses the progress message shown for the lookup before the error appears.
                Progress.dismiss();
                ShowError.setOnShowErrorListener(null);
                ShowError.ShowMsgError(context, message);
			}
		});
	}

	@Override
	public void onFinishInfoLoyaltyCard(final LoyaltyCard card) 
	{
		runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Runs on the UI thread because createCardInfoPanel inflates views and changes the
                // view tree.
                createCardInfoPanel(card);
            }
        });
	}	
	
	/**
	 * Command ids shared with the menu. BOTNFC runs the lookup on the typed number, BOTNFCREADER
	 * opens the NFC reader and BOTSCANNER opens the barcode scanner.
	 */
	private class Command 
    {
		public static final int ACEPTAR = 1;
		public static final int CANCELAR = 2;	
		private static final int BOTNFC = 3; 
		private static final int BOTNFCREADER = 5;
		private static final int BOTSCANNER = 4;
	}
}
