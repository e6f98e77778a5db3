/*
 * Toolbar offering OK and Cancel buttons, each labelled from the shared message bundle.
 */
package icg.telecomanda.pantallas.readcard;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuReadCard extends Toolbar{
		
	public MainMenuReadCard() {
		super();
		// OK carries id 2 and Cancel id 1, so the ids don't follow the order the buttons are
		// added.
		addButton(2, R.drawable.botaceptar, Messages.messages.getString("OK"));
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}
}
