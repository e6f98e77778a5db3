/*
 * Filters statistics to returns when active; clear() deactivates it and marks it empty, and both
 * the title and the shown value use the "Returns" message.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class ReturnsFilter extends StatisticsFilter {

	public boolean active;

	public ReturnsFilter(){
		filterType = StatisticsFilter.RETURNS_FILTER;
	}

	@Override
	public void clear() {
		active = false;
		isEmpty = true;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("Returns");
	}

	@Override
	public String getValueAsString() {
		return active ? MsgCloud.getMessage("Returns") : "";
	}

}
