/*
 * Builds the sale-screen toolbar from the selected seller's menu permissions, the application
 * config and the flags passed to rebuild. rebuild runs in two passes: first it counts the options
 * into iNumOpcionesTotal, then it resets the count of added options and adds each button with an
 * id, icon, localized caption and alignment. Every constructor and setHasSubtotal call rebuild,
 * and the injected seller model and config are read throughout it.
 */
package icg.telecomanda.pantallas.updatesell;

import android.content.Context;
import android.util.AttributeSet;

import com.google.inject.Inject;

import java.util.Iterator;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.telecomanda.bussiness.entities.Seller.TOpcionesVendedor;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.types.ETableEnterType;
import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class UpdateSellMainMenu extends ICGToolBar {

	/**
	 * Supplies the selected seller whose sale menu, table menu and config control most of the
	 * options.
	 */
	@Inject
	private ISelectedSellerModel selectedSeller;
	
	/**
	 * Supplies the hide-room, table-enter mode and kitchen-printing settings.
	 */
	@Inject
	private TelecomandaConfig configTelecomanda;	
	
	public UpdateSellMainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts with only the default options: no items, no return, no units block, sale type 0
		// and no subtotal.
		rebuild(false, false, false, 0, false, false, false);
	}

	public UpdateSellMainMenu(Context context, AttributeSet attrs, boolean hasSubtotal) {
		super(context, attrs);
		rebuild(false, false, false, 0, false, false, hasSubtotal);
	}

	public void setHasSubtotal(boolean hasSubtotal)
	{
		// Every other flag goes back to false or 0, so any line, return, add-menu or sale-type
		// options shown before disappear until rebuild is called again with them.
		rebuild(false, false, false, 0, false, false, hasSubtotal);
	}
	
	// HasItems: shows the line options
	// AllowReturn: shows the return option
	// BlockUnits: hides and disables the units option
	public void rebuild(boolean hasItems, boolean allowReturn, boolean blockUnits, int sellType, boolean hasSpecialPrice, boolean allowAddMenu, boolean hasSubtotal) 
    {

        // Existing buttons and the extra-options list are cleared first, so each rebuild starts
        // from an empty bar.
        removeOpciones();
        masOpciones.clear();

        // This counting pass follows the conditions of the adding pass below. A condition changed
        // in one pass needs the same change in the other to keep the total and the added buttons
        // in step.
        iNumOpcionesTotal = configTelecomanda.getHideRoomOption() ? 1 : 2; //close and, unless hidden, enter options

        // A sellType of 0 drops every sale-type option and a sellType of 1 allows all of them.
        // Values above 1 keep the discount, invite, price and repeat options but not modifiers,
        // position or description.
        if (sellType >= 1) {
            if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcDtoLinea))
                iNumOpcionesTotal++;
            if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcInvitar))
                iNumOpcionesTotal++;
        }

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcCambioOrden))
            iNumOpcionesTotal++;

        if (sellType >= 1 && selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcTarifa))
            iNumOpcionesTotal++;
        
 		// show options for lines

		if (hasItems) {
			iNumOpcionesTotal++; // correct option

            // With items, units is counted only when not blocked, matching the units button added
            // below.
            if (!blockUnits)
                iNumOpcionesTotal++;

            if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcComentarios))
                iNumOpcionesTotal++;

            if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcModificadores) &&
                    sellType == 1)
                iNumOpcionesTotal++; 


		}

        //return option
		if (allowReturn && selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcDevolver)) {

			// When there is a subtotal, a return is counted only if the seller's config allows
			// returns with a subtotal.
			if (!hasSubtotal)
				iNumOpcionesTotal++;
			else {
				if (selectedSeller.getSelectedSeller().getConfig().isCanReturnProductsWithSubtotal())
					iNumOpcionesTotal++;
			}


		}

		//add-to-menu option
        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcAddAMenu) && allowAddMenu)
            iNumOpcionesTotal++;

        if (sellType >= 1 && selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcCambioPrecio))
            iNumOpcionesTotal++;

        if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcTotal))
            iNumOpcionesTotal++;	// total option

        // The position option needs sale type 1, items, and a kitchen-printing id above 0.
        if (sellType == 1 && hasItems && configTelecomanda.getIdImpresionCocina() > 0)
            iNumOpcionesTotal++;    // position option

        if (sellType >= 1) //repeat option
            iNumOpcionesTotal++;

        if (sellType == 1 && selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcDescripcion)) {
            iNumOpcionesTotal++;
        }

		if (sellType > 0 && selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcInfoArticulo))
			iNumOpcionesTotal++;

		// Adding starts here, and the count of added options goes back to zero before the first
		// button.
		iNumOpcionesAdded = 0;

        // Close is always the first button, with id 1.
        addOpcion(1, R.drawable.botcerrar, Messages.messages.getString("Cerrar"), HorizontalAlignment.LEFT);

        if (!configTelecomanda.getHideRoomOption()) {

            // The id-16 button becomes room when tables are entered by selection and send
            // otherwise, and the hide-room setting removes it altogether.
            if (configTelecomanda.getEnterTableMode().getEnterType() == ETableEnterType.TETableSelected)
			    addOpcion(16, R.drawable.botsala, Messages.messages.getString("Room"), HorizontalAlignment.LEFT);
            else
                addOpcion(16, R.drawable.bot_enviar_minuta, Messages.messages.getString("Enviar"), HorizontalAlignment.LEFT);
        }

		if (selectedSeller.getSelectedSeller().getMenus().getMenuVenta().contains(TOpcionesVendedor.OpcCambioOrden))
            addOpcion(12, R.drawable.botcambio_orden, Messages.messages.getString("Orden"), HorizontalAlignment.LEFT);

        if (sellType >= 1 && selectedSeller.getSelectedSeller().getMenus().getMenuVenta().contains(TOpcionesVendedor.OpcCambioPrecio))
            addOpcion(13, R.drawable.bot_cambio_precio, Messages.messages.getString("Precio"), HorizontalAlignment.LEFT);

        if (sellType >= 1 && selectedSeller.getSelectedSeller().getMenus().getMenuVenta().contains(TOpcionesVendedor.OpcDtoLinea))
            addOpcion(3, R.drawable.botdescuento, Messages.messages.getString("Descuento"), HorizontalAlignment.LEFT);

        if (sellType >= 1 && selectedSeller.getSelectedSeller().getMenus().getMenuVenta().contains(TOpcionesVendedor.OpcInvitar))
            addOpcion(11, R.drawable.botinvitar, Messages.messages.getString("Invitar"), HorizontalAlignment.LEFT);
		
		if (hasItems) {

			addOpcion(2, R.drawable.botborrarlinea, Messages.messages.getString("Corregir"), HorizontalAlignment.LEFT);

            if (!blockUnits)
                addOpcion(4, R.drawable.botunidades, Messages.messages.getString("Unidades"), HorizontalAlignment.LEFT);
			
			// The seller's sale-menu list is walked in its own order, so the comment, modifier and
			// add-menu buttons appear in that order. Any other entries are ignored here.
			Iterator<TOpcionesVendedor> it = selectedSeller.getSelectedSeller().getMenus().getMenuVenta().iterator();

			while (it.hasNext()) {
				switch (it.next()) {
					case OpcComentarios:
						addOpcion(7, R.drawable.botcomentario, Messages.messages.getString("Comentarios"), HorizontalAlignment.LEFT);
						break;
					case OpcModificadores:
						if (sellType == 1)
							addOpcion(8, R.drawable.bot_modificador, Messages.messages.getString("Modificadores"), HorizontalAlignment.LEFT);
						break;
					case OpcAddAMenu:
                        if (allowAddMenu)   
	                        addOpcion(10, R.drawable.botaddmenu, Messages.messages.getString("AddMenu"), HorizontalAlignment.LEFT);
						break;
				}
			}

			// Button 4 is the units option, and its enabled state follows blockUnits.
			setButtonEnabled(4, !blockUnits);
		}
		else {
            // Without items, the add-menu option is still offered when the flag allows it and the
            // seller has permission.
            if (allowAddMenu && selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcAddAMenu))
                addOpcion(10, R.drawable.botaddmenu, Messages.messages.getString("AddMenu"), HorizontalAlignment.LEFT);
        }

		if (allowReturn && selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcDevolver)) {

			// For example, a return with a subtotal, under a seller config that forbids returns
			// with a subtotal, adds no return button.
			if (!hasSubtotal || (hasSubtotal && selectedSeller.getSelectedSeller().getConfig().isCanReturnProductsWithSubtotal()))
				addOpcion(6, R.drawable.botactualizar, Messages.messages.getString("Devolver"), HorizontalAlignment.LEFT);
		}

		//production printer option
		if (sellType == 1 && hasItems && configTelecomanda.getIdImpresionCocina() > 0)
		    addOpcion(17, R.drawable.botposicion, Messages.messages.getString("Posicion"), HorizontalAlignment.LEFT);
		
		// Total is the only option aligned to the right.
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcTotal))
			addOpcion(15, R.drawable.bottotal, Messages.messages.getString("Total"), HorizontalAlignment.RIGHT);


		//repeat option
		if (sellType >= 1)
            addOpcion(18, R.drawable.botrepetir, Messages.messages.getString("Repetir"), HorizontalAlignment.LEFT);

        //specialPriceList option
        if (sellType >= 1 && selectedSeller.getSelectedSeller().getMenus().getMenuVenta().contains(TOpcionesVendedor.OpcTarifa))
            addOpcion(19, R.drawable.bottarifa, Messages.messages.getString("Tarifa"), HorizontalAlignment.LEFT);

        if (sellType == 1 && selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcDescripcion))
            addOpcion(20, R.drawable.boteditar, Messages.messages.getString("Descripcion"), HorizontalAlignment.LEFT);

        if (sellType > 0 && selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(TOpcionesVendedor.OpcInfoArticulo))
            addOpcion(21, R.drawable.bot_infoarticulo, Messages.messages.getString("InfoArticulo"), HorizontalAlignment.LEFT);

		// Redraws once, after the whole set of buttons is in place.
		invalidate();

	}	
}
