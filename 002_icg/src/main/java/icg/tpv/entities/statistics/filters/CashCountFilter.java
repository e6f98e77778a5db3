/*
 * Filters statistics by cash count number: clear() sets it to -1 and marks the filter empty, and
 * getValueAsString shows "" for any number of 0 or less.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;

public class CashCountFilter extends StatisticsFilter {

	public int cashCountNumber;

	public CashCountFilter(){
		filterType = StatisticsFilter.CASHCOUNT_FILTER;
	}

	@Override
	public void clear() {
		cashCountNumber = -1;
		isEmpty = true;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("CashCount");
	}

	@Override
	public String getValueAsString() {
		return cashCountNumber <= 0 ? "" : Integer.toString(cashCountNumber);
	}

}
