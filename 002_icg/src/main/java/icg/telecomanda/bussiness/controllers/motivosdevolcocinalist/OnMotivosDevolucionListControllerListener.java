/*
 * Signals that the return-reason lists finished loading, or reports an error message.
 */
package icg.telecomanda.bussiness.controllers.motivosdevolcocinalist;

import icg.telecomanda.bussiness.types.TMessage;

public interface OnMotivosDevolucionListControllerListener {
	
	void onFinishInit();

	void onMessage(String message, TMessage tmessage);
}
