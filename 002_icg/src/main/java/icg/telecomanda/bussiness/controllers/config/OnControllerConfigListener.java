/*
 * Callbacks through which a configuration controller reports back to its listener: status
 * messages, lists it has loaded, completion of a save, changed options and requests to open
 * Bluetooth device pickers or payment-terminal settings.
 */
package icg.telecomanda.bussiness.controllers.config;

import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.Idioma;
import icg.telecomanda.bussiness.entities.ImpresionCocina;
import icg.telecomanda.bussiness.entities.TerminalType;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.ArrayList;
import java.util.List;

public interface OnControllerConfigListener {
	/**
	 * The type argument classifies the message text being reported.
	 */
	void onMessage(String message, TMessage type);
	void onTerminalTypesLoaded(ArrayList<TerminalType> terminalTypes);
	void onConfigSaved();
	//option: 1 IP, 2 puerto, 3 tipo de terminal, 4 impresora, 5 impresion cocina, 6 idioma, 7 version, 9 password de configuracion
	void onConfigChanged(int option);
	void onImpresionesCocinaLoaded(List<ImpresionCocina> impresiones);
	void onIdiomasLoaded(List<Idioma> idiomas);
	/**
	 * Printers arrive only as plain name strings.
	 */
	void onPrintersLoaded(ArrayList<String> printers);
	void onShowBlueToothDevices();
	/**
	 * This and the following requests carry the TEF configuration type they apply to.
	 */
	void onShowBlueToothDevicesPinPad(ETipoConfigTef.TipoConfigTef tipoTef);
	void onShowBlueToothDevicesBaxi(ETipoConfigTef.TipoConfigTef tipoTef);
	void onImpresionBaxi(ETipoConfigTef.TipoConfigTef tipoTef);
	void onPrintSizeBaxi(ETipoConfigTef.TipoConfigTef tipoTef);
	void onShowConfiguredDevices(ETipoConfigTef.TipoConfigTef tipoTef);
}
