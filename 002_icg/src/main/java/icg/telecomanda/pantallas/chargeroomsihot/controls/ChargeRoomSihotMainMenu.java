/*
 * Builds the command toolbar for the room-charge screen. Accept is command 2 and Cancel is command
 * 1, and an NFC button is added as command 3 when the configuration allows it.
 */
package icg.telecomanda.pantallas.chargeroomsihot.controls;

import com.google.inject.Inject;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.bussiness.entities.ETipoLecturaNFC;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class ChargeRoomSihotMainMenu extends Toolbar {

    @Inject
    private TelecomandaConfig config;

    public ChargeRoomSihotMainMenu() {
        super();
        addButton(2, R.drawable.botaceptar, Messages.messages.getString("OK"));
        addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));

        // Command 3 is offered only when NFC room reading is switched on and the configured read
        // type is web_service. Either condition alone leaves the toolbar with just Accept and
        // Cancel.
        if (config.NFCHabitaciones && config.getTipoLecturaNFC() == ETipoLecturaNFC.TipoLecturaNFC.web_service) {
            addButton(3, R.drawable.nfc_image, Messages.messages.getString("NFC"));
        }
    }

}
