/*
 * Callback that receives the ticket whose button in a ticket list was clicked.
 */
package icg.telecomanda.controls.ticketlist;

import icg.telecomanda.bussiness.entities.Ticket;

public interface OnTicketClicked 
{
	public void onClicked(Ticket l); 
}
