/*
 * Callbacks that signal a finished list load or pass on a message tagged with its TMessage type.
 */
package icg.telecomanda.bussiness.controllers.tablesellection;

import icg.telecomanda.bussiness.types.TMessage;

public interface IRoomListControllerListener {
	void onListaLoaded();
	void onMessage(String message, TMessage messageType);
}
