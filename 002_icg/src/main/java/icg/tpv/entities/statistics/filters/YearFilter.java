/*
 * Holds a year under YEAR_FILTER; a new filter has year 0 and clear sets -1, and either value
 * shows as an empty string.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class YearFilter extends StatisticsFilter {

	public int year;
	
	public YearFilter(){
		filterType = StatisticsFilter.YEAR_FILTER;
	}
	
	@Override
	public void clear() {
		year = -1;
		isEmpty = true;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("Year");
	}

	@Override
	public String getValueAsString() {
		return year <= 0 ? "" : Integer.toString(year);
	}

}
