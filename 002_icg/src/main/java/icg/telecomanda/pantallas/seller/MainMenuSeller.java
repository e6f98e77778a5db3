/*
 * Builds the seller screen's toolbar, whose buttons depend on the terminal settings. initButtons
 * first sets iNumOpcionesTotal from the same conditions it then uses to add buttons, so any change
 * to which buttons appear has to be made in both places. rebuild clears the buttons and runs the
 * same steps again.
 */
package icg.telecomanda.pantallas.seller;

import android.content.Context;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.telecomanda.bussiness.entities.ETipoLecturaNFC;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuSeller extends ICGToolBar {

	@Inject
	private TelecomandaConfig config;
	
	public MainMenuSeller(Context context, AttributeSet attrs) {
		super(context, attrs);

		initButtons();
	}

	private void initButtons() {
		
		// The base count of 3 covers options 1, 4 and 5, which are always added. For example, with
		// presence check on and reprint on, the count is 3 + 2 + 1 + 1 = 7, matching options 1, 4,
		// 5, 2, 3, 6 and 7.
		iNumOpcionesTotal = 3;

		if(config.getTerminalTypeSettings().isWorkWithPresenceCheck()){
			if(!config.getTerminalTypeSettings().isBotonReimprimir())
				iNumOpcionesTotal+=1;

			iNumOpcionesTotal+=2;
		}
		// Taken together with the block above, configuration (6) is counted exactly once in every
		// combination of the two flags.
		if(!config.getTerminalTypeSettings().isWorkWithPresenceCheck()
				|| (config.getTerminalTypeSettings().isWorkWithPresenceCheck() && config.getTerminalTypeSettings().isBotonReimprimir()))
			iNumOpcionesTotal+=1;

		if(config.getTerminalTypeSettings().isBotonReimprimir())
			iNumOpcionesTotal+=1;

		if(config.NFCVendedores && config.getTipoLecturaNFC() == ETipoLecturaNFC.TipoLecturaNFC.web_service)
			iNumOpcionesTotal+=1;

		addOpcion(1, R.drawable.botapagar, Messages.messages.getString("Apagar"), HorizontalAlignment.RIGHT);
		
		addOpcion(4, R.drawable.botrefrescar,Messages.messages.getString("Refresh"), HorizontalAlignment.LEFT);		
		addOpcion(5, R.drawable.botsincronizar, Messages.messages.getString("Synchronization"), HorizontalAlignment.LEFT);

		// With presence check on, configuration is added before check-in and check-out only when
		// there is no reprint button; otherwise it comes after them from the condition below. In
		// both cases option 6 is added exactly once.
		if(config.getTerminalTypeSettings().isWorkWithPresenceCheck()){

			if(!config.getTerminalTypeSettings().isBotonReimprimir())
				addOpcion(6, R.drawable.botconfiguracion, Messages.messages.getString("Configuration"), HorizontalAlignment.LEFT);

			addOpcion(2, R.drawable.botcheckin, Messages.messages.getString("CheckIn"), HorizontalAlignment.LEFT);
			addOpcion(3, R.drawable.botcheckout, Messages.messages.getString("CheckOut"),HorizontalAlignment.LEFT);

		}

		if(!config.getTerminalTypeSettings().isWorkWithPresenceCheck()
				|| (config.getTerminalTypeSettings().isWorkWithPresenceCheck() && config.getTerminalTypeSettings().isBotonReimprimir()))
			addOpcion(6, R.drawable.botconfiguracion, Messages.messages.getString("Configuration"), HorizontalAlignment.LEFT);

		if(config.getTerminalTypeSettings().isBotonReimprimir())
			addOpcion(7, R.drawable.bot_reimprimir, Messages.messages.getString("Reimprimir"), HorizontalAlignment.LEFT);

        // The NFC option is added only when seller NFC is enabled and the read type is
        // web_service.
        if(config.NFCVendedores)
            if(config.getTipoLecturaNFC() == ETipoLecturaNFC.TipoLecturaNFC.web_service) {
                addOpcion(8, R.drawable.nfc_image, Messages.messages.getString("NFC"), HorizontalAlignment.LEFT);
            }
	}
	
	public void rebuild(){
		// The old options are removed first so that initButtons does not add duplicates.
		removeOpciones();
		initButtons();
	}

}
