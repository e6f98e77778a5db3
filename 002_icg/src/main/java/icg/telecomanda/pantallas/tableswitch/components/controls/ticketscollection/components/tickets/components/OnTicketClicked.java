/*
 * Declares a callback that receives the Ticket chosen by a click.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.components;

import icg.telecomanda.bussiness.entities.Ticket;

public interface OnTicketClicked {

	public void OnClicked(Ticket ft);
	
}
