/*
 * Compares an old and a new value for one named item and reports the change as a percentage.
 */
package icg.tpv.entities.statistics.data;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class ComparativeElement
{
	@Element (required = false)
	public int id;
	@Element (required = false)
	public String name;
	@Element (required = false)
	private BigDecimal newValue;
	@Element (required = false)
	private BigDecimal oldValue;
	
	public BigDecimal getOldValue()
	{
		return oldValue == null? BigDecimal.ZERO: oldValue;
	}
	public void setOldValue(BigDecimal oldValue)
	{
		this.oldValue = oldValue;
	}
	public BigDecimal getNewValue()
	{
		return newValue == null? BigDecimal.ZERO: newValue;
	}
	public void setNewValue(BigDecimal newValue)
	{
		this.newValue = newValue;
	}
	
	public double getIncrementPercentage()
	{
		// A zero or missing old value returns 0.0 instead of dividing by zero. Otherwise old 80
		// and new 100 give (100-80)/80*100 = 25.0.
		if (getOldValue().compareTo(BigDecimal.ZERO) != 0)
			return (getNewValue().doubleValue() - getOldValue().doubleValue()) / getOldValue().doubleValue() * 100.0;
		else
			return 0.0;
	}
}
