/*
 * A statistics filter of type 1 that holds a start and an end date. Each setter marks the filter
 * non-empty, so the constructor leaves it filled with today's date at both ends. clear calls both
 * setters with null and only then sets isEmpty to true, because the setters would otherwise leave
 * it false.
 */
package icg.tpv.entities.statistics.filters;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

public class DateFilter extends StatisticsFilter {

	private Date startDate;
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
		this.isEmpty = false;
	}

	private Date endDate;
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
		this.isEmpty = false;
	}

	public DateFilter(){
		filterType = 1;
		
		this.setStartDate(DateUtils.getCurrentDate());
		this.setEndDate(DateUtils.getCurrentDate());
	}

	@Override
	public void clear(){
		this.setStartDate(null);
		this.setEndDate(null);
		this.isEmpty = true;
	}

	@Override
	public String getTitle() {
		return MsgCloud.getMessage("Date");
	}

	/**
	 * Returns "start - end" in the chosen format, or the start alone when both fall on the same
	 * date, and "" if either date is null.
	 */
	@Override
	public String getValueAsString() {

        String localizedDateFormat = "d MMM yyyy";

        // this language shows the month before the day
        if (MsgCloud.getLanguageId() == 126)
            localizedDateFormat = "MMM d yyyy";

		StringBuilder sb = new StringBuilder();
		if (startDate != null && endDate != null) {
			sb.append(DateUtils.getDateAsString(startDate, localizedDateFormat));
			if (!DateUtils.isSameDate(startDate, endDate)) {
				sb.append(" - ");
				sb.append(DateUtils.getDateAsString(endDate, localizedDateFormat));
			}
		}

		return sb.toString();
	}
}
