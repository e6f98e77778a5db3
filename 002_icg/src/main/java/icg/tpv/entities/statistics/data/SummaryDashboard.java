/*
 * Holds dashboard summary data read from XML: a total, per-day and per-month sales lists, monthly
 * sales goals, a year and month, and a seven-character working-week mask. getSalesGoalPerDay
 * spreads the current month's goal over the salesPerDay entries. It looks up the goal, counts
 * working days with getDaysToWork, and divides with ceiling rounding. It then gives that average
 * to each working day and zero to the others. Both walks start at mask index
 * dayOfWeekFirstDateOfMonth - 1 and wrap modulo 7.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.salesGoal.SalesGoal;
import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SummaryDashboard extends XMLSerializable{

	@Element(required=false)
	private SummaryTotal total = null;
	
	@Element(required=false)
	public int reportDataView;
	
	@ElementList(required=false)
	public List<SalesPerDayData> salesPerDay;
	
	@ElementList(required=false)
	public List<SalesPerMonthData> salesPerMonth;
	    
	@ElementList(required=false)
	public List<SalesGoal> salesGoalPerMonth;
	
	@Element(required=false)
	public int year;
	
	@Element(required=false)
	public int month;
	
	@Element(required=false)
	private String workingWeekDays;
	
	/**
	 * Lazily creates and keeps an empty SummaryTotal, so this getter never returns null.
	 */
	public SummaryTotal getTotal() {
		if (total == null)
			total = new SummaryTotal();
		
		return total;
	}

	public void setTotal(SummaryTotal total) {
		this.total = total;
	}
	
	/**
	 * A null mask reads as "1111111", meaning every day counts as working.
	 */
	public String getWorkingWeekDays() {
		return workingWeekDays == null ? "1111111" : workingWeekDays;
	}

	public void setWorkingWeekDays(String workingWeekDays) {
		this.workingWeekDays = workingWeekDays;
	}

	/**
	 * Returns the amount of the first goal whose month equals this.month, or zero when the list is
	 * null or nothing matches.
	 */
	public BigDecimal getSalesGoalAmountOfCurrentMonth() {
		if (salesGoalPerMonth != null)
		for (SalesGoal salesGoal : salesGoalPerMonth) {
			if (salesGoal.month == this.month)
				return salesGoal.getAmount();
		}
		
		return BigDecimal.ZERO;
	}
	
	/**
	 * Requires salesPerDay to be non-null. The all-ones and all-zeros masks skip counting, and a
	 * count of zero falls back to salesPerDay.size(), which keeps the divisor above zero. For
	 * example, with mask "1111100", a start of 6 and 10 entries, the indexes run 5,6,0..6,0,1, and
	 * 6 days are counted.
	 */
	private int getDaysToWork(int dayOfWeekFirstDateOfMonth) {
		int daysToWork = 0;
		
		if (!getWorkingWeekDays().equals("1111111") && (!getWorkingWeekDays().equals("0000000"))) {
			int currentDayOfWeek = dayOfWeekFirstDateOfMonth - 1;				
				
			for (int i = 0; i < salesPerDay.size(); i ++) {
				// An index past the end of the mask counts as a working day.
				if (getWorkingWeekDays().length() <= currentDayOfWeek || getWorkingWeekDays().charAt(currentDayOfWeek) == '1')
					daysToWork++;	
					
				currentDayOfWeek = (currentDayOfWeek + 1) % 7;
			}				
		}
		
		if (daysToWork <= 0)
			daysToWork = salesPerDay.size();
		
		return daysToWork;
	}
	
	public List<SalesGoal> getSalesGoalPerDay(int dayOfWeekFirstDateOfMonth) {
		List<SalesGoal> result = new ArrayList<>();
		
		if (salesPerDay != null && salesPerDay.size() > 0) {
			BigDecimal totalAmount = getSalesGoalAmountOfCurrentMonth();
			int daysToWork = getDaysToWork(dayOfWeekFirstDateOfMonth);
			
			// The quotient keeps totalAmount's scale, so 100 over 6 days gives 17, while 100.00
			// gives 16.67.
			BigDecimal averageAmount = totalAmount.divide(new BigDecimal(daysToWork), RoundingMode.CEILING);

			int currentDayOfWeek = dayOfWeekFirstDateOfMonth - 1;
			
			for (SalesPerDayData record : salesPerDay) {
				SalesGoal salesGoal = new SalesGoal();
				// The day number goes into the goal's month field.
				salesGoal.month = record.day;
				
				if (getWorkingWeekDays().length() <= currentDayOfWeek || getWorkingWeekDays().charAt(currentDayOfWeek) == '1')
					salesGoal.setAmount(averageAmount);				
				else
					salesGoal.setAmount(BigDecimal.ZERO);																
			
				result.add(salesGoal);
				
				currentDayOfWeek = (currentDayOfWeek + 1) % 7;
			}
		}
		
		return result;
	}
}
