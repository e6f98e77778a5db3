/*
 * Carries one ticket line together with a flag saying whether to show the transaction, in a
 * serializable form.
 */
package icg.telecomanda.bussiness.entities;

import java.io.Serializable;

public class TicketLineEvent implements Serializable
{
	private static final long serialVersionUID = 107323600698114259L;
	private TicketLine ticketLine;
	private boolean showTransaction;

	public TicketLineEvent(TicketLine ticketLine, boolean showTransaction)
	{
		// Goes through the setters, which only assign, so a null line is accepted.
		setTicketLine(ticketLine);
		setShowTransaction(showTransaction);
	}		
	
	public TicketLine getTicketLine() 
	{
		return ticketLine;
	}

	public void setTicketLine(TicketLine ticketLine) 
	{
		this.ticketLine = ticketLine;
	}

	public boolean getShowTransaction() 
	{
		return showTransaction;
	}

	public void setShowTransaction(boolean showTransaction) 
	{
		this.showTransaction = showTransaction;
	}
}
