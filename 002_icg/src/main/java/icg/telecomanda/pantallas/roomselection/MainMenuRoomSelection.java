/*
 * Builds the room selection toolbar with left-aligned cancel, occupant, room and clear buttons,
 * plus right-aligned meal buttons for dinner, lunch and breakfast.
 */
package icg.telecomanda.pantallas.roomselection;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuRoomSelection extends Toolbar
{
	public MainMenuRoomSelection()
	{
		super();
		
		addButton (1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
		addButton (2, R.drawable.botocupante, Messages.messages.getString("Ocupante"));
		addButton (3, R.drawable.bothabitacion, Messages.messages.getString("Habitacion"));
		// Button 4 clears the filters; it stays hidden until a room or occupant filter is applied.
		addButton (4, R.drawable.botborrarlinea, Messages.messages.getString("Borrar"));
		// The meal buttons are added in descending id order (7, 6, 5) and all start with the
		// shared botblue drawable.
		addButton (7, R.drawable.botblue, Messages.messages.getString("Cena"), HorizontalAlignment.RIGHT);
		addButton (6, R.drawable.botblue, Messages.messages.getString("Almuerzo"), HorizontalAlignment.RIGHT);
		addButton (5, R.drawable.botblue, Messages.messages.getString("Desayuno"), HorizontalAlignment.RIGHT);
		
		// Each meal button then gets its own icon, looked up by the same id used in addButton.
		setButtonIcon(7, R.drawable.botcena);
		setButtonIcon(6, R.drawable.botcomida);
		setButtonIcon(5, R.drawable.botdesayuno);

		setButtonVisible(4, false);
	}
}
