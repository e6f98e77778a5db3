/*
 * Callbacks through which a printer reports finished jobs, TMessage-tagged messages, card reads
 * and connection tests.
 */
package icg.common.android.devices.printer;

public interface OnPrinterListener {

	public abstract void onFinish(boolean success, String msgResult);
	public abstract void onMessage(String msg,  TMessage id);
	public abstract void onCardReaded();
	public abstract void onResultTestConnection(int infoTest);
	

	public enum TMessage {
		TERROR, TINFORMATION, TPRINT
	}
}
