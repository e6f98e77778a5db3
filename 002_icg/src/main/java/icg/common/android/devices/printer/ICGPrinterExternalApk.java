package icg.common.android.devices.printer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import icg.common.android.devices.messages.Messages;

/**
 * Impresora que entrega cada impresión a otra aplicación del terminal ("EXTERNAL APK").
 * El texto viaja en un Intent cuya acción nombra la aplicación; se lanza esperando resultado
 * con el código que fija la pantalla, y la pantalla trata la respuesta (resultado 0 = error,
 * con el extra "ErrorMessage").
 */
public class ICGPrinterExternalApk extends ICGPrinter {

	private static final String BASE_ACTION = "icg.actions.printer";

	protected String apkName;
	protected Context context;
	protected int requestCode;

	public ICGPrinterExternalApk(String apkName) {
		this.apkName = apkName;
	}

	protected Intent getPrintIntent(String text, String logo) {
		Intent intent = new Intent(BASE_ACTION + "." + apkName + ".PRINT");
		intent.putExtra("PrintData", text);
		if (logo != null && !logo.isEmpty())
			intent.putExtra("Logo", logo);
		return intent;
	}

	private boolean isAvailable(Intent intent) {
		return context instanceof Activity && intent.resolveActivity(context.getPackageManager()) != null;
	}

	@Override
	public void Print(String text, boolean closeConnection, String logo) throws Exception {
		Intent intent = getPrintIntent(text, logo);
		if (!isAvailable(intent))
			throw new Exception(Messages.getMessages().getString("NotAvailable"));
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	public int OpenPrinter() throws Exception {
		return 1;
	}

	@Override
	public void ClosePrinter() {
	}

	@Override
	public void TestConnection() {
		if (listener != null)
			listener.onResultTestConnection(isAvailable(getPrintIntent("", null)) ? 1 : -2);
	}

	@Override
	public void PrintStep() throws Exception {
	}

	@Override
	public void setPrinterStateReadCard() {
	}

	@Override
	public void cancelReadCard() {
	}

	@Override
	public void decodeTracks(byte[] cardata) {
	}

	@Override
	public boolean CapsReadMagneticCard() {
		return false;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	@Override
	public String getSeqLogo() {
		return "";
	}

	@Override
	public String getSeparator() {
		return "";
	}
}
