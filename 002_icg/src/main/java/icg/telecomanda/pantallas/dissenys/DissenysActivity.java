/*
 * Lets the user pick a print design and hands it back to the calling activity. request() starts
 * the activity for a result and passes its flags as extras. onCreate reads those flags, builds the
 * menu, panel and list, and asks the injected controller to load the designs. The controller
 * answers through onDissenysLoaded or onMessage, and both move their work to the UI thread.
 * Picking a design, the menu's command 1 or the back key sets the result and finishes.
 */
package icg.telecomanda.pantallas.dissenys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.bussiness.controllers.dissenyssellection.IDissenysSellecionController;
import icg.telecomanda.bussiness.controllers.dissenyssellection.OnDissenysSellectionControllerListener;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.OnItemSelectedListener;
import icg.telecomanda.controls.Panel;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.dissenys.controls.DissenysMainMenu;
import icg.telecomanda.pantallas.dissenys.controls.ListViewerDissenys;
import icg.telecomanda.pantallas.dissenys.layout.IDissenysLayoutController;
import icg.telecomanda1.R;

import java.util.List;

public class DissenysActivity extends TelecomandaActivity implements OnCommandListener, OnItemSelectedListener, 
OnDissenysSellectionControllerListener {

	public static final int REQUEST_DISSENYS = 5;

	@Inject
	private IDissenysSellecionController controller;

	@Inject
	private IDissenysLayoutController layoutController;

	private DissenysMainMenu menu;
	private Panel panel;
	private ListViewerDissenys lista;
	private Activity context;
	/**
	 * Copied from the launch extras. The two payment flags pick the menu button and are echoed
	 * back in every result.
	 */
	private boolean paymentPinpad = false;
	private boolean paymentBaxi = false;

	/**
	 * Set from the PERFORM extra and checked at the end of onCreate.
	 */
	private boolean performDisseny = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.zoom_in, R.anim.stay);

		this.context = this;
		// getExtras() must be non-null, so the activity has to be started with extras, as
		// request() does; a missing boolean key reads as false.
		this.paymentPinpad = this.getIntent().getExtras().getBoolean("PAYMENTPINPAD");
		this.paymentBaxi = this.getIntent().getExtras().getBoolean("PAYMENTBAXI");
		this.performDisseny = this.getIntent().getExtras().getBoolean("PERFORM");

		createContent();
		registerEvents();
		applyLayout();

		// The progress notice stays up until onDissenysLoaded or onMessage dismisses it.
		Progress.showText(Messages.messages.getString("Cargando"));
		controller.loadDissenysTiquetsFacturas(this.getIntent().getExtras().getBoolean("TAXESINCLUDED"));

		// Returns at once without waiting for a selection
		if (this.performDisseny) {
			Intent result = new Intent();
			result.putExtra("PAYMENTPINPAD", this.paymentPinpad);
			result.putExtra("PAYMENTBAXI", this.paymentBaxi);
			// This result carries no design, only the two payment flags, under RESULT_CANCELED.
			this.setResult(RESULT_CANCELED, result);
			finish();
	        overridePendingTransition(R.anim.stay, R.anim.zoom_out);
		}
	}
	
	private void createContent() {	
		menu = new DissenysMainMenu(paymentPinpad);
		addView(menu);

		panel = new Panel(this, null);
		addView(panel);
		panel.setTitulo(Messages.messages.getString("SelectDisseny"));

		lista = new ListViewerDissenys(this, null);
		addView(lista);
	}
	
	private void registerEvents() {
		this.menu.setOnCommandListener(this);
		lista.setOnItemSelectedListener(this);
		
		controller.setOnDissenysSellectionControllerListener(this);
	}
		
	@Override
	protected void layout() {
		layoutController.lay(menu);
		layoutController.lay(panel);
		layoutController.lay(lista);
	}

	@Override
	public void onCommand(Object sender, int commandId) {
		// Command 1 is the only button the menu adds. If both flags are set, Baxi wins. Either
		// flag gives result code 1 with that flag as an extra; with neither, the code is -1
		// (RESULT_OK) with no data.
		if (commandId == 1) {
			if (this.paymentBaxi) {
				Intent result = new Intent();
				result.putExtra("PAYMENTBAXI", true);
				this.setResult(1, result);
			}
			else
			if (this.paymentPinpad) {
				Intent result = new Intent();
				result.putExtra("PAYMENTPINPAD", true);
				this.setResult(1, result);
			}
			else
				this.setResult(-1);
			finish();
	        overridePendingTransition(R.anim.stay, R.anim.zoom_out);
		}
	}
	
	@Override
	public void onMessage(final String msg, TMessage typeMsg) {		
    	runOnUiThread(new Runnable() {
    		public void run() {
				Progress.dismiss();
				// Clears any listener another screen left, so closing this error fires no
				// callback.
				ShowError.setOnShowErrorListener(null);
				ShowError.ShowMsgError(context, msg);
			}
    	});
	}

	@Override
	public void onDissenysLoaded(final List<PrintDesign> dissenys) {
		runOnUiThread(new Runnable() {
    		public void run() {
				// Filling the list and dismissing progress are view work, so they run in a
				// Runnable posted to the UI thread.
				crearAdapter(dissenys);
				Progress.dismiss();
			}
    	});
	}

	private void crearAdapter(List<PrintDesign> dissenys) {		
		lista.setItemsSource(dissenys);
	}

	public static void request(int requestCode, boolean taxesIncluded, boolean paymentPinpad, boolean paymentBaxi, boolean perform) {
		// Launches from whatever Activity the injector currently supplies, and that activity gets
		// the result under requestCode.
		Activity dissenysActivity = InjectorAccess.getInjector().getInstance(Activity.class);
		Intent intent = new Intent(dissenysActivity, DissenysActivity.class);
		intent.putExtra("TAXESINCLUDED", taxesIncluded);
		intent.putExtra("PAYMENTPINPAD", paymentPinpad);
		intent.putExtra("PAYMENTBAXI", paymentBaxi);
		intent.putExtra("PERFORM", perform);
		dissenysActivity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onItemSelected(Object sender, int position, Object item) {
		Intent result = new Intent();
		// The design must be Serializable or Parcelable to go in as an extra. The code is
		// RESULT_CANCELED even here, so callers spot a choice by the DISSENY extra, not by the
		// code.
		result.putExtra("DISSENY", (PrintDesign) item);
		result.putExtra("PAYMENTPINPAD", this.paymentPinpad);
		result.putExtra("PAYMENTBAXI", this.paymentBaxi);
		this.setResult(RESULT_CANCELED, result);
		finish();
        overridePendingTransition(R.anim.stay, R.anim.zoom_out);
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back takes the same path as the menu's command 1 and is consumed, so the default back
		// handling never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.onCommand(null, 1);
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
