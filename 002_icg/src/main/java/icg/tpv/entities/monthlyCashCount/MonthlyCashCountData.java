/*
 * Carries the closing state of one month for a cash count: status flags, the last signature,
 * amounts and per-tax lines, serialized with Simple XML with each tax written inline as a
 * DailyCashCountTax element. getTotal derives a total from the tax lines instead of using amount.
 */
package icg.tpv.entities.monthlyCashCount;

import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MonthlyCashCountData extends XMLSerializable {
	@Element(required = false)
	public String lastSignature;

	@Element(required = false)
	public boolean monthIsBeforeFirstClosing = false;

	@Element(required = false)
	public boolean previousMonthClosingIsMissing = false;

	@Element(required = false)
	public boolean isFirstMonthClosing = false;

	@Element(required = false)
	public boolean areAllDaysClosed = false;

	@Element(required = false)
	public boolean isClosed = false;

	@Element(required = false)
	public BigDecimal amount;

	@Element(required = false)
	public BigDecimal aggregateAmount;

	@ElementList(entry = "DailyCashCountTax", inline = true, required = false)
	public List<DailyCashCountTax> taxes;

	public MonthlyCashCountData() {
		// Starts with an empty list so getTotal and callers can iterate without a null check on a
		// freshly built object.
		this.taxes = new ArrayList<DailyCashCountTax>();
	}

	public BigDecimal getAggregateAmount() {
		// A missing aggregate amount is reported as zero rather than null.
		if (aggregateAmount == null)
			return BigDecimal.ZERO;

		return aggregateAmount;
	}

	
	/**
	 * Returns the sum of the base amounts and tax quotes of all taxes,
	 * rounded to the given number of decimals.
	 */
	public BigDecimal getTotal(int topAmountDecimal) {

		BigDecimal total = BigDecimal.ZERO;

		// With a null or empty tax list, unscaled ZERO is returned and no rounding is applied.
		// Each tax's baseAmount and quote must be non-null, as BigDecimal.add throws on null.
		if (taxes != null && taxes.size() > 0) {
			for (DailyCashCountTax tax : taxes)
				total = total.add(tax.baseAmount).add(tax.quote);

			// Rounds once after summing; for example base 10.005 plus quote 2.1 gives 12.105,
			// which becomes 12.11 with two decimals under HALF_UP.
			total = total.setScale(topAmountDecimal, RoundingMode.HALF_UP);
		}

		return total;
	}
}
