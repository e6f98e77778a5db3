/*
 * Sums the base amounts and the quote amounts over its ZTaxesSummary rows. An empty list yields
 * zero, and rows with null amounts count as zero through their getters.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ZTaxesSummaryList extends ArrayList<ZTaxesSummary> {

	private static final long serialVersionUID = -1067837205706494180L;

	public BigDecimal getTotalBaseAmount() {
		BigDecimal bdTotal = BigDecimal.ZERO;
		for(ZTaxesSummary summary: this) {
			bdTotal = bdTotal.add(summary.getBaseAmount());
		}
		return bdTotal;
	}
	
	public BigDecimal getTotalQuoteAmount() {
		BigDecimal bdCount = BigDecimal.ZERO;
		for(ZTaxesSummary summary: this) {			
			bdCount = bdCount.add(summary.getQuoteAmount());
		}
		return bdCount;
	}
}
