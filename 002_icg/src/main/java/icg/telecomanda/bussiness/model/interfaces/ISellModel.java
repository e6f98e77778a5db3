/*
 * Contract for the current sale's ticket and line refunds. It has no @ImplementedBy, so Guice
 * needs an explicit binding for it.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;

public interface ISellModel extends IBaseModel {
    Ticket getTicket();
    void setTicket(Ticket ticket);
    void abonarLinea(TicketLine line, int posiciolinea);
    String getProductDescription(int idProduct);
}
