/*
 * Holds one sales amount for a quarter-hour slot of the day, four slots per hour. Helpers turn the
 * slot into an hour and an hh:mm label.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class SalesPerQuarterOfHourData
{
	@Element (required = false)
	public int timeSlot;
	
	public int getHour()
	{
		int hourAsInt = 0;

		// Slots 0 and 96 both mean midnight; otherwise slot 37 gives 37 / 4 = hour 9.
		if (timeSlot != 0 && timeSlot != 96)
			hourAsInt = timeSlot / 4;
		
		return hourAsInt;
	}
	
	public String getTime()
	{
		String time = ""; 

		if (timeSlot == 0 || timeSlot == 96)
			time = "00:00";
		else
		{
			int hourAsInt = timeSlot / 4;
			
			if (hourAsInt < 10)
				time += "0" + Integer.toString(hourAsInt);
			else
				time += Integer.toString(hourAsInt);
			
			// The remainder picks the minute, so slot 37 gives "09:15" and slot 42 gives "10:30".
			switch (timeSlot % 4)
			{
				case 1: time += ":15"; break;
				case 2: time += ":30"; break;
				case 3: time += ":45"; break;
				default: time += ":00"; break;
			}
		}

		return time;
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
}
