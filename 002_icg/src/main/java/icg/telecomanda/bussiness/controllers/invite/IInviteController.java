/*
 * Contract for inviting lines on a working ticket, one line or all at once, then applying the
 * updates, with a message listener.
 */
package icg.telecomanda.bussiness.controllers.invite;

import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;

public interface IInviteController
{
	void setOnInviteControllerListener(OnInviteControllerListener listener);
	void setTicket(Ticket ticket);
	Ticket getTicketTrabajo();
	void inviteLine(TicketLine l);
	void inviteAll();
	void applyUpdates();
	
	
}
