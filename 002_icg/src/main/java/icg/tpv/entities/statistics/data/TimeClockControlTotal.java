/*
 * Adds a totalMinutes count to a PagedList and formats it as hours and minutes, in the same way as
 * TimeClockControlData.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.cloud.PagedList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class TimeClockControlTotal extends PagedList {

	@Element(required=false)
	public long totalMinutes;

	/**
	 * For example, 61 gives "1h 1m", and zero gives an empty string.
	 */
	public String getPeriodAsString() {
		long hours = totalMinutes / 60;
		long minutes = totalMinutes % 60;
						
		StringBuilder sbPeriod = new StringBuilder();
		
		if (hours > 0)
			sbPeriod.append(String.valueOf(hours) + "h ");

		if (minutes > 0)
			sbPeriod.append(String.valueOf(minutes) + "m");

		return sbPeriod.toString();
	}	
}
