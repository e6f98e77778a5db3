/*
 * Keeps a running sales total for one hour, built up from quarter-hour amounts.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

public class SalesPerHourData
{
	public int hour;
	
	private BigDecimal amount = BigDecimal.ZERO;
	
	public BigDecimal getAmount()
	{
		return amount == null? BigDecimal.ZERO: amount;
	}
	
	public void addAmount(BigDecimal amountToAdd)
	{
		this.amount = this.amount.add(amountToAdd);
	}

	public String getHourAsString()
	{
		// Pads the hour to two digits: 7 gives "07" and 14 gives "14".
		return this.hour < 10? "0" + Integer.toString(hour): Integer.toString(hour);
	}
}
