/*
 * Callback contract for version validation: it receives a downloaded file name, the check result,
 * and messages with a dialog type.
 */
package icg.telecomanda.bussiness.model.events;

import icg.telecomanda.bussiness.types.TMessage;

public interface OnVersionValidatorModelListener {
	
	abstract void onNewVersionDownloaded(String sFileName);

	abstract void onVersionChecked(boolean isValid);

	abstract void onMessageValidator(String sMessage, TMessage messageDialogType);
}
