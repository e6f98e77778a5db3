/*
 * Holds one seller's tip figures read from XML: a tip amount, a card tip amount, a sales amount
 * and a decimalPoints count. The three amount getters return zero in place of null, so absent
 * elements read as zero instead of causing null errors.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class TipsData {

	@Element(required=false)
	public int sellerId;
	
	@Element(required=false)
	public String sellerName;
	
	@Element(required=false)
	private BigDecimal amount;
	
	@Element(required=false)
	private BigDecimal cardAmount;
	
	@Element(required=false)
	private BigDecimal salesAmount;
	
	/**
	 * Kept as a plain int, and nothing in this class applies it to the amounts.
	 */
	@Element(required=false)
	public int decimalPoints;

	public BigDecimal getAmount() {
		return amount == null? BigDecimal.ZERO: amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getCardAmount() {
		return cardAmount == null? BigDecimal.ZERO: cardAmount;
	}

	public void setCardAmount(BigDecimal cardAmount) {
		this.cardAmount = cardAmount;
	}

	public BigDecimal getSalesAmount() {
		return salesAmount == null? BigDecimal.ZERO: salesAmount;
	}

	public void setSalesAmount(BigDecimal salesAmount) {
		this.salesAmount = salesAmount;
	}
}
