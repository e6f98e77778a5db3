/*
 * Toolbar for the accounts screen. It turns each Command into an integer button id through its
 * ordinal and turns ids back into commands through values(), so listeners receive typed commands.
 * The CLIENT button only appears when the selected seller has customer access in either the tables
 * menu or the sales menu.
 */
package icg.telecomanda.pantallas.accounts;

import com.google.inject.Inject;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class AccountsMenu extends Toolbar {
    @Inject
    public ISelectedSellerModel selectedSeller;

    /**
     * Order matters: the ordinals are the button ids, so reordering the constants changes the id
     * sent for every command.
     */
    public enum Command {
        ACEPTAR, CANCELAR, CLIENT, NEW_TICKET, DEL_TICKET
    }

    public interface OnECommandListener {
        public void onCommand(Object sender, Command command);
    }

    public AccountsMenu() {
        addButton(Command.ACEPTAR, R.drawable.botaceptar, Messages.messages.getString("OK"));
        addButton(Command.CANCELAR, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
        //SEGURIDAD del comercio -- Acceso al menú CLIENTE por parte del vendedor para la opción cuentas
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(Seller.TOpcionesVendedor.OpcCliente) || selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(Seller.TOpcionesVendedor.OpcCliente))
            addButton(Command.CLIENT, R.drawable.botcliente, Messages.messages.getString("Cliente"));
        addButton(Command.NEW_TICKET, R.drawable.nueva_fraccion, Messages.messages.getString("AddTicket"));
        addButton(Command.DEL_TICKET, R.drawable.borra_fraccion, Messages.messages.getString("DeleteTicket"));
    }

    public void setOnCommandListener(final OnECommandListener listener) {
        super.setOnCommandListener(new OnCommandListener() {
            public void onCommand(Object sender, int commandId) {
                // This lookup relies on every button id being a command ordinal; an id from
                // anywhere else would map to the wrong command or throw. Because ids are ordinals
                // rather than button positions, leaving out CLIENT does not shift the others:
                // DEL_TICKET is always 4.
                listener.onCommand(sender, Command.values()[commandId]);
            }
        });
    }

    public void addButton(Command command, int resId, String caption) {
        super.addButton(command.ordinal(), resId, caption);
    }

    public void addButton(Command command, int resId, String caption, HorizontalAlignment alignment) {
        super.addButton(command.ordinal(), resId, caption, alignment);
    }
}
