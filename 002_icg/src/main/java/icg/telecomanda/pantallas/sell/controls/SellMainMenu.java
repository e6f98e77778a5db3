/*
 * Builds the sell screen's toolbar from the terminal configuration and the sale options the
 * selected seller may use. The constructor first counts into the inherited iNumOpcionesTotal how
 * many buttons will appear, then adds each button with a fixed numeric id, icon and localized
 * label. getMasOpciones reorders the inherited masOpciones list so the coupons entry (id 30) comes
 * first. setMenuSelectEvent swaps every button for a single cancel button (id 38) and later
 * restores them, keeping the inherited counters in their Aux copies in between. The fixed-order
 * flag is only stored and returned here.
 */
package icg.telecomanda.pantallas.sell.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.telecomanda.bussiness.entities.OpcionMenu;
import icg.telecomanda.bussiness.entities.Seller.TOpcionesVendedor;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.types.ETableEnterType;
import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Buttons are identified only by the integer id passed to addOpcion, so each id here must stay
 * unique and stable for the code that reacts to it.
 */
public class SellMainMenu extends ICGToolBar{

    /**
     * Read in the constructor right after super returns, so both injected fields must already be
     * set by then or the first access fails.
     */
    @Inject
    private TelecomandaConfig configTelecomanda;
    @Inject
    private ISelectedSellerModel selectedSeller;

    /**
     * Only written by the constructor and setFijarOrden and only read by getFijarOrden; nothing in
     * this class changes the toolbar based on it.
     */
    private boolean OrdenFijado;

    public SellMainMenu(Context context, AttributeSet attrs) {

        super(context, attrs);

        OrdenFijado=false;

        // The count starts at zero and must end equal to the number of addOpcion calls the
        // constructor makes; every counting block below has a matching add with the same
        // conditions.
        iNumOpcionesTotal=0;

        //Room Button
        if (!configTelecomanda.getHideRoomOption()) {
            // Both branches use id 3, so code keyed on that id receives either the room button or
            // the send button, depending on the table entry mode.
            if (configTelecomanda.getEnterTableMode().getEnterType() == ETableEnterType.TETableSelected){
                addOpcion(3, R.drawable.botsala , Messages.messages.getString("Room"), HorizontalAlignment.LEFT);
            }else{
                addOpcion(3, R.drawable.bot_enviar_minuta , Messages.messages.getString("Enviar"), HorizontalAlignment.LEFT);
            }

            // Counted once whichever of the two variants was added; when the room option is
            // hidden, neither is added nor counted.
            iNumOpcionesTotal++;
        }

        // The correct-line button is added and counted right here rather than in the loop below,
        // which has no case for OpcCorregir, so it never appears twice.
        if (this.selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcCorregir)){
            addOpcion(5, R.drawable.botborrarlinea , Messages.messages.getString("Corregir"), HorizontalAlignment.LEFT);
            iNumOpcionesTotal++;
        }

        // Changes the seller's own sale-menu list, not a copy kept by the toolbar, so OpcAlias
        // stays in that list after this screen is gone. This step must come before the counting at
        // OpcAlias and before the loop, so the injected option is counted and drawn.
        if (configTelecomanda.getTerminalTypeSettings().isAskAliasCloseTable()) {
            // The membership check keeps the option from being added twice when the seller already
            // has it.
            if (!this.selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcAlias)){
                this.selectedSeller.getSelectedSeller().getMenus().getMenuVenta().add(TOpcionesVendedor.OpcAlias);//Posar el boto Alias encara que no
            }
        }

        // A seller allowed the table-alias option in the tables menu also gets it in the sale
        // menu. It is added only when missing, and before counting, for the same reasons as the
        // alias above.
        if (this.selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcAliasMesa)) {
            if (!this.selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcAliasMesa)){
                this.selectedSeller.getSelectedSeller().getMenus().getMenuVenta().add(TOpcionesVendedor.OpcAliasMesa);//Posar el boto Alias encara que no
            }
        }

        // Each block from here on counts one option that the loop further down turns into a
        // button. Example: with the room option shown, and a seller holding only Corregir, Cliente
        // and Total, and a kitchen print id of 0, the count is room 1 + Corregir 1 + Cliente 1 +
        // Total 1 + coupons 1 = 5.
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcCliente)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcComentarios)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcSubtotal)) {
            iNumOpcionesTotal++;
        }

        // Total is counted here but added before the loop with id 4, not by the switch.
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcTotal)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcMarcharOrden)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcServImprimir)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcServNoImprimir)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcNota)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcCargoHab)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcRegHotel)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcCargoSalon)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcModificadores)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcInvitar)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcFraccionar)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcCambioOrden)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcSubtotalN)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcFijarOrden)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcComentarioLibre)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcTarifa)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcComensales)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcTarjeta)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcCuentas)) {
            iNumOpcionesTotal++;
        }

        // Counted only when both the permission and the seller's isCanSellRound flag hold, the
        // same double condition the switch checks before adding id 29; changing one without the
        // other puts the count out of step.
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcDtoTotal)) {

            if (selectedSeller.getSelectedSeller().getConfig().isCanSellRound()) {
                iNumOpcionesTotal++;
            }

        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcServirOrden)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcAlias)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcDescripcion)) {
            iNumOpcionesTotal++;
        }
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcInfoHab)) {
            iNumOpcionesTotal++;
        }
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcListaArticulos)) {
            iNumOpcionesTotal++;
        }
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcMensajesCocina)) {
            iNumOpcionesTotal++;
        }
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcInfoArticulo)) {
            iNumOpcionesTotal++;
        }
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcReimprimirPedido)) {
            iNumOpcionesTotal++;
        }
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcAliasMesa)) {
            iNumOpcionesTotal++;
        }
        // Needs both the seller permission and the terminal's getPermitirAbrirCajon setting,
        // matching the guarded add of id 41 in the loop.
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcAbrirCajon)) {
            if (configTelecomanda.getPermitirAbrirCajon()){
                iNumOpcionesTotal++;
            }
        }
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcTipoServicio1)) {
            iNumOpcionesTotal++;
        }
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcTipoServicio2)) {
            iNumOpcionesTotal++;
        }
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcTipoServicio3)) {
            iNumOpcionesTotal++;
        }
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcTipoServicio4)) {
            iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcFijarOrden1)) {
            iNumOpcionesTotal++;
        }
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcFijarOrden2)) {
            iNumOpcionesTotal++;
        }
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcArtEspeciales)) {
            iNumOpcionesTotal++;
        }

        // The position button (id 26) is counted only for a kitchen print id above zero. The add
        // after the loop uses the same test, so zero or a negative value gives neither count nor
        // button.
        if (configTelecomanda.getIdImpresionCocina()>0) {
            iNumOpcionesTotal++;
        }

        // Coupons are always counted because the last add in the constructor always runs.
        iNumOpcionesTotal++; //Cupones Button

        //Boton Total.
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcTotal))
            addOpcion(4, R.drawable.bottotal , Messages.messages.getString("Total"), HorizontalAlignment.RIGHT);

        // Buttons appear in the order of the seller's sale-menu list, not in id order. Options
        // with no case below, such as OpcTotal or OpcCorregir, fall through the switch and add
        // nothing here.
        for (TOpcionesVendedor opcion:selectedSeller.getSelectedSeller().getMenus().getMenuVenta()) {

            switch (opcion){
                case OpcCliente:
                    addOpcion(8, R.drawable.botcliente , Messages.messages.getString("Cliente"), HorizontalAlignment.LEFT);
                    break;

                case OpcComentarios:
                    addOpcion(9, R.drawable.botcomentario , Messages.messages.getString("Comentarios"), HorizontalAlignment.LEFT);
                    break;

                case OpcSubtotal:
                    addOpcion(6, R.drawable.botsubtotal , Messages.messages.getString("SubTotal"), HorizontalAlignment.LEFT);
                    break;

                case OpcMarcharOrden:
                    addOpcion(10, R.drawable.botmarchar_orden , Messages.messages.getString("MarcharOrden"), HorizontalAlignment.LEFT);
                    break;

                case OpcServImprimir:
                    addOpcion(11, R.drawable.botservir_imprimiendo , Messages.messages.getString("ServirImpr"), HorizontalAlignment.LEFT);
                    break;

                case OpcServNoImprimir:
                    addOpcion(12, R.drawable.botservir_sin_imprimir , Messages.messages.getString("ServirNoImpr"), HorizontalAlignment.LEFT);
                    break;

                case OpcNota:
                    addOpcion(13, R.drawable.botnota , Messages.messages.getString("Nota"), HorizontalAlignment.LEFT);
                    break;

                case OpcCargoHab:
                    addOpcion(14, R.drawable.botcargo_habitacion , Messages.messages.getString("CargoHab"), HorizontalAlignment.LEFT);
                    break;

                case OpcRegHotel:
                    addOpcion(16, R.drawable.bot_regimen_hotel , Messages.messages.getString("RegimenHotel"), HorizontalAlignment.LEFT);
                    break;

                case OpcCargoSalon:
                    addOpcion(17, R.drawable.botcargo_salon , Messages.messages.getString("CargoSalon"), HorizontalAlignment.LEFT);
                    break;

                case OpcModificadores:
                    addOpcion(15, R.drawable.bot_modificador , Messages.messages.getString("Modificadores"), HorizontalAlignment.LEFT);
                    break;

                case OpcInvitar:
                    addOpcion(18, R.drawable.botinvitar , Messages.messages.getString("Invitar"), HorizontalAlignment.LEFT);
                    break;

                case OpcFraccionar:
                    addOpcion(19, R.drawable.fraccionar , Messages.messages.getString("TableSplit"), HorizontalAlignment.LEFT);
                    break;

                case OpcCambioOrden:
                    addOpcion(20, R.drawable.botcambio_orden , Messages.messages.getString("Orden"), HorizontalAlignment.LEFT);
                    break;

                case OpcSubtotalN:
                    // Reuses the SubTotal label with ".." appended, so it can be told apart from
                    // the plain subtotal button (id 6), which shares that text.
                    addOpcion(21, R.drawable.bot_subtotal_b , Messages.messages.getString("SubTotal")+"..", HorizontalAlignment.LEFT);
                    break;

                case OpcFijarOrden:
                    // Id 22 is the entry that getMasOpciones can leave out when its caller asks it
                    // to.
                    addOpcion(22, R.drawable.bot_fijar_orden , Messages.messages.getString("CambioOrden"), HorizontalAlignment.LEFT);
                    break;

                case OpcComentarioLibre:
                    addOpcion(23, R.drawable.comentario_libre , Messages.messages.getString("ComentarioLibre"), HorizontalAlignment.LEFT);
                    break;

                case OpcTarifa:
                    addOpcion(24, R.drawable.bottarifa , Messages.messages.getString("Tarifa"), HorizontalAlignment.LEFT);
                    break;

                case OpcTarjeta:
                    addOpcion(25, R.drawable.bottarjeta , Messages.messages.getString("Tarjeta"), HorizontalAlignment.LEFT);
                    break;

                case OpcComensales:
                    addOpcion(27, R.drawable.botcomensales , Messages.messages.getString("Comensales"), HorizontalAlignment.LEFT);
                    break;

                case OpcCuentas:
                    addOpcion(28, R.drawable.bot_cuentas , Messages.messages.getString("Cuentas"), HorizontalAlignment.LEFT);
                    break;

                case OpcDtoTotal:
                    // Repeats the isCanSellRound check from the counting pass. Without it, a
                    // seller holding OpcDtoTotal but unable to sell rounds would get a button that
                    // was never counted.
                    if (selectedSeller.getSelectedSeller().getConfig().isCanSellRound()) {
                        addOpcion(29, R.drawable.botdescuento , Messages.messages.getString("DtoTotal"), HorizontalAlignment.LEFT);
                    }
                    break;

                case OpcServirOrden:
                    addOpcion(31, R.drawable.botservirorden , Messages.messages.getString("ServirOrden"), HorizontalAlignment.LEFT);
                    break;

                case OpcAlias:
                    addOpcion(32, R.drawable.botaliasespera , Messages.messages.getString("Alias"), HorizontalAlignment.LEFT);
                    break;

                case OpcDescripcion:
                    addOpcion(33, R.drawable.boteditar , Messages.messages.getString("Descripcion"), HorizontalAlignment.LEFT);
                    break;

                case OpcInfoHab:
                    addOpcion(34, R.drawable.bot_info_hab , Messages.messages.getString("InfoHab"), HorizontalAlignment.LEFT);
                    break;

                case OpcListaArticulos:
                    addOpcion(35, R.drawable.bot_lista_articulos , Messages.messages.getString("ListaArticulos"), HorizontalAlignment.LEFT);
                    break;

                case OpcMensajesCocina:
                    addOpcion(36, R.drawable.bot_mensajes_cocina , Messages.messages.getString("MensajesCocina"), HorizontalAlignment.LEFT);
                    break;

                case OpcInfoArticulo:
                    addOpcion(37, R.drawable.bot_infoarticulo , Messages.messages.getString("InfoArticulo"), HorizontalAlignment.LEFT);
                    break;

                case OpcReimprimirPedido:
                    addOpcion(39, R.drawable.bot_reimprimir_pedido , Messages.messages.getString("ReimprimirPedido"), HorizontalAlignment.LEFT);
                    break;

                case OpcAliasMesa:
                    addOpcion(40, R.drawable.bot_alias_mesa , Messages.messages.getString("AliasMesa"), HorizontalAlignment.LEFT);
                    break;

                case OpcAbrirCajon:
                    // Same two-part condition as the count for the drawer option; the permission
                    // alone is not enough.
                    if (configTelecomanda.getPermitirAbrirCajon()) {
                        addOpcion(41, R.drawable.bot_abrir_cajon, Messages.messages.getString("AbrirCajon"), HorizontalAlignment.LEFT);
                    }
                    break;

                case OpcTipoServicio1:
                    addOpcion(42, R.drawable.bot_tiposervicio1 , Messages.messages.getString("TipoServicio1"), HorizontalAlignment.LEFT);
                    break;

                case OpcTipoServicio2:
                    addOpcion(43, R.drawable.bot_tiposervicio2 , Messages.messages.getString("TipoServicio2"), HorizontalAlignment.LEFT);
                    break;

                case OpcTipoServicio3:
                    addOpcion(44, R.drawable.bot_tiposervicio3 , Messages.messages.getString("TipoServicio3"), HorizontalAlignment.LEFT);
                    break;

                case OpcTipoServicio4:
                    addOpcion(45, R.drawable.bot_tiposervicio4 , Messages.messages.getString("TipoServicio4"), HorizontalAlignment.LEFT);
                    break;

                case OpcFijarOrden1:
                    addOpcion(46, R.drawable.bot_fijarorden1 , Messages.messages.getString("FijarOrden1"), HorizontalAlignment.LEFT);
                    break;

                case OpcFijarOrden2:
                    addOpcion(47, R.drawable.bot_fijarorden2 , Messages.messages.getString("FijarOrden2"), HorizontalAlignment.LEFT);
                    break;

                case OpcArtEspeciales:
                    addOpcion(48, R.drawable.bot_art_especiales , Messages.messages.getString("ArticulosEspeciales"), HorizontalAlignment.LEFT);
                    break;
            }
        }

        // Added after the loop, so when present the position button comes after all the seller's
        // options and just before coupons.
        if (configTelecomanda.getIdImpresionCocina()>0){
            addOpcion(26, R.drawable.botposicion , Messages.messages.getString("Posicion"), HorizontalAlignment.LEFT);
        }

        //Cupones Button
        addOpcion(30, R.drawable.botcupones , Messages.messages.getString("Cupones"), HorizontalAlignment.LEFT);
    }

    /**
     * Only stores the value; the toolbar's buttons are not changed here.
     */
    public void setFijarOrden(boolean fijado){
        OrdenFijado=fijado;
    }

    public boolean getFijarOrden(){
        return OrdenFijado;
    }

    /**
     * Builds a new list each call, so the caller can change it without reordering masOpciones.
     * Example: masOpciones ids [8, 22, 30, 9] with incluirFijarOrden false gives [30, 8, 9]; with
     * true it gives [30, 8, 22, 9]. An empty masOpciones gives an empty list.
     */
    public List<OpcionMenu> getMasOpciones(boolean incluirFijarOrden){
        List<OpcionMenu> menus;
        OpcionMenu opcionMenu;

        menus = new ArrayList<>();

        // Coupons option goes first
        for (int i=0;i<masOpciones.size();i++){
            // Stops at the first id 30. The second pass skips every id 30, so if the id appeared
            // twice only the first copy would be returned.
            if (masOpciones.get(i).getId()==30){
                opcionMenu=masOpciones.get(i);
                menus.add(opcionMenu);
                break;
            }

        }

        // Second pass keeps the original relative order of everything except the coupons entry,
        // which is already first, and id 22, which is included only on request.
        for (int i=0;i<masOpciones.size();i++){
            if (masOpciones.get(i).getId()==22){
                if (incluirFijarOrden) {
                    opcionMenu = masOpciones.get(i);
                    menus.add(opcionMenu);
                }
            }else if(masOpciones.get(i).getId()!=30){

                opcionMenu = masOpciones.get(i);
                menus.add(opcionMenu);
            }
        }

        return menus;
    }

    /**
     * Calls must alternate, true and then false. A second true in a row would overwrite the saved
     * Aux counters with the cancel-mode values, and the later false would restore those instead of
     * the real ones.
     */
    public void setMenuSelectEvent(boolean show){
        if (show) {
            this.hideButtons();

            // The counters are saved before they are overwritten, so the false branch can put the
            // full toolbar's values back.
            iNumOpcionesAddedAux=iNumOpcionesAdded;
            iNumOpcionesTotalAux=iNumOpcionesTotal;

            // Sets the toolbar up as holding exactly one option with none added yet, which the
            // single cancel button then fills.
            iNumOpcionesTotal=1;
            iNumOpcionesAdded=0;

            // Id 38 is what the false branch removes, so the cancel button must keep this id.
            addOpcion(38, R.drawable.botcerrar , Messages.messages.getString("Cancel"), HorizontalAlignment.LEFT);
        }else{
            // The saved counters are put back before the hidden buttons are shown again. The
            // temporary cancel button is removed last, by its id.
            iNumOpcionesTotal=iNumOpcionesTotalAux;
            iNumOpcionesAdded=iNumOpcionesAddedAux;

            this.showButtons();

            this.removeButtonById(38);
        }
    }
}
