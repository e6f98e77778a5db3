/*
 * Holds sales figures for one payment mean and currency: amount, share of the total, charges and
 * discounts, tips and service charge, with each missing amount read as zero. decimalPoints travels
 * with the data, and getBarWidth turns the percentage into a bar length.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class PaymentMeanSalesData
{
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
	public int paymentMeanId;
	
	@Element (required = false)
	public String paymentMeanName;
	
	@Element (required = false)
	public int currencyId;
	
	@Element (required = false)
	public String currencyName;
	
	@Element (required = false)
	public double percentage;
	
	// Carried from XML as sent; no code here applies it to the amounts.
	@Element (required = false)
	public int decimalPoints;
	
	//total value of charges and discounts for 1 payment mean
	@Element (required = false)
	private BigDecimal chargesAndDiscounts;	
	public BigDecimal getChargesAndDiscounts()
	{
		return chargesAndDiscounts == null? BigDecimal.ZERO: chargesAndDiscounts;
	}
	public void setChargesAndDiscounts(BigDecimal chargesAndDiscounts)
	{
		this.chargesAndDiscounts = chargesAndDiscounts;
	}
	
	@Element (required = false)
	private BigDecimal tipAmount;
	
	
	public BigDecimal getTipAmount()
	{
		return tipAmount == null? BigDecimal.ZERO: tipAmount;
	}
	public void setTipAmount(BigDecimal tipAmount)
	{
		this.tipAmount = tipAmount;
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
	
	public int getBarWidth(int maxValue)
	{
		// Truncates toward zero and clamps to 0..maxValue. maxValue 300 at 12.5 percent gives 37,
		// and 150 percent gives 300.
		int result = (int)((double)maxValue * percentage / 100);
		
		if (result < 0)
			result = 0;
		else if (result > maxValue)
			result = maxValue;
		
		return result;
	}
}
