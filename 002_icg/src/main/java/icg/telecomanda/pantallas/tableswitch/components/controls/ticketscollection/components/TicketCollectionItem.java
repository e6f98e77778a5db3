/*
 * Pairs a ticket with a ticket line in one item; both final references are set once at
 * construction and only read afterwards.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components;

import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;

public class TicketCollectionItem {
	private final Ticket ticket;	
	private final TicketLine line;

	public Ticket getTicket() {
		return ticket;
	}

	public TicketLine getLine() {
		return line;
	}

	/**
	 * Neither argument is checked, so either may be null.
	 */
	public TicketCollectionItem(Ticket ticket, TicketLine line) {	
		this.ticket = ticket;
		this.line = line;
	}
}
