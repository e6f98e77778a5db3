/*
 * Holds one tax line: a tax name with its base and quote amounts. Getters return an empty name or
 * a zero amount for null fields, so callers such as the list totals can add the values without
 * null checks.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;

public class ZTaxesSummary {

	private String taxName;
	private BigDecimal baseAmount;
	private BigDecimal quoteAmount;
	
	public String getTaxName() {
		if (taxName == null)
			return "";
		
		return taxName;
	}
	
	public void setTaxName(String taxName) {
		this.taxName = taxName;
	}
	
	public BigDecimal getBaseAmount() {
		if (baseAmount == null)
			return BigDecimal.ZERO;
		
		return baseAmount;
	}
	
	public void setBaseAmount(BigDecimal baseAmount) {
		this.baseAmount = baseAmount;
	}
	
	public BigDecimal getQuoteAmount() {
		if (quoteAmount == null)
			return BigDecimal.ZERO;
		
		return quoteAmount;
	}
	
	public void setQuoteAmount(BigDecimal quoteAmount) {
		this.quoteAmount = quoteAmount;
	}
	
	public ZTaxesSummary(String taxName, BigDecimal baseAmount, BigDecimal quoteAmount) {
		this.taxName = taxName;
		this.baseAmount = baseAmount;
		this.quoteAmount = quoteAmount;
	}

}
