/*
 * Callback that receives the Ticket picked from a ticket selection.
 */
package icg.telecomanda.pantallas.ticketselection;

import icg.telecomanda.bussiness.entities.Ticket;

public interface OnTicketSelectionClicked {
    public void onTicketSelectionClicked(Ticket t);
}
