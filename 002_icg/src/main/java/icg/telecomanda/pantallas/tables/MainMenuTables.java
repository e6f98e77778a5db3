/*
 * Builds the tables-screen toolbar from the selected seller's menu permissions and the terminal
 * configuration. The constructor works in two passes. First it counts in iNumOpcionesTotal how
 * many buttons will appear, starting from the two that are always present. Then it adds the
 * buttons: Total on the right, and the rest on the left in the order of the seller's tables-menu
 * list. Both passes test the same conditions, so adding or removing a button means updating both.
 */
package icg.telecomanda.pantallas.tables;

import android.content.Context;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.telecomanda.bussiness.entities.Seller.TOpcionesVendedor;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuTables extends ICGToolBar 
{
	/**
	 * Injected terminal settings; their shift and cash-drawer flags gate two of the buttons.
	 */
	@Inject
	private TelecomandaConfig config;
	
	public MainMenuTables(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Starts at 2 for the Sellers and Refresh buttons, which are added unconditionally below.
		iNumOpcionesTotal = 2;
		
		// Room change counts only when the seller's isCanChangeSala flag is also set, matching the
		// check in the OpcCambioSala case.
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcCambioSala) && selectedSeller.getSelectedSeller().getConfig().isCanChangeSala())
			iNumOpcionesTotal++;
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcFraccionar))
			iNumOpcionesTotal++;
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcCambioMesa))
			iNumOpcionesTotal++;
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcTotal))
			iNumOpcionesTotal++;
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcSubtotal))
			iNumOpcionesTotal++;

		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcMarcharOrden))
			iNumOpcionesTotal++;
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcServImprimir))
			iNumOpcionesTotal++;
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcServNoImprimir))
			iNumOpcionesTotal++;
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcNota))
			iNumOpcionesTotal++;
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcRegHotel))
			iNumOpcionesTotal++;
		// The shift button counts only when the terminal also works with shifts, matching the
		// check in the OpcFijarTurno case.
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcFijarTurno) && config.getTerminalTypeSettings().isWorkWithShifts())
			iNumOpcionesTotal++;
		// Join and separate are tested with accesoMenuMesas, the tables-menu check, like every
		// other option here.
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcJuntarMesas))
			iNumOpcionesTotal++;
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcSepararMesas))
			iNumOpcionesTotal++;
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcSubtotalN))
			iNumOpcionesTotal++;
		// Refund permission counts the Ventas button, which is added after the loop.
		if (selectedSeller.getSelectedSeller().getConfig().isCanRefund())
			iNumOpcionesTotal++;		
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcInfoHab))
			iNumOpcionesTotal++;		
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcMensajesCocina))
			iNumOpcionesTotal++;
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcAliasMesa))
			iNumOpcionesTotal++;
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcAbrirCajon) && config.getPermitirAbrirCajon())
			iNumOpcionesTotal++;
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcArtEspeciales))
			iNumOpcionesTotal++;
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcReimprimirDoc))
			iNumOpcionesTotal++;

		
		// Total is the only right-aligned button and is added before all the left-hand ones.
		if (selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(TOpcionesVendedor.OpcTotal))
			this.addOpcion(6, R.drawable.bottotal, Messages.messages.getString("Total"), HorizontalAlignment.RIGHT);
		
		// The command id passed to addOpcion identifies the button to command listeners: Sellers
		// is 2 and Refresh is 1.
		this.addOpcion(2, R.drawable.botvendedor, Messages.messages.getString("Sellers"), HorizontalAlignment.LEFT);
		this.addOpcion(1, R.drawable.botrefrescar, Messages.messages.getString("Refresh"), HorizontalAlignment.LEFT);
	

		// Left-hand buttons follow the order of the seller's tables-menu list, so reordering that
		// list reorders the toolbar. Options with no case here, such as OpcTotal, which was added
		// above, fall to default and add nothing, so no button is added twice.
		for(TOpcionesVendedor option : selectedSeller.getSelectedSeller().getMenus().getMenuMesas())
		{
			switch (option)
			{
				case OpcCambioSala:
					// Room change needs both the menu entry and the seller's isCanChangeSala flag.
					if (selectedSeller.getSelectedSeller().getConfig().isCanChangeSala())
						this.addOpcion(3, R.drawable.botsala, Messages.messages.getString("Room"), HorizontalAlignment.LEFT);
					break;
					
				case OpcFijarTurno:
					if (config.getTerminalTypeSettings().isWorkWithShifts())
						this.addOpcion(16, R.drawable.botfijartarifa, Messages.messages.getString("FijarTurno"), HorizontalAlignment.LEFT);
					break;
					
				case OpcCambioMesa:
					this.addOpcion(4, R.drawable.botcambiomesa, Messages.messages.getString("ChangeTable"), HorizontalAlignment.LEFT);
					break;
					
				case OpcFraccionar:
					this.addOpcion(5, R.drawable.fraccionar, Messages.messages.getString("TableSplit"), HorizontalAlignment.LEFT);
					break;
					
				case OpcSubtotal:
					this.addOpcion(10, R.drawable.botsubtotal, Messages.messages.getString("SubTotal"), HorizontalAlignment.LEFT);
					break;
					
				case OpcMarcharOrden:
					this.addOpcion(11, R.drawable.botmarchar_orden, Messages.messages.getString("MarcharOrden"), HorizontalAlignment.LEFT);
					break;
											
				case OpcServImprimir:
					this.addOpcion(12, R.drawable.botservir_imprimiendo, Messages.messages.getString("ServirImpr"), HorizontalAlignment.LEFT);
					break;
					
				case OpcServNoImprimir:
					this.addOpcion(13, R.drawable.botservir_sin_imprimir, Messages.messages.getString("ServirNoImpr"), HorizontalAlignment.LEFT);
					break;
					
				case OpcNota:
					this.addOpcion(14, R.drawable.botnota, Messages.messages.getString("Nota"), HorizontalAlignment.LEFT);
					break;

				case OpcRegHotel:
					this.addOpcion(15, R.drawable.bot_regimen_hotel, Messages.messages.getString("RegimenHotel"), HorizontalAlignment.LEFT);
					break;
					
				case OpcSubtotalN:
					// Reuses the SubTotal label of id 10 with ".." appended, so the two buttons
					// can be told apart.
					this.addOpcion(17, R.drawable.bot_subtotal_b, Messages.messages.getString("SubTotal") + "..", HorizontalAlignment.LEFT);
					break;
					
				case OpcJuntarMesas:
					this.addOpcion(19, R.drawable.botunirmesas, Messages.messages.getString("JuntarMesas"), HorizontalAlignment.LEFT);
					break;

				case OpcSepararMesas:
					this.addOpcion(20, R.drawable.botsepararmesas, Messages.messages.getString("SepararMesas"), HorizontalAlignment.LEFT);
					break;
	
				case OpcInfoHab:
					this.addOpcion(21, R.drawable.bot_info_hab, Messages.messages.getString("InfoHab"), HorizontalAlignment.LEFT);
					break;
					
				case OpcMensajesCocina:
					this.addOpcion(22, R.drawable.bot_mensajes_cocina, Messages.messages.getString("MensajesCocina"), HorizontalAlignment.LEFT);
					break;

				case OpcAliasMesa:
					this.addOpcion(23, R.drawable.bot_alias_mesa, Messages.messages.getString("AliasMesa"), HorizontalAlignment.LEFT);
					break;
					
				case OpcAbrirCajon:
					// The cash-drawer button also needs getPermitirAbrirCajon from the terminal
					// config.
					if(config.getPermitirAbrirCajon())
					{
						this.addOpcion(24, R.drawable.bot_abrir_cajon, Messages.messages.getString("AbrirCajon"), HorizontalAlignment.LEFT);
					}
					break;

				case OpcArtEspeciales:
					this.addOpcion(25, R.drawable.bot_art_especiales, Messages.messages.getString("ArticulosEspeciales"), HorizontalAlignment.LEFT);
					break;
					
				case OpcReimprimirDoc:
					this.addOpcion(26, R.drawable.bot_reimprimir, Messages.messages.getString("Reimprimir"), HorizontalAlignment.LEFT);
					break;

				default:
					break;
			}
		}
		
		// Ventas, id 18, comes after all menu-driven buttons and depends only on the seller's
		// refund permission.
		if (selectedSeller.getSelectedSeller().getConfig().isCanRefund())
			this.addOpcion(18, R.drawable.botventas, Messages.messages.getString("Ventas"), HorizontalAlignment.LEFT);
	}
}
