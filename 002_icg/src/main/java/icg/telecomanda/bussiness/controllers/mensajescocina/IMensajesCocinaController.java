/*
 * Controller contract for kitchen messages: callers register value listeners for send completion,
 * printer parameters, errors and insert-or-delete results, then call the actions that fetch
 * printers, insert or delete a message, or send one to a printer for a sala and mesa.
 */
package icg.telecomanda.bussiness.controllers.mensajescocina;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.IBaseController;
import icg.telecomanda.bussiness.entities.ParamsMensajesCocina;

public interface IMensajesCocinaController extends IBaseController
{
	void addOnSendMessageListener(IOnValueEventListener<Void> listener);
	void addOnGetImpresorasMensajesCocina(IOnValueEventListener<ParamsMensajesCocina> listener);
	void addOnError(IOnValueEventListener<String> listener);
	void insertDeleteMessageCocina(String message,  boolean isNew);
	void getImpresorasMensajesCocina();
	void addInsertDeleteMensaje(IOnValueEventListener<Boolean> listener);
	void sendMessage(String printer, String message, int sala, int mesa);
}
