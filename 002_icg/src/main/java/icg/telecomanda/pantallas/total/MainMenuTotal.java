/*
 * A toolbar for the total screen whose buttons depend on the terminal settings and the selected
 * seller's rights. The constructor first counts the visible options, starting from five and
 * dropping one per hidden button. It then adds Cancel always and each other option only when its
 * flag allows it, so iNumOpcionesTotal matches the number of addOpcion calls.
 */
package icg.telecomanda.pantallas.total;

import android.content.Context;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuTotal extends ICGToolBar  {

	@Inject
	private TelecomandaConfig config;
	@Inject
	private ISelectedSellerModel selectedSeller;

	public MainMenuTotal(Context context, AttributeSet attrs) {
		super(context, attrs, 3);
		
		iNumOpcionesTotal = 5;
		
		boolean bDeshabilitarNoImprimir = config.getTerminalTypeSettings().isDisableNotPrint();
		
		boolean bAdvise = selectedSeller.getSelectedSeller().getConfig().isCanSellRound();
		boolean bPropinas = selectedSeller.getSelectedSeller().getConfig().isModifImportePropinas();
		boolean hayCamposLibres = config.getHayCamposLibresTiquetsVenta();
		
		// For example, with not-print disabled and rounding not allowed but tips and free fields
		// on, the count is 3: Cancel, tip and free fields.
		if (bDeshabilitarNoImprimir)
			iNumOpcionesTotal = iNumOpcionesTotal - 1;

		if (!bAdvise)
			iNumOpcionesTotal = iNumOpcionesTotal - 1;
		
		if (!bPropinas)
			iNumOpcionesTotal = iNumOpcionesTotal - 1;
		
		if (!hayCamposLibres)
			iNumOpcionesTotal = iNumOpcionesTotal - 1;
		
		// Option ids 1 to 5 stay fixed whichever buttons are hidden.
		addOpcion(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"), HorizontalAlignment.LEFT);
		if (!bDeshabilitarNoImprimir)
			addOpcion(2, R.drawable.botnoprint, Messages.messages.getString("NoImprimir"), HorizontalAlignment.LEFT);
		if (bAdvise)
			addOpcion(3, R.drawable.botdescuento, Messages.messages.getString("AskDiscount"), HorizontalAlignment.LEFT);
		if (bPropinas)
			addOpcion(4, R.drawable.bot_propina, Messages.messages.getString("Propina"), HorizontalAlignment.LEFT);
		if (hayCamposLibres)
			addOpcion(5, R.drawable.bot_camposlibres, "Campos Libres", HorizontalAlignment.LEFT);
	}

}
