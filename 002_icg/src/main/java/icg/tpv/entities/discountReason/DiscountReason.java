/*
 * Describes a discount reason as mapped to and from XML by the Simple framework. strict=false lets
 * unknown elements pass, and every element is optional. A null name reads back as empty and null
 * limits read back as zero, and the string getters format the limits with at most two decimals.
 */
package icg.tpv.entities.discountReason;

import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DiscountReason extends BaseEntity{
	
	private static final long serialVersionUID = -1859504982217911460L;
	
	@Element(required=false)
	private String name;
	@Element(required=false)
	private BigDecimal minPercentage;
	@Element(required=false)
	private BigDecimal maxPercentage;
	@Element(required=false)
	public boolean isAlterable = false;
	@Element(required=false)
	public boolean isDiscountByAmount = false;
	@Element(required=false)
	public boolean mustBePrinted = false;
	@Element(required=false)
	public int productId;
	
	
	/**
	 * Not annotated, so it is not mapped to XML. The pattern #.## drops trailing zeros, so 10
	 * prints as 10 and 12.5 as 12.5.
	 */
	private DecimalFormat df = new DecimalFormat("#.##");
	
	public static class Type {
		public static final int BY_PERCENTAGE = 0;
		public static final int BY_AMOUNT = 1;
	}
	
	public String getName() {

		return name == null ? "" : name;
	}

	public void setName(String name) {

		this.name = name;
	}
	
	public BigDecimal getMinPercentage() {

		return minPercentage == null ? BigDecimal.ZERO : minPercentage;
	}

	public void setMinPercentage(BigDecimal minPercentage) {

		this.minPercentage = minPercentage;
	}

	public BigDecimal getMaxPercentage() {

		return maxPercentage == null ? BigDecimal.ZERO : maxPercentage;
	}
	
	public void setMaxPercentage(BigDecimal maxPercentage) {

		this.maxPercentage = maxPercentage;
	}
	
	/**
	 * Formats the same minPercentage value as the percentage getter, without the percent suffix.
	 */
	public String getMinAmountAsString() {
		
		return df.format(getMinPercentage());
	}
	
	public String getMaxAmountAsString() {
		
		// An unset or zero maximum prints as an empty string, unlike the minimum, which prints 0.
		return BigDecimal.ZERO.compareTo(getMaxPercentage()) == 0? "" : df.format(getMaxPercentage());
	}
	
	public String getMinPercentageAsString() {
		
		return df.format(getMinPercentage()) + " %";
	}
	
	public String getMaxPercentageAsString() {
		
		return df.format(getMaxPercentage()) + " %";
	}
}
