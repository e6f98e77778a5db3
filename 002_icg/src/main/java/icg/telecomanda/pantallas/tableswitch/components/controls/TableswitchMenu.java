/*
 * Builds a toolbar of table-switch actions, using each Command's ordinal as the toolbar's int id.
 * A typed listener turns that id back into a Command. The constructor and rebuild clear the
 * toolbar and add OK and Cancel. Unless action buttons are requested, rebuild also adds a
 * mode-specific set: sending buttons for the extended menu, or split and subtotal buttons
 * otherwise. Some of these depend on the selected seller's permissions or on the config.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls;

import com.google.inject.Inject;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class TableswitchMenu extends Toolbar {

    @Inject
    public ISelectedSellerModel selectedSeller;

    @Inject
    private TelecomandaConfig _config;

    public TableswitchMenu(boolean extendedMenu, boolean includeButtonsAction) {
        rebuild(extendedMenu, includeButtonsAction);
    }

    /**
     * Wraps the typed listener. Commands map to and from ints only by ordinal, so adding or
     * reordering enum constants changes the ids on both sides together. An int outside the enum's
     * range throws ArrayIndexOutOfBoundsException.
     */
    public void setOnCommandListener(final OnECommandListener onCommandListener) {
        super.setOnCommandListener(new OnCommandListener() {
            @Override
            public void onCommand(Object sender, int command) {
                onCommandListener.onCommand(sender, Command.values()[command]);
            }
        });
    }

    public void addButton(Command command, int iconId, String text) {
        super.addButton(command.ordinal(), iconId, text);
    }

    public void addButton(Command command, int iconId, String text, HorizontalAlignment alignment) {
        super.addButton(command.ordinal(), iconId, text, alignment);
    }

    /**
     * Grants the option if either the seller's tables menu or sales menu allows it.
     */
    private boolean hasSelectedSellerAccesoMenu(Seller.TOpcionesVendedor opcion) {
        boolean menuMesasSelected = this.selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(opcion);
        boolean menuVentaSelected = this.selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(opcion);

        return menuMesasSelected || menuVentaSelected;
    }

    /**
     * Swaps the split-menu icon between active and normal. The SPLIT_MENU button exists only in
     * the non-extended menu without action buttons.
     */
    public void switchSplitMenuButton(boolean switchToRepartirActivo) {
        if (switchToRepartirActivo)
            this.setButtonIcon(Command.SPLIT_MENU.ordinal(), R.drawable.botrepartirmenu_activo);
        else
            this.setButtonIcon(Command.SPLIT_MENU.ordinal(), R.drawable.botrepartirmenu);
    }

    private void initButtons(boolean extendedMenu, boolean includeButtonsAction) {
        this.addButton(Command.ACEPTAR, R.drawable.botaceptar, Messages.messages.getString("OK"));
        this.addButton(Command.CANCELAR, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
        // When action buttons are requested, the toolbar keeps only OK and Cancel and gets no
        // NEW_TICKET.
        if(!includeButtonsAction){
            if (extendedMenu) {
                this.addButton(Command.SEND_LINES, R.drawable.enviar_todaslaslineas, Messages.messages.getString("SendLines"));
                // The two fraction-sending buttons appear only when the seller may split
                // (OpcFraccionar).
                if (this.hasSelectedSellerAccesoMenu(Seller.TOpcionesVendedor.OpcFraccionar)) {
                    this.addButton(Command.SEND_ALL, R.drawable.enviar_todo, Messages.messages.getString("EnviarFracciones"));
                    this.addButton(Command.SEND_TICKET, R.drawable.enviar_tiquet, Messages.messages.getString("EnviarFraccion"));
                }
            } else {
                this.addButton(Command.REPARTIR, R.drawable.repartir, Messages.messages.getString("Split"));
                this.addButton(Command.SPLIT_MENU, R.drawable.botrepartirmenu, Messages.messages.getString("RepartirMenu"));
                if (_config.isPermitirSubtotal()){
                    this.addButton(Command.SUBTOTAL, R.drawable.botsubtotal, Messages.messages.getString("SubTotal"));
                }
            }
            // Added last in both menu variants, so it always follows the mode-specific buttons.
            this.addButton(Command.NEW_TICKET, R.drawable.nueva_fraccion, Messages.messages.getString("AddTicket"));
        }
    }

    public void rebuild(boolean extendedMenu, boolean includeButtonsAction) {
        // Removes the existing options first, so calling rebuild again does not add duplicate
        // buttons.
        this.removeOpciones();
        this.initButtons(extendedMenu, includeButtonsAction);
    }

    public enum Command {
        ACEPTAR, CANCELAR,  REPARTIR, SEND_ALL, SEND_TICKET, SEND_LINES, NEW_TICKET, SPLIT_MENU, SUBTOTAL
    }

    public interface OnECommandListener {
        void onCommand(Object sender, Command command);
    }
}
