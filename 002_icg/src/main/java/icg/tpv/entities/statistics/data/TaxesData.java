/*
 * Holds one tax's figures read from XML: id, name, percentage, and base and quota amounts for both
 * sales and purchases. Each amount getter returns zero in place of null, so an element missing
 * from the XML reads as zero. The setters store what they are given, null included, and the getter
 * then turns null into zero.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class TaxesData {

	@Element(required=false)
	public int taxId;

	@Element(required=false)
	public String taxName;
	
	/**
	 * Stored as a double, unlike the four amounts, which are BigDecimal.
	 */
	@Element(required=false)
	public double taxPercentage;
	
	@Element(required=false)
	private BigDecimal salesBaseAmount;
	
	public BigDecimal getSalesBaseAmount(){
		return (salesBaseAmount == null? BigDecimal.ZERO: salesBaseAmount);
	}
	
	public void setSalesBaseAmount(BigDecimal salesBaseAmount){
		this.salesBaseAmount = salesBaseAmount;
	}
	
	@Element(required=false)
	private BigDecimal salesQuota;
	
	public BigDecimal getSalesQuota(){
		return (salesQuota == null? BigDecimal.ZERO: salesQuota);
	}
	
	public void setSalesQuota(BigDecimal salesQuota){
		this.salesQuota = salesQuota;
	}
	
	@Element(required=false)
	private BigDecimal purchasesBaseAmount;
	
	public BigDecimal getPurchasesBaseAmount(){
		return (purchasesBaseAmount == null? BigDecimal.ZERO: purchasesBaseAmount);
	}
	
	public void setPurchasesBaseAmount(BigDecimal purchasesBaseAmount){
		this.purchasesBaseAmount = purchasesBaseAmount;
	}
	
	@Element(required=false)
	private BigDecimal purchasesQuota;
	
	public BigDecimal getPurchasesQuota(){
		return (purchasesQuota == null? BigDecimal.ZERO: purchasesQuota);
	}
	
	public void setPurchasesQuota(BigDecimal purchasesQuota){
		this.purchasesQuota = purchasesQuota;
	}
}
