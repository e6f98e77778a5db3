/*
 * Screen where the user toggles the selection of a ticket's lines. navigate stores the ticket in a
 * static field and passes a service number as an extra. onCreate builds the list from that ticket,
 * hooks up the controller's listeners and layout, then shows progress while the controller
 * initialises. The controller answers with either an initialised event or an error. The toolbar
 * and the back key close the screen through onCommand, which either applies or cancels the
 * controller's changes.
 */
package icg.telecomanda.pantallas.tiposervicio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.tiposervicio.ITipoServicioController;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TipoServicioTicketLine;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.tiposervicio.layout.ITipoServicioLayoutController;
import icg.telecomanda1.R;

import java.util.List;

public class TipoServicioActivity extends TelecomandaActivity implements OnCommandListener, OnTipoServicioClicked {
	/**
	 * Static handoff from navigate to onCreate. It must be set before the activity is created,
	 * because createContent reads it without a check.
	 */
	public static Ticket ticket;
	
	@Inject
	private ITipoServicioController controller;
	
	@Inject
	private ITipoServicioLayoutController layoutcontroller;
	
	private Activity context;
	private TipoServicioMainMenu menu;
	private TipoServicioList lineas; 
	/**
	 * Stays false until the controller reports initialisation. It decides whether an error also
	 * closes the screen.
	 */
	private boolean inicializado =false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.lock, R.anim.stay);
		context=this;
		inicializado =false;
			
		setContentView(R.layout.tipos_servicio);
		
		// The views must exist before registerEvents and applyLayout use them. The controller also
		// receives its lines here, before inicializar starts.
		createContent();
		registerEvents();
		applyLayout();
		
		Bundle extras = getIntent().getExtras();	
		int numTipoServicio = extras.getInt("NUMTIPOSERVICIO");

		Progress.showMessage("Cargando");
		controller.inicializar(numTipoServicio);
	}
	
	private void createContent() {
		menu = (TipoServicioMainMenu) findViewById(R.id.tipoServicioMainMenu);
		lineas = (TipoServicioList) findViewById(R.id.listaTipoServicio);
		lineas.setContext(this);
		lineas.setOnTipoServicioClickedListener(this);
		
		List<TipoServicioTicketLine> ticketLines = ticket.generateTipoServicioTicket();
		controller.setTicketAndAdapter(ticketLines);
		lineas.update(ticketLines);
	}

	private void registerEvents() {
		menu.setOnCommandListener(this);
		
		controller.addOnError(new IOnValueEventListener<String>() {
			@Override
			public void onEvent(final String message) {
				
				runOnUiThread(new Runnable() {		
					@Override
					public void run() {
						Progress.dismiss();	
						// For an error before initialisation, closing the error dialog runs the
						// cancel command and leaves the screen.
						if(!inicializado)
						{
							 ShowError.setOnShowErrorListener(new OnShowErrorListener(){																		
									@Override
									public void OnShowErrorClosed() {
										onCommand(null,2);
								}});
						}
						ShowError.ShowMsgError(context, message);
					}
				});		
			}
		});
		
		controller.addOnInicializado(new IOnValueEventListener<Void>() {
			@Override
			public void onEvent(final Void tmp) {
				// From here on, errors only show their message. The list is then reloaded from the
				// controller's lines.
				inicializado=true;
				Progress.dismiss();	
				lineas.update(controller.getLines());
			}
		});
	}

	@Override
	protected void layout() {
		layoutcontroller.lay(menu);
		layoutcontroller.lay(lineas);
	}

	public static void navigate(Activity activity, Ticket tic, int numTipoServicio, int resultCode) {
		Intent intent = new Intent(activity, TipoServicioActivity.class);
		intent.putExtra("NUMTIPOSERVICIO", numTipoServicio);
		ticket = tic;
		activity.startActivityForResult(intent, resultCode);
	}

	@Override
	public void onCommand(Object sender, int command) {
		switch (command) {
		// Command 1 is the toolbar's OK button. Command 2 is Cancel, which the back key and an
		// early error also use.
		case 1:
			controller.applyChanges();
			
			setResult(Activity.RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.unlock);
			break;
		case 2:
			controller.cancelChanges();
			setResult(Activity.RESULT_OK);
			finish();	
			overridePendingTransition(R.anim.stay, R.anim.unlock);
			break;
		}
	}
	
	@Override
	public void OnClicked(TipoServicioTicketLine item) {
		// Selection is stored on the item itself, and the list is rebuilt from the controller's
		// lines to repaint it.
		item.setSelected(!item.isSelected());
		lineas.update(controller.getLines());
	}
	
	private void askTipoServicio(final boolean boton, final int index)
	{
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onCommand(null, 2);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
