/*
 * Callback that receives a text message together with its message type.
 */
package icg.telecomanda.bussiness.controllers.invite;

import icg.telecomanda.bussiness.types.TMessage;

public interface OnInviteControllerListener
{
	void onMessage(String msg, TMessage messageType);
}
