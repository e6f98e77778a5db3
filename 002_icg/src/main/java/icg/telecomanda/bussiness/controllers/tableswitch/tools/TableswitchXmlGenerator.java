/*
 * Builds the cambiarMinutas XML document that describes moving tickets between two tables. It
 * lists the tables involved, then one entrada per non-empty ticket with the parent ticket's room,
 * table and client. Source tickets are always written, while the destination table and its tickets
 * are written only when the two collections belong to different tables.
 */
package icg.telecomanda.bussiness.controllers.tableswitch.tools;

import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketId;
import icg.telecomanda.bussiness.entities.TicketsCollection;

public class TableswitchXmlGenerator {

    private final TableId from;
    private final TableId to;
    private final TicketsCollection ticketsFrom;
    private final TicketsCollection ticketsTo;
    private final boolean splitting;

    public TableswitchXmlGenerator(TicketsCollection ticketsFrom, TicketsCollection tickestTo) {
        Nulls.check(ticketsFrom);
        Nulls.check(tickestTo);
        this.from = ticketsFrom.getTableId();
        this.to = tickestTo.getTableId();
        this.ticketsFrom = ticketsFrom;
        this.ticketsTo = tickestTo;
        // splitting is true when both collections carry an equal table id; generate then writes a
        // single mesa and skips every destination ticket.
        this.splitting = to.equals(from);
    }

    public String generate() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<cambiarMinutas>");

        //Mesas
        buffer.append("<mesas>");
        from.toXml(buffer);
        if (!splitting) {
            to.toXml(buffer);
        }
        buffer.append("</mesas>");

        //Entradas
        buffer.append("<entradas> ");

        //Los tickets de orígen siempre
        for (Ticket ticket : ticketsFrom) {
            // Each ticket is serialised from a copy made against its collection's table id, rather
            // than from the collection's own instance.
            Ticket ticketFrom = ticket.copy(from);
            generateXmlTicketEntry(buffer, ticketFrom);
        }
        //Los tickets de destino sii no estoy trozeando
        if (!splitting) {
            for (Ticket ticket : ticketsTo) {
                Ticket ticketTo = ticket.copy(to);
                // The header dto is set explicitly from the original onto the copy, so destination
                // entries carry the original ticket's value.
                ticketTo.getHeader().setDto(ticket.getHeader().getDto());
                generateXmlTicketEntry(buffer, ticketTo);
            }
        }
        buffer.append("</entradas>"); // </entradas>

        buffer.append("</cambiarMinutas> ");
        return buffer.toString();
    }

    /**
     * The client id passed to toXML is the ticket's own, while the padre block below uses the
     * parent's client id; the two can differ.
     */
    private int calcClientId(Ticket ticket) {
        return ticket.getId().getClientId();
    }

    private void generateXmlTicketEntry(StringBuffer buffer, Ticket ticket) {
        // A ticket with no lines adds nothing, so an empty collection gives an empty entradas
        // element.
        if (ticket.getLineas().isEmpty()) return;
        // Every non-empty ticket needs a parent id with a table id, because both are dereferenced
        // with no null check.
        TicketId parentId = ticket.getHeader().getParent();
        TableId parentTableId = parentId.getTableId();
        buffer.append("<entrada> ");
        buffer.append("<padre> ");
        buffer.append("<sala>").append(parentTableId.getRoomId()).append("</sala>");
        buffer.append("<mesa>").append(parentTableId.getTableNumber()).append("</mesa>");
        buffer.append("<cliente>").append(parentId.getClientId()).append("</cliente>");
        buffer.append("</padre> ");
        ticket.toXML(buffer, true, calcClientId(ticket));

        buffer.append("</entrada> ");
    }

}
