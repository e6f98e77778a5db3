/*
 * Lets the user pick a hotel room and a meal service. navigate stores the parameters in static
 * fields and starts the activity. onCreate builds the toolbar, frame and keyboard, wires the
 * listeners, and asks the controller to load the hotels asynchronously. Controller callbacks then
 * pick the first hotel, choose a service from the current time, and load room info. The result is
 * either returned as NUMHAB to the caller or cleared for the next room. Menu commands 1 to 4 stand
 * for cancel, kitchen notes, associate room and external NFC read.
 */
package icg.telecomanda.pantallas.regimenhotel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.utilities.StringUtils;
import icg.telecomanda.bussiness.controllers.regimenhotel.IRegimenHotelController;
import icg.telecomanda.bussiness.controllers.regimenhotel.OnRegimenHotelControllerListener;
import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.types.TServicioComida;
import icg.telecomanda.controls.NumericKeyboardLineal7ColumnasAlfa;
import icg.telecomanda.controls.OnSoftKeyClickedListener;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.notascocina.NotasCocinaActivity;
import icg.telecomanda.pantallas.regimenhotel.layout.IRegimenHotelLayoutController;
import icg.telecomanda1.R;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

public class RegimenHotelActivity extends TelecomandaActivity implements OnCommandListener, OnRegimenHotelControllerListener, OnSoftKeyClickedListener {

	/**
	 * These are filled by navigate before the Intent starts. The Boolean fields start as null
	 * and are unboxed in CreateContent, so onCreate restores them from the Intent extras if needed.
	 */
	private static Boolean infoHab, bFromTable, bStay;
	private Activity context;
	
	/**
	 * A value of -1 means no room was passed in; OnHotelsLoaded and RegisterEvents test for it.
	 */
	private static int roomNumber;

	@Inject
	private IRegimenHotelController controller;

	@Inject
	private IRegimenHotelLayoutController layout;

	private MainMenuRegimenHotel menu;
	private RegimenHotelFrame frame;
	private NumericKeyboardLineal7ColumnasAlfa keyboard;
	/**
	 * Request code for the external NFC reader, matched in onActivityResponse.
	 */
	private final static int REQUEST_NFCGetINFO = 98;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.lock, R.anim.stay);

		Progress.showMessage("Cargando");

		context = this;

		if (infoHab == null)
			restoreParams(getIntent());

		// Order matters here: the views must exist before listeners are attached and laid out. The
		// listener is also set before LoadHotelsAsync, so the OnHotelsLoaded callback has a
		// target.
		CreateContent();
		RegisterEvents();
		layout();

		frame.setController(controller);
		frame.ClearHabitacion();
		controller.setOnRegimenHotelControllerListener(this);
		controller.setRoomNumber(roomNumber);
		controller.LoadHotelsAsync();
	}


	private static void restoreParams(Intent intent) {
		infoHab = intent.getBooleanExtra("infoHab", false);
		bFromTable = intent.getBooleanExtra("bFromTable", false);
		roomNumber = intent.getIntExtra("roomNumber", -1);
		bStay = intent.getBooleanExtra("bStay", false);
	}

	private void CreateContent() {

		addView(menu = new MainMenuRegimenHotel(infoHab, bFromTable));
		// The last flag is true only when the screen is opened from a table with no room number
		// (zero or below).
		addView(frame = new RegimenHotelFrame(this, null, infoHab, bFromTable && roomNumber <= 0));
		addView(keyboard = new NumericKeyboardLineal7ColumnasAlfa(this, null));
	}

	private void RegisterEvents() {

		menu.setOnCommandListener(this);

		keyboard.setOnSoftKeyClickedListener(this);
		controller.addOnRoomNumberChanged(new IOnValueEventListener<Integer>() {
			public void onEvent(Integer value) {
				// The associate button follows the controller's room number and is enabled only
				// while it is positive.
				menu.setButtonEnabled(3, value > 0);
			}
		});

		menu.setButtonEnabled(3, roomNumber != -1);

	}

	protected void layout() {

		layout.lay(menu);
		layout.lay(keyboard);
		layout.lay(frame);
	}

	@Override
	public void onCommand(Object source, int command) {

		switch (command)
		{


		case 1: // CANCEL
			finish();
			overridePendingTransition(R.anim.stay, R.anim.unlock);
			break;

		case 2: // COCINA
			// Opens kitchen notes only once a room is loaded, passing the current service as an
			// int and that room's existing notes.
			if (controller.getActualRoom() != null)
				NotasCocinaActivity.navigate(this, 0, controller.getServicioActual().getServiceAsInt(), controller.getActualRoom().getNotasCocina());
			break;

		case 3: // ASOCIAR
		{
			HotelRoom room = frame.getHotelRoom(controller.getRoomNumber());
			// Association needs a matching room, the from-table mode and an estado of 3; anything
			// else shows the not-found message with the room number.
			if (room != null && bFromTable && room.getEstado() == 3)
			{
				frame.LoadRoomInfo(room.getUnidadAsociada(), room.getIdHabitacion(), true, false, room.getEstado(), false);
			}
			else
				ShowError.ShowMsgError(context, String.format(Messages.messages.getString("HabitacionNoExiste"), String.valueOf(controller.getRoomNumber())));
		}
		break;


		case 4: // NFC
		{
			//Lectura ITOSCM5 externa
			DoLecturaExternaNFCITOSCM5();
		}
		break;
		
		}

	}

	@Override
	protected void onActivityResponse(int requestCode, int resultCode, Intent data) {

		switch (requestCode)
		{


		case RegimenHotelFrame.REQUEST_HOTELS:
		{
			// The hotel is read from the ITEM extra only when the result code equals
			// RESULT_CANCELED; any other code returns straight away.
			if (resultCode != Activity.RESULT_CANCELED)
				return;

			Hotel hotel = (Hotel) data.getExtras().getSerializable("ITEM");
			controller.setHotel(hotel);
		}
		break;

		case RegimenHotelFrame.REQUEST_ROOMS: //Buscar habitación
		{
			if (resultCode != Activity.RESULT_CANCELED)
			{ 
				return;
			}
			else
			{
				HotelRoom room = (HotelRoom) data.getExtras().getSerializable("ROOM");				
				frame.LoadRoomInfo(room.getUnidadAsociada(), room.getIdHabitacion(), false, true, room.getEstado(), false);
			}

		}
		break;

		case REQUEST_NFCGetINFO:
		{
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra("NFC");
				if (!result.equals("")) {
					// The reader's text is normalized through an int parse that defaults to 0. For
					// example "0012" becomes "12", and a non-numeric value becomes "0".
					result = StringUtils.intToStr(StringUtils.strToIntDef(result, 0));
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();

					// Only the id is set on this new room, so the associated unit and estado
					// passed on below are HotelRoom's defaults.
					HotelRoom room = new HotelRoom();
					room.setIdHabitacion(Integer.valueOf(result));

					frame.LoadRoomInfo(room.getUnidadAsociada(), room.getIdHabitacion(), false, true, room.getEstado(), false);
				} else
				{
					Toast.makeText(this, "NFC vacio", Toast.LENGTH_SHORT).show();
				}
			}
		}
		break;



		}

	}


	// CONTROLLER CALLBACKS

	public void OnHotelsLoaded(final List<Hotel> hotels) {

		// Controller callbacks may arrive off the UI thread, so all view work is posted to it.
		runOnUiThread(new Runnable() {
			public void run() {

				// An empty list still yields a Hotel object, so later calls to getActualHotel work
				// with an instance.
				if (hotels.size() > 0) //Tomo el primero
					controller.setHotel(hotels.get(0));
				else
					controller.setHotel(new Hotel());

				Progress.dismiss();

				checkServiceHours();

				//Si se paso un roomnum entonces cargo directamente la informacion
				if (controller.getRoomNumber() != -1)
				{
					// A passed room number is loaded only if the frame finds a matching room;
					// otherwise nothing happens.
					HotelRoom room = frame.getHotelRoom(controller.getRoomNumber());
					if (room != null)
						frame.LoadRoomInfo(room.getUnidadAsociada(), room.getIdHabitacion(), false, true, room.getEstado(), false);
				}
			}
		});
	}


	@Override
	public void OnRoomInfoLoaded(final HotelRoom roomInfo, final boolean bToResult) {

		runOnUiThread(new Runnable() {
			public void run() {
				frame.ShowInfoRoom(roomInfo, false);

				//Estado de los servicio
				controller.FijarServicio(TServicioComida.tNodefinido, false);
				controller.setRoomNumber(roomInfo.getIdHabitacion());
				frame.setHabitacion(roomInfo);

				menu.setButtonEnabled(3, true);

				Progress.dismiss();

				// In result mode the room number goes back as NUMHAB with result code 1 and the
				// screen closes; otherwise it stays open and reapplies the time-based service.
				if (bToResult) 
				{
					//Aqui lo devolvemos al activity llamador
					Intent intent = new Intent();
					intent.putExtra("NUMHAB", controller.getRoomNumber());
					setResult(1, intent);
					finish();
					overridePendingTransition(R.anim.stay, R.anim.unlock);
				}
				else
					checkServiceHours(); //Solo cuando es la misma Activity
			}
		});
	}

	@Override
	public void OnInvalidRoomNumber() {

		runOnUiThread(new Runnable() {
			public void run() {

				frame.ClearHabitacion();
			}});
	}


	@Override
	public void OnHotelChanged(Hotel hotel) {

		frame.setHotel(hotel);
		frame.ClearHabitacion();
	}

	@Override
	public void onMessage(final String msg, final TMessage type) {

		runOnUiThread(new Runnable() {
			public void run() {

				Progress.dismiss();

				// ShowError's listener is set through a static call, so it is reset to null before
				// every message shown here.
				ShowError.setOnShowErrorListener(null);
				ShowError.ShowMsgError(context, msg);
			}
		});
	}


	public static void navigate(Activity me, int requestCode, boolean infoHab, boolean bFromTable, int roomNumber, boolean bStay) 
	{
		// The parameters travel in static fields, so the last navigate call wins for every
		// instance; the Intent extras restore them after the process was killed.
		RegimenHotelActivity.infoHab = infoHab;
		RegimenHotelActivity.bFromTable = bFromTable;
		RegimenHotelActivity.roomNumber = roomNumber;
		RegimenHotelActivity.bStay = bStay;

		final Intent intent = new Intent(me, RegimenHotelActivity.class);
		intent.putExtra("infoHab", infoHab);
		intent.putExtra("bFromTable", bFromTable);
		intent.putExtra("roomNumber", roomNumber);
		intent.putExtra("bStay", bStay);
		me.startActivityForResult(intent, requestCode);
	}

	@Override
	public void OnServicioFijado(TServicioComida servicio, boolean servicioPreferenteSet, String message) {

		// On success the three service buttons are cleared (except in info mode) and the matching
		// one is selected. tNodefinido selects none and hides the pax and charge details.
		if (servicioPreferenteSet) 
		{			
			if (!infoHab)
			{
				frame.bDesayuno.setSelected(false); //Limpiar la selección actual
				frame.bAlmuerzo.setSelected(false);
				frame.bCena.setSelected(false);

			}

			switch (servicio)
			{
			case tDesayuno:			
				frame.bDesayuno.setSelected(true); //actualizar el indicador
				break;

			case tAlmuerzo:
				frame.bAlmuerzo.setSelected(true);
				break;

			case tCena:
				frame.bCena.setSelected(true);
				break;
			}

			frame.pInfoRoom.setServicioActual(servicio);
			frame.pInfoRoom.HidePax(servicio == TServicioComida.tNodefinido);
			frame.pInfoRoom.setHideCharge(servicio == TServicioComida.tNodefinido);

			frame.pInfoRoom.setPax(controller.getPaxAdult(), controller.getPaxNen(), controller.getPaxBebe());

			if (frame.lInfoHab != null)
				frame.lInfoHab.setVisibility(frame.pInfoRoom.getVisibility() == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);

		}
		else //Mantener la selección actual
		{
			// On failure the current selection is kept and the controller's message is shown as an
			// error.
			onMessage(message, TMessage.TERROR);
		}
	}


	@Override
	public void onPaxChanged() {

		frame.pInfoRoom.setPax(controller.getPaxAdult(), controller.getPaxNen(), controller.getPaxBebe());	
	}


	@Override
	public void onPaxCharged(boolean bTotal) {

		// bTotal is copied into a final local so the Runnable can read it.
		final boolean clearRoom = bTotal;

		runOnUiThread(new Runnable() {
			public void run() {

				if (clearRoom)
				{
					// A full charge without bStay returns result 0 and closes. With bStay the
					// screen stays open: it clears the room, the service buttons and the pax (set
					// to 0, 0, 0), ready for the next room.
					if (!bStay)
					{
						Progress.dismiss();
						
						setResult(0);
						finish();
						overridePendingTransition(R.anim.stay, R.anim.unlock);						
					}
					else
					{
						frame.ClearHabitacion();
						frame.bDesayuno.setSelected(false); //Limpiar la selección actual
						frame.bAlmuerzo.setSelected(false);
						frame.bCena.setSelected(false);

						frame.pInfoRoom.HidePax(true);
						frame.pInfoRoom.setHideCharge(true);
						frame.pInfoRoom.setPax(0, 0, 0);

						Progress.dismiss();
					}

				}
				else Progress.dismiss();
			}
		});

	}

	@Override
	public void onSoftKeyClicked(char key) {

		// Soft keyboard keys go straight to the frame, which handles the typed room entry.
		frame.HandleKey(key);
	}

	private void checkServiceHours()
	{
		Hotel hotel = controller.getActualHotel();
		// This runs only when the hotel uses service hours. Breakfast, lunch and dinner are tested
		// in that order and the first matching window wins. Outside all three windows the service
		// is left unchanged.
		if (hotel != null && hotel.getHours().isUseHours()) 
		{
			if (betweenHours(hotel.getHours().getBreakfastIni(), hotel.getHours().getBreakfastEnd()))
				setServicioActual(TServicioComida.tDesayuno);
			else 
				if (betweenHours(hotel.getHours().getLunchIni(), hotel.getHours().getLunchEnd()))
					setServicioActual(TServicioComida.tAlmuerzo);
				else 
					if (betweenHours(hotel.getHours().getDinnerIni(), hotel.getHours().getDinnerEnd()))
						setServicioActual(TServicioComida.tCena);
		}
	}

	//Compara ambas horas con la hora actual
	private boolean betweenHours(LocalTime hini, LocalTime hend)
	{
		// Both ends are inclusive: with a window of 07:00 to 10:30, a time of 10:30 matches. A
		// window whose start is after its end, such as 22:00 to 02:00, never matches, because no
		// time is both at or after 22:00 and at or before 02:00.
		LocalTime hnow = new DateTime().toLocalTime();
		boolean before, after;

		if (hnow.compareTo(hini) == 1 || hnow.compareTo(hini) == 0)
			after = true;
		else
			after = false;

		if ((hnow.compareTo(hend) == -1 || hnow.compareTo(hend) == 0))
			before = true;
		else
			before = false;

		return (after && before);   	
	}

	private void setServicioActual(TServicioComida servicio)
	{
		// With a room loaded, the service is fixed through FijarServicio; otherwise it is only
		// stored on the controller.
		if (controller.getActualRoom() != null)
			controller.FijarServicio(servicio, false);
		else
			controller.setServicioActual(servicio);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// The back key acts like the Cancel button, so it uses the same close animation.
			onCommand(null, 1);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


	
	/**
	 *  Lanza la aplicación externa de lectura NFC
	 */
	public void DoLecturaExternaNFCITOSCM5() {

		Intent intent = new Intent("com.icg.devuser.itos");
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		PackageManager packageManager = getPackageManager();
		// resolveActivity checks that some app handles the action before starting it. The reply
		// comes back under REQUEST_NFCGetINFO with an NFC extra.
		if (intent.resolveActivity(packageManager) != null) {
			startActivityForResult(intent, REQUEST_NFCGetINFO);
			overridePendingTransition(0, 0);

		}
		else
			Toast.makeText(this, "2" + Messages.messages.getString("AppExtNoDisponible"), Toast.LENGTH_SHORT).show();
	}



}
