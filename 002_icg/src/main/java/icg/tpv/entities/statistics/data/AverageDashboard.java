/*
 * Carries two optional lists of sales figures for XML transport, one by day of week and one by
 * quarter-hour slot.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AverageDashboard extends XMLSerializable {

	@ElementList(required = false)
	public List <SalesPerDayOfWeekData> salesPerDayOfWeek;
	
	/**
	 * Entries are quarter-hour slots; SalesPerHourDataList.addQuarter can fold them into hours.
	 */
	@ElementList(required = false)
	public List <SalesPerQuarterOfHourData> salesPerHour;
}
