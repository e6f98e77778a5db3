package icg.common.android.devices.printer;

import android.content.Intent;

/**
 * Impresora del terminal Comercia manejada por su aplicación de pago ("COMERCIA INGENICO"):
 * la impresión se entrega a esa aplicación con la clave del comercio (usuario de gateway del
 * TEF tipo 7), el código de idioma y el código de terminal configurados. Al ser ella la impresora, la aplicación de
 * pago imprime también los comprobantes de tarjeta.
 */
public class ICGPrinterComerciaAPPExterna extends ICGPrinterExternalApk {

	private static final String ACTION_PRINT = "icg.actions.electronicpayment.comercia.PRINT";

	private String key;
	private int isoCode;
	private String terminalCode;

	public ICGPrinterComerciaAPPExterna(String key, int isoCode, String terminalCode) {
		super("comercia");
		this.key = key;
		this.isoCode = isoCode;
		this.terminalCode = terminalCode;
	}

	@Override
	protected Intent getPrintIntent(String text, String logo) {
		Intent intent = super.getPrintIntent(text, logo);
		intent.setAction(ACTION_PRINT);
		intent.putExtra("Key", key);
		intent.putExtra("IsoCode", isoCode);
		intent.putExtra("TerminalCode", terminalCode);
		return intent;
	}
}
