/*
 * Builds a printable digest of one ticket: its room, table and client ids from the header id, the
 * customer description, and a TicketLineSummary for each line. The index is supplied by the
 * caller; TicketsCollection.getAsSummary numbers tickets from 1. toString turns this into
 * CRLF-separated text with labels taken from Messages.messages.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.utils.Importes;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.List;

public class TicketSummary extends BaseEntity {
	private static final long serialVersionUID = -3585877683222870434L;

	private int IdRoom;
    private int IdTable;
    private int IdCustomer;
    private String CustomerName;
    private List<TicketLineSummary> lineas;
    private int index;

    /**
     * Reads the ids through the chain header → id → tableId, so the ticket must have a header and
     * id in place. The line summaries are made once here and do not follow later edits to the
     * ticket.
     */
    public TicketSummary(Ticket ticket, int idx)
    {
    	this.setIdRoom(ticket.getHeader().getId().getTableId().getRoomId());
        this.setIdTable(ticket.getHeader().getId().getTableId().getTableNumber());
        this.setIdCustomer(ticket.getHeader().getId().getClientId());
        this.index = idx;
        CustomerName = ticket.getHeader().getCustomerDescription();
        lineas = new ArrayList<TicketLineSummary>();
        
        for(TicketLine tl : ticket.getLineas())
        	lineas.add(new TicketLineSummary(tl));
    }

    @Override
    public String toString()
    {
        // The heading shows the index and customer name under labels looked up by the keys
        // SplitTicket and Cliente, then leaves a blank line.
        String result = Messages.messages.getObject("SplitTicket") + ": " + index 
                + "\r\n" + Messages.messages.getObject("Cliente") + ": " + CustomerName 
                + "\r\n\r\n";
        
        // Each line is written as two tabs, the units formatted by Importes.getUnitsAsString, two
        // more tabs, then the description and CRLF.
        for(TicketLineSummary tls : lineas)
            result += "\t\t" + Importes.getUnitsAsString(tls.getUnits()) + "\t\t" + tls.getDescription() + "\r\n";
        
        // The dashed separator closes the text and has no line break after it.
        result += "--------------------------------------";
        return result;
    }
    
	public int getIdRoom() {
		return IdRoom;
	}

	public void setIdRoom(int idRoom) {
		IdRoom = idRoom;
	}

	public int getIdTable() {
		return IdTable;
	}

	public void setIdTable(int idTable) {
		IdTable = idTable;
	}

	public int getIdCustomer() {
		return IdCustomer;
	}

	public void setIdCustomer(int idCustomer) {
		IdCustomer = idCustomer;
	}
}
