/*
 * Builds a toolbar with two buttons, accept and cancel, whose labels come from the localized "OK"
 * and "Cancel" messages and whose ids are 1 and 2.
 */
package icg.telecomanda.controls.descuento;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class DescuentoMainMenu extends Toolbar {
	
	public DescuentoMainMenu() {
		addButton(1, R.drawable.botaceptar, Messages.messages.getString("OK"));
		addButton(2, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
    }
}
