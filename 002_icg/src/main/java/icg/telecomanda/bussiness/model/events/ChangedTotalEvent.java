/*
 * Carries an order total as a BigDecimal; unlike the other events, its value can be replaced
 * through setTotal.
 */
package icg.telecomanda.bussiness.model.events;

import java.math.BigDecimal;

public class ChangedTotalEvent {

	private BigDecimal Total;

	public ChangedTotalEvent(BigDecimal total){
		super();
		setTotal(total);
	}

	public BigDecimal getTotal() {
		return Total;
	}

	public void setTotal(BigDecimal total) {
		Total = total;
	}
}
