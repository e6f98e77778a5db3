/*
 * Keeps a ticket line's units and description as read at construction; there are no setters, so
 * later changes to that line do not appear here.
 */
package icg.telecomanda.bussiness.entities;

public class TicketLineSummary extends BaseEntity {
	private static final long serialVersionUID = -4111554788189850129L;

	  private double Units;
	    private String Description;
	    
	    public TicketLineSummary(TicketLine line)
	    {
	        this.Units = line.getUnits();
	        this.Description = line.getDescription();
	    }

	    public double getUnits()
	    {
	        return Units;
	    }

	    public String getDescription()
	    {
	        return Description;
	    }

}
