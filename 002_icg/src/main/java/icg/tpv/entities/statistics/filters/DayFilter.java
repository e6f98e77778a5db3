/*
 * Filters statistics by day: clear() sets -1 and marks the filter empty; getValueAsString shows ""
 * for 0 or less, else the number.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class DayFilter extends StatisticsFilter {

	public int day;

	public DayFilter(){
		filterType = StatisticsFilter.DAY_FILTER;
	}

	@Override
	public void clear() {
		day = -1;
		isEmpty = true;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("Day");
	}

	@Override
	public String getValueAsString() {
		return day <= 0 ? "" : Integer.toString(day);
	}

}
