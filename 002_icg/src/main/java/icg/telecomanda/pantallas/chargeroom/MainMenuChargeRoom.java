/*
 * Builds the charge-room toolbar: Cancel as button 1, a right-aligned Total as button 3 that
 * starts disabled, and an NFC button 4. The NFC button is added only when room NFC is switched on
 * in the configuration and the read type is web_service.
 */
package icg.telecomanda.pantallas.chargeroom;

import com.google.inject.Inject;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.bussiness.entities.ETipoLecturaNFC;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuChargeRoom extends Toolbar{

    @Inject
    private TelecomandaConfig config;

    public MainMenuChargeRoom() {
        addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));

        addButton(3, R.drawable.bottotal, Messages.messages.getString("Total"), HorizontalAlignment.RIGHT);

        if (config.NFCHabitaciones){
            if (config.getTipoLecturaNFC()== ETipoLecturaNFC.TipoLecturaNFC.web_service)
                addButton(4, R.drawable.nfc_image, Messages.messages.getString("NFC"));
        }

        // Total starts disabled; other code must call setButtonEnabled(3, true) to allow it.
        setButtonEnabled(3, false);
    }
}
