/*
 * Holds one page of payment-mean report totals on top of PagedList: amount, service charge,
 * charges and discounts, tips, grand total and the decimal count. Each amount getter returns zero
 * when its element was absent in the XML, so callers can add the amounts without null checks.
 */
package icg.tpv.entities.statistics.data;

import icg.tpv.entities.cloud.PagedList;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class PaymentMeansTotal extends PagedList
{
	// Leaves the paging values to PagedList's own no-argument constructor.
	public PaymentMeansTotal()
	{
		super();
	}
	
	// Passes the page position and totals on to PagedList, for building a result page in code.
	public PaymentMeansTotal(int pageNumber, int totalNumPages, int totalNumRecords)
	{
		super(pageNumber, totalNumPages, totalNumRecords);
	}
	
	@Element (required = false)
	private BigDecimal amount;
	
	public BigDecimal getAmount()
	{
		return amount == null? BigDecimal.ZERO: amount;
	}
	public void setAmount(BigDecimal amount)
	{
		this.amount = amount;
	}
	
	@Element (required = false)
	private BigDecimal serviceCharge;
	
	public BigDecimal getServiceCharge()
	{
		return serviceCharge == null? BigDecimal.ZERO: serviceCharge;
	}
	public void setServiceCharge(BigDecimal serviceCharge)
	{
		this.serviceCharge = serviceCharge;
	}
	
	//total value of charges and discounts for 1 payment mean
	@Element (required = false)
	private BigDecimal chargeDiscountsByPaymentMean;	
	public BigDecimal getChargeDiscountsByPaymentMean()
	{
		return chargeDiscountsByPaymentMean == null? BigDecimal.ZERO: chargeDiscountsByPaymentMean;
	}
	public void setChargeDiscountsByPaymentMean(BigDecimal chargeDiscountsByPaymentMean)
	{
		this.chargeDiscountsByPaymentMean = chargeDiscountsByPaymentMean;
	}
	
	@Element (required = false)
	private BigDecimal tips;
	
	public BigDecimal getTips()
	{
		return tips == null? BigDecimal.ZERO: tips;
	}
	public void setTips(BigDecimal tips)
	{
		this.tips = tips;
	}
	
	@Element (required = false)
	private BigDecimal totalAmount;
	
	public BigDecimal getTotalAmount()
	{
		// totalAmount is read as sent; it is not derived from the other amounts here.
		return totalAmount == null? BigDecimal.ZERO: totalAmount;
	}
	public void setTotalAmount(BigDecimal totalAmount)
	{
		this.totalAmount = totalAmount;
	}
	
	@Element (required = false)
	public int decimalPoints;
}
