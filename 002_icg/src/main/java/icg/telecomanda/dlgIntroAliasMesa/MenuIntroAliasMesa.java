/*
 * Toolbar for the alias dialog. Command 1 is cancel and command 2 is accept; these are the numbers
 * DlgIntroAliasMesa.onCommand switches on. The left-aligned NFC button, command 3, is added only
 * when NFC for tables is on and the reading type is web_service.
 */
package icg.telecomanda.dlgIntroAliasMesa;

import com.google.inject.Inject;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.bussiness.entities.ETipoLecturaNFC;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MenuIntroAliasMesa extends Toolbar
{
	@Inject
	private TelecomandaConfig config;
	
	public MenuIntroAliasMesa()
	{
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
		addButton(2, R.drawable.botaceptar, Messages.messages.getString("OK"));

		if (config.NFCMesas && config.getTipoLecturaNFC() == ETipoLecturaNFC.TipoLecturaNFC.web_service)
			addButton(3, R.drawable.nfc_image, Messages.messages.getString("NFC"), HorizontalAlignment.LEFT);
	}
}
