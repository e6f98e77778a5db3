/*
 * Toolbar with one button, command 1: a cancel image and text, or a no-print one when the pinpad
 * flag is set.
 */
package icg.telecomanda.pantallas.dissenys.controls;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class DissenysMainMenu extends Toolbar {

	public DissenysMainMenu(boolean paymentPinpad) {		
		if (!paymentPinpad)
			addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
		else
			addButton(1, R.drawable.botnoprint, Messages.messages.getString("NoImprimir"));
	}
}
