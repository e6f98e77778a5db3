/*
 * Presents a Ticket as a Product so it can be shown wherever products are listed. It keeps the
 * ticket and its own description, and answers with fixed values: background 0xFFFFFF, no image and
 * price text "1".
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components;

import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.Ticket;

public class TicketProduct extends Product{

	private static final long serialVersionUID = 3447358856505972146L;

	private final Ticket ticket;
	private final String description;

	public Ticket getTicket() {
		return ticket;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public TicketProduct(Ticket ticket, String description) {
		this.ticket = ticket;
		this.description = description;
	}
	
	@Override
	public int getBackgroundColor() {
		return 0xFFFFFF;
	}
	
	@Override
	public byte[] getImage() {
		return null;
	}
	
	@Override
	public String getPriceString() {
		return "1";
	}
}
