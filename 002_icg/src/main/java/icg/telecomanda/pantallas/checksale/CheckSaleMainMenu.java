/*
 * Toolbar for the check sale screen with close and confirm buttons, both left-aligned, whose
 * labels come from the shared message bundle.
 */
package icg.telecomanda.pantallas.checksale;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class CheckSaleMainMenu extends Toolbar {

    /**
     * Ids that the constructor passes to addButton for the confirm and close buttons.
     */
    public final static int ID_CONFIRMAR = 2;
    public final static int ID_CERRAR = 1;

    public CheckSaleMainMenu() {
        this.addButton(ID_CERRAR, R.drawable.botcerrar, Messages.messages.getString("Cerrar"),HorizontalAlignment.LEFT);
        this.addButton(ID_CONFIRMAR, R.drawable.botaceptar, Messages.messages.getString("Confirmar"),HorizontalAlignment.LEFT);
    }
}
