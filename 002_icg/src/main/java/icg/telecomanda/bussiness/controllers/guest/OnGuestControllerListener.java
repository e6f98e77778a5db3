/*
 * Callback that receives a list of guest lines when initialisation finishes, or a typed text
 * message.
 */
package icg.telecomanda.bussiness.controllers.guest;

import icg.telecomanda.bussiness.entities.GuestLine;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.List;

public interface OnGuestControllerListener
{
	void onFinishInit(List<GuestLine> resultado);
	void onMessage(String msg, TMessage messageType);
}
