/*
 * Builds the loyalty card toolbar: OK, Cancel, Info and read-card buttons, each with a numeric
 * command id, icon and translated caption, plus an NFC button only when the constructor is told
 * NFC is available.
 */
package icg.telecomanda.pantallas.loyaltyCard.controls;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class LoyaltyCardMainMenu extends Toolbar
{
    public LoyaltyCardMainMenu(boolean hasNfc)
    {
        addButton(2, R.drawable.botaceptar, Messages.messages.getString("OK"));
        addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
        addButton(3, R.drawable.bottarjeta, Messages.messages.getString("Info"));
        addButton(4, R.drawable.bot_barcode, Messages.messages.getString("LeerTarjeta"));
        if (hasNfc)
        {
            addButton(5, R.drawable.bot_nfc, Messages.messages.getString("NFC"));
        }
    }
}
