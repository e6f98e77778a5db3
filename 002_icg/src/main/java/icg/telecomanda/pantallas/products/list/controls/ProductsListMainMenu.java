/*
 * Sets up a toolbar whose only button is a cancel button with id 1, captioned from the shared
 * message strings.
 */
package icg.telecomanda.pantallas.products.list.controls;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class ProductsListMainMenu extends Toolbar {

	public ProductsListMainMenu() {
		super();
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}

}
