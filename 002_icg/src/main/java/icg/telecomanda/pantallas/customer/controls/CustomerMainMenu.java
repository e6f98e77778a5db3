/*
 * Builds a three-button toolbar for the customer screen, with ids 1, 2 and 3 carrying the cancel,
 * new and modify icons and their localized captions.
 */
package icg.telecomanda.pantallas.customer.controls;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class CustomerMainMenu extends Toolbar {
	public CustomerMainMenu() {
		addButton(1, R.drawable.botcancelar,Messages.messages.getString("Cancel"));
		addButton(2, R.drawable.botocupante,Messages.messages.getString("Nuevo"));
		addButton(3, R.drawable.boteditar,Messages.messages.getString("Modificar"));
	}
}
