/*
 * Lets the user pick a hotel room from a grid and filter it by occupant, room number, meal service
 * and, optionally, check-out. navigate keeps the room list in the static rooms field and passes
 * the service and the check-out flag as extras. onCreate builds the menu, grid and optional panel,
 * lays them out, then simulates a press of the meal button that matches the service. A tapped room
 * is returned as RESULT_CANCELED with the ROOM extra, while closing returns RESULT_OK. Button 4 is
 * shown when a room or occupant filter is applied and hidden when the filters are cleared.
 */
package icg.telecomanda.pantallas.roomselection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.types.TServicioComida;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.rooms.OnRoomsGridClicked;
import icg.telecomanda.controls.rooms.RoomsGrid;
import icg.telecomanda.controls.rooms.RoomsGridAdapter;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.numberprompt.NaturalPrompt;
import icg.telecomanda.pantallas.roomselection.layout.IRoomSelectionLayoutController;
import icg.telecomanda.pantallas.stringprompt.StringPrompt;
import icg.telecomanda1.R;

import java.util.ArrayList;

public class RoomSelectionActivity extends TelecomandaActivity implements OnCommandListener
{
	private final static int REQUEST_OCUPANTE=1;
	
	private MainMenuRoomSelection menu;
	private RoomsGrid grid;
	/**
	 * This is overwritten from the SHOWCHECKOUT extra; when it is false, checkOut stays null, so
	 * every use of the panel is guarded by this flag.
	 */
	private boolean showCheckOut = true;
	
	private PanelCheckOut checkOut;
	
	/**
	 * Static so navigate can hand the list over before the activity exists; it keeps its value
	 * between launches, and null is replaced by an empty list.
	 */
	private static ArrayList<HotelRoom> rooms;

	@Inject
	private IRoomSelectionLayoutController layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		
		Progress.showMessage("Cargando");

		// This reads the extras that navigate always puts on the intent.
		showCheckOut = getIntent().getExtras().getBoolean("SHOWCHECKOUT");
		CreateContent();
		RegisterEvents();
		layout();
		
		// For example, tCena runs command 7, which highlights dinner and filters the grid;
		// tNodefinido leaves every meal button unselected.
		TServicioComida service = (TServicioComida)getIntent().getExtras().getSerializable("SERVICIO");
		
		if(service != TServicioComida.tNodefinido)
		{
			switch(service)
			{
				case tDesayuno:
					onCommand(null, 5);
					break;
				case tAlmuerzo:
					onCommand(null, 6);
					break;
				case tCena:
					onCommand(null, 7);
					break;
				default:
					break;
			}
		}

		Progress.dismiss();
	}
	
	private void CreateContent()
	{
		menu = new MainMenuRoomSelection();
		addView(menu);
		grid = new RoomsGrid(this, null);
		addView(grid);
		
		if(showCheckOut) {			
			checkOut = new PanelCheckOut(this);
			addView(checkOut);
		}

		if(rooms == null)
			rooms = new ArrayList<HotelRoom>();
		
		grid.update(rooms);
	}
	
	private void RegisterEvents()
	{
		menu.setOnCommandListener(this);
		grid.setOnRoomsGridClickedListener(new OnRoomsGridClicked()
		{
			public void OnClick(HotelRoom room)
			{
				Intent intent = new Intent();
				intent.putExtra("ROOM", room);
				setResult(RESULT_CANCELED, intent);
				
				finish();
				overridePendingTransition(R.anim.stay, R.anim.zoom_out);
			}
		});
		if(showCheckOut) {			
			checkOut.setOnCheckOutChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					grid.setCheckOutFilter(isChecked);
				}
			});
		}
	}
	
	@Override
	protected void layout()
	{
		if(showCheckOut) {			
			layout.layCheckOut(checkOut);
		}
		
		layout.lay(menu);
		layout.layGridHabitaciones(grid, showCheckOut);
		
		// Raised last so the menu draws above the grid and the panel wherever they overlap.
		menu.bringToFront();
	}
	
	@Override
	public void onCommand(Object sender, int command)
	{
		switch(command)
		{
			case 1: //cerrar
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.stay, R.anim.zoom_out);
				break;
				
			case 2://ocupante
				StringPrompt.navigate(RoomSelectionActivity.this, REQUEST_OCUPANTE, Messages.messages.getString("Ocupante"));
				break;
				
			case 3: //habitación
				// A result of 0 is treated as no entry, so the current filters stay as they are.
				NaturalPrompt.ask(Messages.messages.getString("Habitacion"), 0, new NaturalPrompt.INaturalPromptResult() 
				{
					public void onResult(int result) 
					{
						if (result != 0)
						{
							grid.filterByRoom(result);
							menu.setButtonVisible(4, true);
						}
					}
				});
				break;
			
			case 4: //borrar filtros
				grid.deleteFilters();
				menu.setButtonVisible(4, false);
				break;
				
			case 5: //resaltar desayuno
			case 6: //resaltar comida
			case 7: //resaltar cena

				// All three icons are reset first so that at most one meal shows as selected.
				menu.setButtonIcon(5, R.drawable.botdesayuno);
				menu.setButtonIcon(6, R.drawable.botcomida);
				menu.setButtonIcon(7, R.drawable.botcena);

				// For example, pressing 5 twice: the first press selects breakfast; the second
				// finds breakfast already visible, clears the filters and returns with all three
				// icons unselected.
				if(checkPaxActual(command))
					return;

				switch(command)
				{
					case 5:
						menu.setButtonIcon(5, R.drawable.botdesayuno_select);
						((RoomsGridAdapter)grid.getAdapter()).setPaxVisible(TServicioComida.tDesayuno);
						break;
					case 6:
						menu.setButtonIcon(6, R.drawable.botcomida_select);
						((RoomsGridAdapter)grid.getAdapter()).setPaxVisible(TServicioComida.tAlmuerzo);
						break;
					case 7:
						menu.setButtonIcon(7, R.drawable.botcena_select);
						((RoomsGridAdapter)grid.getAdapter()).setPaxVisible(TServicioComida.tCena);
						break;
				}

				// The command number 5, 6 or 7 itself is passed as the service filter.
				grid.filterByService(command);
				break;
		}
	}
	
	/**
	 * Maps the command to a TServicioComida and reports true, after clearing the filters, when
	 * that meal is already the one the grid shows.
	 */
	private boolean checkPaxActual(int command)
	{
		//A partir del botón pulsado obtiene el Pax de las habitaciones que hay que mostrar

		TServicioComida paxSeleccionado = TServicioComida.tNodefinido;

		switch (command) {
			case 5:
				paxSeleccionado = TServicioComida.tDesayuno;
				break;
			case 6:
				paxSeleccionado = TServicioComida.tAlmuerzo;
				break;
			case 7:
				paxSeleccionado = TServicioComida.tCena;
				break;
		}

		//Compara el pax anterior con el pax a mostrar. Si son iguales borra los filtros para indicar que no se va a mostrar el pax de ninguna comida
		if (grid.getPaxVisible() == paxSeleccionado)
		{
			grid.deleteFilters();
			return true;
		}

		return false;
	}
	
	@Override
	protected void onActivityResponse(int requestCode, int resultCode, Intent data)
	{
		// The prompt returns its text with RESULT_CANCELED under VALUE; an empty string leaves the
		// filters unchanged.
		if(requestCode == REQUEST_OCUPANTE && resultCode == RESULT_CANCELED)
		{
			String ocupante = data.getExtras().getString("VALUE");
			if(!"".equals(ocupante))
			{
				grid.filterByOcupante(ocupante);
				menu.setButtonVisible(4, true);
			}
		}
	}

	public static void navigate(Activity activity, int requestCode, ArrayList<HotelRoom> habitaciones, TServicioComida servicio, boolean showCheckOut)
	{
		// Assigned before the launch because CreateContent reads it to fill the grid.
		rooms = habitaciones;
		
		Intent intent = new Intent(activity, RoomSelectionActivity.class);
		intent.putExtra("SERVICIO", servicio);
		intent.putExtra("SHOWCHECKOUT", showCheckOut);
		activity.startActivityForResult(intent, requestCode);		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	onCommand(null, 1);
        	return true;
        }        
        else
        	return super.onKeyDown(keyCode, event);
    }	
}
