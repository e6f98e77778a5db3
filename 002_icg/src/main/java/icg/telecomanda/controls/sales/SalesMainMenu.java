/*
 * Sales toolbar with two buttons: id 1 cancels, id 2 is the abono button, labelled from the
 * message bundle.
 */
package icg.telecomanda.controls.sales;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class SalesMainMenu extends Toolbar
{
	public SalesMainMenu()
	{
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
		addButton(2, R.drawable.botabonar, Messages.messages.getString("Abonar"));
	}
}
