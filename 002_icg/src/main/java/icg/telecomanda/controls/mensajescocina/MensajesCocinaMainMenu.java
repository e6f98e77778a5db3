/*
 * Builds the toolbar for the kitchen messages screen with four buttons: exit, send, new and
 * delete.
 */
package icg.telecomanda.controls.mensajescocina;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MensajesCocinaMainMenu extends Toolbar {

	public MensajesCocinaMainMenu() {
		super();

		// The ids 2, 1, 3, 4 are tied to each action and do not follow the order the buttons are
		// added. Captions are looked up by key in Messages.
		addButton(2, R.drawable.botcerrar, Messages.messages.getString("Salir"));
		addButton(1, R.drawable.bot_enviarmensaje, Messages.messages.getString("Enviar"));
		addButton(3, R.drawable.bot_addmensaje, Messages.messages.getString("Nuevo"));
		addButton(4, R.drawable.bot_deletemensaje, Messages.messages.getString("Borrar"));
	}

}
