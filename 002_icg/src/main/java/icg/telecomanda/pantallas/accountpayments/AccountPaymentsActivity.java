/*
 * Shows a list of account payments that the user can toggle, and returns the selection to the
 * calling activity. A caller uses navigate, which stores the list and an optional subtotal in
 * static fields before starting this activity; onCreate then reads them. Tapping a row flips the
 * payment's selected flag and redraws the list. OK returns result 0 with the selected payments,
 * plus the subtotal if there is one. Cancel or the back key returns -2 with the subtotal, or -1
 * when there is no subtotal.
 */
package icg.telecomanda.pantallas.accountpayments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.entities.AccountPayment;
import icg.telecomanda.bussiness.entities.AccountSubtotal;
import icg.telecomanda.bussiness.entities.tools.AccountPaymentsWrapper;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.accountpayments.layout.IAccountPaymentsListLayoutController;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class AccountPaymentsActivity extends TelecomandaActivity implements OnCommandListener, OnAccountPaymentClicked {
	private Activity context;
	private AccountPaymentsMainMenu menu;
	private AccountPaymentsList lineas;
	/**
	 * Static so that navigate can hand data over before the instance exists; the values stay set
	 * across later launches.
	 */
	private static List<AccountPayment> accountPayments;
	private static AccountSubtotal accountSubtotal;
	
	@Inject 
	private IAccountPaymentsListLayoutController layoutController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		
		context = this;
		// The progress message stays up until createContent dismisses it once the list is filled.
		Progress.showMessage("Cargando");
		setContentView(R.layout.account_payments);

		// createContent must run first, because registerEvents and layout use the menu and list
		// views it finds.
		createContent();	        
		registerEvents();
		applyLayout();
	}

	@Override
	protected void layout() {
		layoutController.lay(menu);
		layoutController.lay(lineas);
	}	
	
	private void createContent() {
        menu = (AccountPaymentsMainMenu)findViewById(R.id.accountPaymentsMenu);
        
        lineas =(AccountPaymentsList) findViewById(R.id.listaEntregasCuenta);
        // Throws ClassCastException unless navigate received an ArrayList. The adapter keeps this
        // same list, so toggling selection changes the caller's AccountPayment objects.
        List<AccountPayment> entregas = (ArrayList<AccountPayment>)accountPayments;
        
		lineas.setContext(this);
		lineas.setOnAccountPaymentClickedListener(this);
		lineas.update(entregas);

		Progress.dismiss();
	}	
	
	private void registerEvents(){
		menu.setOnCommandListener(this);
	}

	/**
	 * This overload clears accountSubtotal, so no subtotal is returned on OK or cancel.
	 */
	public static void navigate (Activity activity, List<AccountPayment> accountPayments, int requestCode){
		Intent intent = new Intent(activity, AccountPaymentsActivity.class);
		
		AccountPaymentsActivity.accountPayments = accountPayments;
		AccountPaymentsActivity.accountSubtotal = null;
		
		activity.startActivityForResult(intent, requestCode);
	}

	public static void navigate (Activity activity, List<AccountPayment> accountPayments, int requestCode, AccountSubtotal accountSubtotal){
		Intent intent = new Intent(activity, AccountPaymentsActivity.class);
		
		AccountPaymentsActivity.accountPayments = accountPayments;
		AccountPaymentsActivity.accountSubtotal = accountSubtotal;
		
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onCommand(Object sender, int commandId) {
		switch (commandId){
			case AccountPaymentsMainMenu.CANCEL_BUTTON: //Resultado -1 para devolver a COBRO ya que si es 0 devuelve a mesas
				if (AccountPaymentsActivity.accountSubtotal != null){
					Intent intent = new Intent();
					intent.putExtra("ACCOUNTSUBTOTAL", AccountPaymentsActivity.accountSubtotal);
					setResult(-2, intent);
				}
				else {
					setResult(-1);
				}
				finish();
				overridePendingTransition(R.anim.stay, R.anim.zoom_out);
				break;
			case AccountPaymentsMainMenu.OK_BUTTON:
				List<AccountPayment> selectedEntregas = lineas.getSelectedAccountPayments();
				
				// A selection of 100 or more shows a warning and keeps the screen open; 99
				// selected payments are accepted.
				if (selectedEntregas.size() >= 100){
					ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), String.format(Messages.messages.getString("MaxAccountPayments"), 100));
				}else{
					Intent intent = new Intent();
					
					// The selected payments are wrapped in AccountPaymentsWrapper so they can
					// travel as a single extra.
					intent.putExtra("ACCOUNTPAYMENTS", new AccountPaymentsWrapper(selectedEntregas));

					if (AccountPaymentsActivity.accountSubtotal != null)
						intent.putExtra("ACCOUNTSUBTOTAL", AccountPaymentsActivity.accountSubtotal);
					
					setResult(0, intent);
					finish();
					overridePendingTransition(R.anim.stay, R.anim.zoom_out);
				}
				break;
		}
		
	}

	@Override
	public void OnClicked(AccountPayment ep) {
		// Flips the flag on the shared object; notifyDataSetChanged makes the adapter redraw the
		// row backgrounds from it.
		if (ep.isSelected()){
			ep.setSelected(false);
		}else{
			ep.setSelected(true);
		}
		
		lineas.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the cancel path, so it returns the same result codes as the
		// Cancel button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
		    onCommand(null, AccountPaymentsMainMenu.CANCEL_BUTTON);
		    return true;
		}else{
		    return super.onKeyDown(keyCode, event);
		}    	
	}
}
