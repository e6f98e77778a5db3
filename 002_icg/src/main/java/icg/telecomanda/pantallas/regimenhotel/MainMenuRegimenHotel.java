/*
 * Builds the toolbar for the room and meal-service screen. Cancel is always shown, and the other
 * buttons depend on the constructor flags and the configuration. Command ids 1 to 4 are the ones
 * that RegimenHotelActivity.onCommand switches on.
 */
package icg.telecomanda.pantallas.regimenhotel;

import com.google.inject.Inject;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.bussiness.entities.ETipoLecturaNFC;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuRegimenHotel extends Toolbar {

	@Inject
	private TelecomandaConfig config;

	public MainMenuRegimenHotel(boolean infoHab, boolean bFromTable) {

		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));

		if (!infoHab)
			addButton(2, R.drawable.botnotascocina, Messages.messages.getString("NotasCocina"), HorizontalAlignment.RIGHT);

		if (bFromTable)
		{
			addButton(3, R.drawable.bot_asociarhab, Messages.messages.getString("AsociarHabitacion"));
		}

		// The NFC button appears only when room NFC is turned on and the reading type is
		// web_service.
		if (config.NFCHabitaciones && config.getTipoLecturaNFC() == ETipoLecturaNFC.TipoLecturaNFC.web_service)
			addButton(4, R.drawable.nfc_image, Messages.messages.getString("NFC"));

	}

}
