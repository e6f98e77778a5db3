/*
 * Declares the invite screen's layout contract; Guice binds it to InviteLayoutController unless
 * another binding overrides it.
 */
package icg.telecomanda.pantallas.invite.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.ticket.LinesTicket;
import icg.telecomanda.layout.ITelecomandaLayoutController;

@ImplementedBy(InviteLayoutController.class)
public interface IInviteLayoutController extends ITelecomandaLayoutController{

	void lay(LinesTicket lineas);

}
