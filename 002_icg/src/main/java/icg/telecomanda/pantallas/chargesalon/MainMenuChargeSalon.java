/*
 * Builds the salon charge toolbar with a cancel button and a right-aligned charge button.
 */
package icg.telecomanda.pantallas.chargesalon;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuChargeSalon extends Toolbar {

	public MainMenuChargeSalon() {
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
		addButton(2, R.drawable.botcargo_habitacion, Messages.messages.getString("Cargar"), HorizontalAlignment.RIGHT);
		
		// Button 2 starts hidden, so only cancel shows until the charge button is made visible.
		setButtonVisible(2, false);
	}
}
