/*
 * Aggregates ZSummary rows into totals of amount and count, an average amount per count, and each
 * row's share of the largest amount, which is stored in the row's percentage field.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

public class ZSummaryList extends ArrayList<ZSummary> {

	private static final long serialVersionUID = 4130128811123915231L;

	public BigDecimal getTotalAmount() {
		BigDecimal bdTotal = BigDecimal.ZERO;
		for(ZSummary zsummary: this) {
			bdTotal = bdTotal.add(zsummary.getAmount());
		}
		return bdTotal;
	}
	
	public BigDecimal getTotalCount() {
		BigDecimal bdCount = BigDecimal.ZERO;
		for(ZSummary zsummary: this) {			
			bdCount = bdCount.add(zsummary.getCount());
		}
		return bdCount;
	}
	
	/**
	 * The result keeps the scale of the total amount and rounds up, so 10.00 over a count of 3
	 * gives 3.34. A zero count, which includes an empty list, returns zero instead of dividing.
	 */
	public BigDecimal getAverageTotalAmount() {
		BigDecimal bdCount = getTotalCount();
		BigDecimal bdAverage = BigDecimal.ZERO;
		
		if (bdCount.compareTo(BigDecimal.ZERO) != 0)
			bdAverage = getTotalAmount().divide(getTotalCount(), RoundingMode.CEILING);
		
		return bdAverage;
	}
	
	/**
	 * Percentages are fractions of the largest positive amount, not of the total, so amounts 50
	 * and 200 give 0.25 and 1.0. If no amount exceeds zero, every row keeps its previous
	 * percentage.
	 */
	public void calculatePercentages() {		
		//calculate the max amount
		BigDecimal bdMaxAmount = BigDecimal.ZERO;
		for(ZSummary zsummary: this) {
			if(zsummary.getAmount().compareTo(bdMaxAmount) == 1) {
				bdMaxAmount = zsummary.getAmount();
			}
		}
		
		if (bdMaxAmount.compareTo(BigDecimal.ZERO) != 0) {
			BigDecimal bdv;

			for(ZSummary zsummary: this) {
				// Divide with a decimal64 precision context so the result is not limited to the
				// amount's scale.
				bdv = zsummary.getAmount().divide(bdMaxAmount, MathContext.DECIMAL64);
				zsummary.percentage = bdv.doubleValue();
			}
		}		
	}
}
