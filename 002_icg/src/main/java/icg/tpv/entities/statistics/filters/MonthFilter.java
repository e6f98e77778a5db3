/*
 * Filters statistics by month: clear() sets -1 and marks the filter empty; getValueAsString gives
 * "" for 0 or less, else the month number.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class MonthFilter extends StatisticsFilter {

	public int month;

	public MonthFilter(){
		filterType = StatisticsFilter.MONTH_FILTER;
	}

	@Override
	public void clear() {
		month = -1;
		isEmpty = true;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("Month");
	}

	@Override
	public String getValueAsString() {
		return month <= 0 ? "" : Integer.toString(month);
	}

}
