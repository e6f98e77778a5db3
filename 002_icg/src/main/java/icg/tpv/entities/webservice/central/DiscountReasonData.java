/*
 * Discount reason exchanged as XML; only id is required, and missing optional elements keep the
 * constructor values.
 */
package icg.tpv.entities.webservice.central;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DiscountReasonData {
	@Element
	public int id;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public BigDecimal minPercentage;
	@Element(required = false)
	public BigDecimal maxPercentage;
	@Element(required = false)
	public boolean alterable;
	@Element(required = false)
	public boolean isDiscountByAmount;
	@Element(required = false)
	public boolean mustBePrinted;

	public DiscountReasonData() {
		id = -1;
		name = "";
		// The percentage bounds stay null when their elements are absent, so readers have to check
		// for null before comparing.
		minPercentage = null;
		maxPercentage = null;
		// alterable is the only flag that starts true.
		alterable = true;
		isDiscountByAmount = false;
		mustBePrinted = false;
	}
}
