/*
 * Builds a toolbar with accept, cancel and erase-signature buttons, each with an integer id and a
 * caption from Messages; ids 2, 1 and 3 are added in that order.
 */
package icg.telecomanda.pantallas.signature.controls;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class SignatureMainMenu extends Toolbar 
{
	public SignatureMainMenu()
	{
		addButton(2, R.drawable.botaceptar, Messages.messages.getString("OK"));
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
		addButton(3, R.drawable.bot_borrar_firma, Messages.messages.getString("Borrar"));
	}
}
