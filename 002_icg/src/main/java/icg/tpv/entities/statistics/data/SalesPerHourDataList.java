/*
 * Folds quarter-hour sales into per-hour totals, with one entry per hour kept in the order the
 * hours first appear.
 */
package icg.tpv.entities.statistics.data;

import java.util.ArrayList;

public class SalesPerHourDataList extends ArrayList<SalesPerHourData>
{
	private static final long serialVersionUID = -8853001277788864787L;

	/**
	 * Scans the list in order and returns null when no entry has that hour yet.
	 */
	private SalesPerHourData getHourData(int hour)
	{
		for (SalesPerHourData hourData: this)
		{
			if (hourData.hour == hour)
				return hourData;
		}
		return null;
	}
	
	public void addQuarter(SalesPerQuarterOfHourData salesPerQuarter)
	{
		// Slots 36 and 37 both map to hour 9, so the second slot adds to the first slot's total.
		SalesPerHourData hourData = getHourData(salesPerQuarter.getHour());
		
		if (hourData == null)
		{
			hourData = new SalesPerHourData();
			hourData.hour = salesPerQuarter.getHour();
			hourData.addAmount(salesPerQuarter.getAmount());
			
			this.add(hourData);
		}
		else
		{
			hourData.addAmount(salesPerQuarter.getAmount());
		}
	}
}
