/*
 * Callbacks for a design request carrying the oTicketFrom Ticket, and a notice that a subtotal
 * finished.
 */
package icg.telecomanda.bussiness.controllers.tableswitch;

import icg.telecomanda.bussiness.entities.Ticket;

public interface OnTableswitchControllerListener {
	public void onRequestDesign(Ticket oTicketFrom);

	void onSubtotalFinished();
}
