/*
 * Toolbar for the concept-transfer selection screen, offering a cancel button and a no-print
 * button.
 */
package icg.telecomanda.pantallas.selectconcepttransfer;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuConceptTransfer extends Toolbar {
	
	public MainMenuConceptTransfer() {
		// Ids 1 and 2 identify each button, and captions are looked up by key in Messages.
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
		addButton(2, R.drawable.botnoprint, Messages.messages.getString("NoImprimir"));
	}
}
