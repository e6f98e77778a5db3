/*
 * Builds a two-button toolbar for customer editing: id 1 shows the cancel icon and id 2 the save
 * icon, each with a localized caption.
 */
package icg.telecomanda.pantallas.customer.controls;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class CustomerEditMainMenu extends Toolbar {
	public CustomerEditMainMenu() {
		addButton(1, R.drawable.botcancelar,Messages.messages.getString("Cancel"));
		addButton(2, R.drawable.botguardar,Messages.messages.getString("Guardar"));
	}
}
