/*
 * Holds a service charge's settings (enabled flag, percentages, tax, and whether it applies before
 * the discount) and its computed amounts before and after tax, which callers set. The amount
 * getters map null to zero, and the formatters prefix a plus only for a positive subtotal.
 * getTaxes turns the single optional tax into a tax list, and getPercentageApplicable picks
 * between two rates by cover count.
 */
package icg.tpv.entities.discount;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

public class ServiceCharge {
	
	public boolean isEnabled = false;
	public int taxId;
	public boolean applyBeforeDiscount;

	public Tax tax;
	private BigDecimal amount; //Subtotal
	private BigDecimal amountWithTaxes; 
	/**
	 * Separate from percentage1 and percentage2; only getPercentageAsString reads it here, and it
	 * prints blank when exactly 0.0.
	 */
	public double percentage;
	public double percentage1;
	public double percentage2;
	public int coverCountForPercentage2;

	public ServiceCharge() {
	}
	
	public ServiceCharge(ServiceCharge serviceChargeToCopy) {

		if (serviceChargeToCopy != null)
			assign(serviceChargeToCopy);
	}

	public BigDecimal getAmount() {

		return amount == null ? BigDecimal.ZERO : amount;
	}

	public void setAmount(BigDecimal amount) {

		this.amount = amount;
	}
	
	public BigDecimal getAmountWithTaxes() {

		return amountWithTaxes == null ? BigDecimal.ZERO : amountWithTaxes;
	}

	public void setAmountWithTaxes(BigDecimal amountWithTaxes) {

		this.amountWithTaxes = amountWithTaxes;
	}

	public String getAmountAsString(Currency currency) {
		
		String value;
		String sign = "";
		
		// Zero and negative amounts get no added sign, and whatever DecimalUtils prints for them
		// is used unchanged.
		if (getAmount().compareTo(BigDecimal.ZERO) > 0)
			sign = "+";

		value = sign + DecimalUtils.getAmountAsString(getAmount(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		
		return value;
	}
	
	public String getAmountAsString(Currency currency, boolean showCurrency) {

		String value;
		String sign = "";
		
		if (getAmount().compareTo(BigDecimal.ZERO) > 0)
			sign = "+";

		if (showCurrency)
			value = sign + DecimalUtils.getAmountAsString(getAmount(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		else // no currency
			value = sign + DecimalUtils.getAmountAsString(getAmount(), currency.decimalCount);

		return value;
	}
	
	public String getAmountWithTaxesAsString(Currency currency) {
		
		String value;
		String sign = "";
		
		if (getAmount().compareTo(BigDecimal.ZERO) > 0)
			sign = "+";
			
		value = sign + DecimalUtils.getAmountAsString(getAmountWithTaxes(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		
		return value;
	}
	
	public DocumentLineTaxes getTaxes() {

		DocumentLineTaxes taxes = new DocumentLineTaxes();
		DocumentLineTax lineTax;
		
		if (tax != null) {
			lineTax = new DocumentLineTax();
			// The list holds at most this one entry, always numbered 1; with no tax it comes back
			// empty rather than null.
			lineTax.taxLineNumber = 1;
			lineTax.taxId = tax.taxId;
			lineTax.percentage = tax.percentage;
			
			taxes.add(lineTax);
		}
		
		return taxes;
	}
	
	public double getPercentageApplicable(int coverCount) {
		
		// A threshold of zero or below disables the second rate. With a threshold of 4, four or
		// more covers yield percentage2 and three covers yield percentage1.
		if (coverCountForPercentage2 > 0)
			return coverCount >= coverCountForPercentage2? percentage2 : percentage1;
		else
			return percentage1;
	}

	public String getPercentageAsString() {
		
		return percentage != 0.0 ? DecimalUtils.getValueAsPercentage(percentage) : "";
	}
	
	/**
	 * Copies the settings only: the two computed amounts are left untouched, and tax is shared by
	 * reference, not cloned. A null argument changes nothing.
	 */
	public void assign(ServiceCharge other) {

		if (other != null) {
			isEnabled = other.isEnabled;
			percentage = other.percentage;
			percentage1 = other.percentage1;
			percentage2 = other.percentage2;
			tax = other.tax;
			taxId = other.taxId;
			applyBeforeDiscount = other.applyBeforeDiscount;
			coverCountForPercentage2 = other.coverCountForPercentage2;
		}
	}
}
