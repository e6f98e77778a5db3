/*
 * Shows a hotel room charge screen: it prompts for a room number, asks the injected controller to
 * load that room, shows the result in PanelInfoRoom, and returns the room to the caller. The
 * caller must go through navigate first, because it builds the shared print-design list that
 * onCreate adds and wires. Controller callbacks close the progress notice, and only a loaded room
 * with an id above zero lets the user finish. The user finishes either with no printing or by
 * picking a print design.
 */
package icg.telecomanda.pantallas.chargeroom2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.chargeroom.IChargeRoomController2;
import icg.telecomanda.bussiness.controllers.chargeroom.OnChargeRoomControllerListener2;
import icg.telecomanda.bussiness.entities.HotelExternRoom;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.OnItemSelectedListener;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.chargeroom2.layout.ChargeRoomLayoutController;
import icg.telecomanda.pantallas.chargeroom2.layout.PanelInfoRoom;
import icg.telecomanda.pantallas.numberprompt.NaturalPrompt;
import icg.telecomanda.pantallas.total.DissenysList;
import icg.telecomanda1.R;

import java.util.List;

public class ChargeRoomActivity2 extends TelecomandaActivity implements OnCommandListener,
		OnChargeRoomControllerListener2 {

	// UI
	private ChargeRoomLayoutController layout;
	
	private MainMenuChargeRoom2 menu;  // components

	public PanelInfoRoom pInfoRoom;

	@Inject
	private IChargeRoomController2 controller;

	/**
	 * Static so navigate can fill it before the activity exists; onCreate uses whatever list the
	 * last navigate call built.
	 */
	private static DissenysList dissenys;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.zoom_in, R.anim.stay);

		this.layout = new ChargeRoomLayoutController(); //controlador de layout
		
		// The listener is registered before askRoom, so the controller can report back as soon as
		// a room is requested.
		controller.setOnChargeRoomControllerListener(this);
		CreateContent();
		RegisterEvents();
		layout();

		//primer cop, demanem l'estada
		askRoom();
	}


	private void CreateContent() {
		//declaramos cada uno de los componentes
		menu=new MainMenuChargeRoom2();
		addView(menu);
		
		pInfoRoom=new PanelInfoRoom(this, null);
		addView(pInfoRoom);

		// This throws a NullPointerException if the activity starts without navigate having run
		// first.
		addView(dissenys);
	}
	
	private void	RegisterEvents() {
		
		menu.setOnCommandListener(this);
		dissenys.setOnItemSelectedListener(onDissenySelected);
	}
	
	
	@Override
	protected void layout() {
		//asignamos cada uno de los componentes
		layout.lay(menu);
		layout.lay(pInfoRoom);
		layout.lay(dissenys);
	}

	/**
	 * Builds the design list with the calling activity as its context, then starts this screen for
	 * a result under requestCode.
	 */
	public static void navigate(Activity activity, int requestCode, List<PrintDesign> printDesigns) {
		
		dissenys=new DissenysList(activity, null);
		dissenys.setItemsSource(printDesigns);

		Intent intent = new Intent(activity, ChargeRoomActivity2.class);
		activity.startActivityForResult(intent, requestCode);
	}

	
	/**
	 * A cancelled prompt does nothing, so the screen stays as it was.
	 */
	private void askRoom() {

		NaturalPrompt.ask(Messages.messages.getString("IntroHabitacion"), 0, 
				new NaturalPrompt.INaturalPromptResult() {
					@Override
					public void onResult(final int numeroHabitacio) {

						//cridem a que ens suministri la info de la habitacio
						Progress.showText(Messages.messages.getString("Cargando") + " ...");
						// The progress notice shown before this call is dismissed by
						// OnRoomInfoLoaded, OnInvalidRoomNumber or onMessage.
						controller.askRoom(numeroHabitacio);
					}
					@Override
					public void onCanceled() {	}
				});
	}


	/**
	 * Command 1 cancels, 2 finishes without printing, and 3 asks for another room; other ids are
	 * ignored.
	 */
	@Override
	public void onCommand(Object sender, int cmdID) {
		switch (cmdID) {
		// This does nothing until a room with a positive id has been loaded.
		case 2:
			if (controller.getRoom().getIdHabitacion()>0)
				Finalizar(controller.getRoom().getIdHabitacion(), false, null);
			break;
		// This returns RESULT_OK with no extras, the same result Finalizar gives for a room id of
		// zero or less.
		case 1:
			this.setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.zoom_out);
			break;
		case 3:
			askRoom();
			break;
		}
	}	
	
	@Override
	public void OnRoomInfoLoaded(final HotelExternRoom roomInfo) {
		// The loaded room is applied on the UI thread because it updates the controller and
		// redraws the panel view.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {	//mostrem la info per pantalla
				Progress.dismiss();
				controller.setRoom(roomInfo);
				pInfoRoom.setRoom(roomInfo);
			}
		});
	}

	/**
	 * Only the progress notice closes, so any room shown before stays on screen; the user can
	 * press command 3 to try again.
	 */
	@Override
	public void OnInvalidRoomNumber() {
		Progress.dismiss();
	}

	@Override
	public void onMessage(String message, TMessage status) {
		Progress.dismiss();
	}

	// ésdeveniments
	
	OnItemSelectedListener onDissenySelected = new OnItemSelectedListener() {
		
		// Picking a design before a room is loaded is ignored; otherwise it finishes with printing
		// requested for that design.
		@Override
		public void onItemSelected(Object sender, int itemIndex, Object selectedItem) {
			if (controller.getRoom().getIdHabitacion()>0) {
				PrintDesign printDesign = (PrintDesign)selectedItem;
				Finalizar(controller.getRoom().getIdHabitacion(), true, printDesign);
			}
		}
	};

	/**
	 * The caller reads HABITACION, DISENY and IMPRIMIR (1 to print, 0 not to). DISENY is null when
	 * command 2 finishes without printing.
	 */
	private void Finalizar(int idHabitacion, boolean imprimir, PrintDesign printDesign) {

		Intent intent = new Intent();
		if (idHabitacion>0) {
			intent.putExtra("HABITACION", idHabitacion);
			intent.putExtra("DISENY",printDesign);
			if (imprimir)
				intent.putExtra("IMPRIMIR", 1);
			else
				intent.putExtra("IMPRIMIR", 0);

			// When a room is chosen the result code is RESULT_CANCELED and the extras ride along
			// with it, so the caller must look at the extras and not only at the code.
			this.setResult(RESULT_CANCELED, intent);
		} else
			this.setResult(RESULT_OK);

		finish();
		overridePendingTransition(R.anim.stay, R.anim.zoom_out);
	}

	/** la tecla enrere fa el mateix que cancel·lar */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed here so it follows the cancel path and its closing animation.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			this.onCommand(null,1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


}
