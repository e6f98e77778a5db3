/*
 * Single shared holder that passes a ticket-line list from one caller to another by number.
 * setLargeData stores the list and returns the next sync number. getLargeData returns the list
 * only for the most recent number, and null for any older one.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;

public class LargeDataRequest extends BaseEntity
{
	private static final long serialVersionUID = -9026779710876325930L;

	private ArrayList<TicketLine> largeData;
	
	private int sync = 0;
	
	private static LargeDataRequest instance;

	public static synchronized LargeDataRequest get()
	{
		if (instance == null)
			instance = new LargeDataRequest();
		
		return instance;
	}

	public int setLargeData(ArrayList<TicketLine> largeData)
	{
		this.largeData = largeData;
		
		sync++;
		
		return sync;
	}
	
	public ArrayList<TicketLine> getLargeData(int id)
	{
		if (id == sync)
			return this.largeData;
		else
			return null;
	}
	
}
