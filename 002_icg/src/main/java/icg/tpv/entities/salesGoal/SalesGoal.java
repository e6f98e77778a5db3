package icg.tpv.entities.salesGoal;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Sales goal: the amount to reach in a month (or, split per day, on a day of the month).
 */
@Root(strict = false)
public class SalesGoal extends XMLSerializable {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	public int month;

	@Element(required = false)
	private BigDecimal amount;

	public BigDecimal getAmount() {
		return amount == null ? BigDecimal.ZERO : amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
}
