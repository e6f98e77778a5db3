/*
 * Builds a toolbar of three buttons, each given a numeric id, a drawable and a label looked up by
 * key in the shared Messages bundle.
 */
package icg.telecomanda.pantallas.chargeroom2;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuChargeRoom2 extends Toolbar
{
    public MainMenuChargeRoom2()
    {
        // Ids 1 to 3 are what identify each button.
        addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
        addButton(2, R.drawable.botnoprint, Messages.messages.getString("NoImprimir"));
        addButton(3, R.drawable.bothabitacion, Messages.messages.getString("Habitacion"));
    }
}
