/*
 * Models one discount: the user inputs (a percentage or a fixed amount, a reason and a print flag)
 * plus two computed amounts, before and after taxes, that callers store through the setters. The
 * getters turn unset amounts into zero, so the formatters never see null. Each formatter flips the
 * sign for display, so a positive discount is shown with a leading minus. The copy constructor and
 * assign duplicate every field. clear returns the object to its just-built state, except that the
 * amounts become zero rather than null.
 */
package icg.tpv.entities.discount;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Discount{
	/**
	 * Both inputs are plain doubles, and exactly 0.0 means unused; that is how the percentage
	 * formatter decides to print nothing.
	 */
	public double discountPercentage = 0.0;
	public double discountByAmount = 0.0;
	/**
	 * Null until set; read it through the getter, which maps null to zero.
	 */
	private BigDecimal discountAmount; //Subtotal
	private BigDecimal discountAmountWithTaxes; 
	
	public int discountReasonId;
	public String discountReasonName;
	public boolean mustBePrinted;

	public Discount() {
	}
	
	/**
	 * A null source leaves every field at its default instead of throwing.
	 */
	public Discount(Discount discountToCopy) {

		if (discountToCopy != null)
			assign(discountToCopy);
	}

	public BigDecimal getDiscountAmount() {

		return discountAmount == null ? BigDecimal.ZERO : discountAmount;
	}

	public void setDiscountAmount(BigDecimal discountAmount) {

		this.discountAmount = discountAmount;
	}
	
	public BigDecimal getDiscountAmountWithTaxes() {

		return discountAmountWithTaxes == null ? BigDecimal.ZERO : discountAmountWithTaxes;
	}

	public void setDiscountAmountWithTaxes(BigDecimal discountAmountWithTaxes) {

		this.discountAmountWithTaxes = discountAmountWithTaxes;
	}

	public String getDiscountByAmountAsString(Currency currency) {
		
		String value;
		
		// new BigDecimal(double) keeps the exact binary value, so rounding to the currency's
		// decimals comes first; with 2 decimals, 0.001 becomes 0.00 and then falls into the plus
		// branch.
		BigDecimal discountByAmountBigDecimal = new BigDecimal(discountByAmount).setScale(currency.decimalCount, RoundingMode.HALF_UP);

		if (discountByAmountBigDecimal.compareTo(BigDecimal.ZERO) > 0)
			value = "-" + DecimalUtils.getAmountAsString(discountByAmountBigDecimal, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		else {
			// Zero and negative inputs reach here; negating turns -2.50 into 2.50, so the text
			// reads +2.50.
			discountByAmountBigDecimal = discountByAmountBigDecimal.negate();
			value = "+" + DecimalUtils.getAmountAsString(discountByAmountBigDecimal, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		}
		
		return value;
	}
	
	public String getDiscountPercentageAsString() {
		
		// Returns an empty string only for exactly 0.0, so a tiny nonzero value is still
		// formatted.
		return discountPercentage != 0.0 ? DecimalUtils.getValueAsPercentage(discountPercentage) : "";
	}
	
	public String getDiscountAmountAsString(Currency currency) {
		
		String value;

		// The value is read through the getter, so a null amount counts as zero and prints as a
		// plus sign with zero.
		if (getDiscountAmount().compareTo(BigDecimal.ZERO) > 0) //if discount is negative after subtotal
			value = "-" + DecimalUtils.getAmountAsString(getDiscountAmount(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		else {
			BigDecimal thisDiscountAmount = getDiscountAmount().negate();
			value = "+" + DecimalUtils.getAmountAsString(thisDiscountAmount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		}
		
		return value;
	}
	
	public String getDiscountAmountAsString(Currency currency, boolean showCurrency) {

		String value;

		// showCurrency picks the DecimalUtils overload: with it the currency initials and their
		// position are passed, without it only the decimal count; the sign rule is the same in
		// both branches.
		if (showCurrency) {
			
			if (getDiscountAmount().compareTo(BigDecimal.ZERO) > 0)
				value = "-" + DecimalUtils.getAmountAsString(getDiscountAmount(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
			else {
				BigDecimal thisDiscountAmount = getDiscountAmount().negate();
				value = "+" + DecimalUtils.getAmountAsString(thisDiscountAmount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
			}
			
		} else { // no currency
			if (getDiscountAmount().compareTo(BigDecimal.ZERO) > 0)
				value = "-" + DecimalUtils.getAmountAsString(getDiscountAmount(), currency.decimalCount);
			else {
				BigDecimal thisDiscountAmount = getDiscountAmount().negate();
				value = "+" + DecimalUtils.getAmountAsString(thisDiscountAmount, currency.decimalCount);
			}
		}

		return value;
	}
	
	public String getDiscountAmountWithTaxesAsString(Currency currency) {
		
		String value;
		
		if (getDiscountAmountWithTaxes().compareTo(BigDecimal.ZERO) > 0) //if discount is negative after subtotal
			value = "-" + DecimalUtils.getAmountAsString(getDiscountAmountWithTaxes(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		else {
			BigDecimal thisDiscountAmount = getDiscountAmountWithTaxes().negate();
			value = "+" + DecimalUtils.getAmountAsString(thisDiscountAmount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		}
		
		return value;
	}
	
	public String getDiscountAmountWithTaxesAsString(Currency currency, boolean showCurrency) {

		String value;

		if (showCurrency) {
			
			// Same sign rule as the subtotal formatter, applied to the amount after taxes: 8
			// prints as -8 and -3 prints as +3.
			if (getDiscountAmountWithTaxes().compareTo(BigDecimal.ZERO) > 0)
				value = "-" + DecimalUtils.getAmountAsString(getDiscountAmountWithTaxes(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
			else {
				BigDecimal thisDiscountAmount = getDiscountAmountWithTaxes().negate();
				value = "+" + DecimalUtils.getAmountAsString(thisDiscountAmount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
			}
			
		} else { // no currency
			if (getDiscountAmountWithTaxes().compareTo(BigDecimal.ZERO) > 0)
				value = "-" + DecimalUtils.getAmountAsString(getDiscountAmountWithTaxes(), currency.decimalCount);
			else {
				BigDecimal thisDiscountAmount = getDiscountAmountWithTaxes().negate();
				value = "+" + DecimalUtils.getAmountAsString(thisDiscountAmount, currency.decimalCount);
			}
		}

		return value;
	}
	
	/**
	 * Copies the inputs, discountAmount and the with-taxes amount.
	 */
	public void assign(Discount discountToAssign) {

		this.discountReasonId = discountToAssign.discountReasonId;
		this.discountReasonName = discountToAssign.discountReasonName;
		this.mustBePrinted = discountToAssign.mustBePrinted;
		this.discountPercentage = discountToAssign.discountPercentage;
		this.discountByAmount = discountToAssign.discountByAmount;
		// The getters map null to zero, so the copy always holds non-null values.
		setDiscountAmount(discountToAssign.getDiscountAmount());
		setDiscountAmountWithTaxes(discountToAssign.getDiscountAmountWithTaxes());
	}
	
	public void clear() {

		discountPercentage = 0.0;
		discountByAmount = 0.0;
		discountReasonId = 0;
		discountReasonName = null;
		mustBePrinted = false;
		
		// Zero rather than null; the getters give the same result either way.
		setDiscountAmount(BigDecimal.ZERO);
		setDiscountAmountWithTaxes(BigDecimal.ZERO);
	}	
}
