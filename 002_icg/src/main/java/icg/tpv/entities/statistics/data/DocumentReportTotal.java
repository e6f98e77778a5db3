/*
 * Holds one page of document-report totals: total, maximum, per-cover and service-charge amounts
 * plus counts, with null amounts read as zero. The per-document average is derived here from
 * totalAmount and documentCount instead of being read from XML.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.cloud.PagedList;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class DocumentReportTotal extends PagedList
{
	@Element (required = false)
	private BigDecimal totalAmount;
	@Element (required = false)
	private BigDecimal maxAmount;
	@Element (required = false)
	private BigDecimal amountByCover;
	@Element (required = false)
	private BigDecimal serviceChargeAmount;
	@Element (required = false)
	public double units;
	@Element (required = false)
	public int documentCount = 0;
	// Defaults to 1 when the element is absent, unlike documentCount, which defaults to 0.
	@Element (required = false)
	public int coverCount = 1;
		
	public BigDecimal getTotalAmount()
	{
		return totalAmount != null? totalAmount: BigDecimal.ZERO;
	}
	public void setTotalAmount(BigDecimal totalAmount)
	{
		this.totalAmount = totalAmount;
	}
	
	public BigDecimal getAmountByDocument()
	{
		// The quotient keeps totalAmount's scale and rounds up, so 10.00 over 3 documents gives
		// 3.34. A count of zero or less returns zero instead of throwing.
		return documentCount <= 0? BigDecimal.ZERO: this.getTotalAmount().divide(new BigDecimal(this.documentCount), RoundingMode.CEILING);
	}
	
	public BigDecimal getMaxAmount()
	{
		return maxAmount != null? maxAmount: BigDecimal.ZERO;
	}
	public void setMaxAmount(BigDecimal maxAmount)
	{
		this.maxAmount = maxAmount;
	}
	
	public BigDecimal getTotalAmountByCover()
	{
		return amountByCover == null? BigDecimal.ZERO: amountByCover;
	}
	public void setTotalAmountByCover(BigDecimal amountByCover)
	{
		this.amountByCover = amountByCover;
	}
	
	public BigDecimal getServiceChargeAmount()
	{
		return serviceChargeAmount == null? BigDecimal.ZERO: serviceChargeAmount;
	}
	public void setServiceChargeAmount(BigDecimal amount)
	{
		this.serviceChargeAmount = amount;
	}
}
