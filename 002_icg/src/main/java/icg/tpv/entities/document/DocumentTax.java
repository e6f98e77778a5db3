/*
 * Holds one tax line of a document: tax id, percentage, base and amount, mapped to optional XML
 * elements, with unknown elements tolerated. The two BigDecimal fields may hold null, but their
 * getters report null as zero, so the formatters and callers reading through them never see null.
 * The copy constructor delegates to assign, which copies every field from another instance.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false) 
public class DocumentTax extends DocumentEntity {
	
	private static final long serialVersionUID = 2016424194578457566L;
	
	@Element(required = false)
	public int lineNumber;
	
	@Element(required = false)
	public int taxId;
	
	@Element(required = false)
	public double percentage;
	
	@Element(required = false)
	private BigDecimal taxBase;
	
	@Element(required = false)
	private BigDecimal taxAmount;
	
	public DocumentTax() {
		super();
	}
	
	public DocumentTax(DocumentTax documentTax) {
		super();
		
		// A null source leaves default field values and null amounts.
		if (documentTax != null)
			assign(documentTax);
	}
	
	//gets the tax base, zero when not set
	public BigDecimal getTaxBase() {
		return taxBase == null ? BigDecimal.ZERO : taxBase;
	}
	
	public void setTaxBase(BigDecimal taxBase) {
		this.taxBase = taxBase;
	}
	
	//gets the tax amount, zero when not set
	public BigDecimal getTaxAmount() {
		return taxAmount == null ? BigDecimal.ZERO : taxAmount;
	}
	
	public void setTaxAmount(BigDecimal taxAmount) {
		this.taxAmount = taxAmount;
	}
	
	public String getTaxBaseAsString(int currencyDecimalCount) {
		return DecimalUtils.getAmountAsString(getTaxBase(), currencyDecimalCount);
	}
	
	/**
	 * The currency must not be null, since its decimal count, initials and initialsBefore are read
	 * directly.
	 */
	public String getTaxAmountAsString(Currency currency) { //currency, the currency where the amount is
		return DecimalUtils.getAmountAsString(getTaxAmount(), 
				currency.decimalCount, 
				currency.getInitials(), 
				currency.initialsBefore);
	}

	public String getTaxAmountAsString(Currency currency, boolean shouldShowCurrencyInitials) { //currency, the currency where the amount is
		return shouldShowCurrencyInitials?
					DecimalUtils.getAmountAsString(getTaxAmount(), 
							currency.decimalCount, 
							currency.getInitials(), 
							currency.initialsBefore) : 
					DecimalUtils.getAmountAsString(getTaxAmount(), 
							currency.decimalCount);
	}

	public void assign (DocumentTax documentTax) {
		if (documentTax != null) {
			lineNumber = documentTax.lineNumber;
			taxId = documentTax.taxId;
			// The base goes through its getter, so a null base becomes zero here, while taxAmount
			// is copied raw and a null stays null.
			taxBase = documentTax.getTaxBase();
			percentage = documentTax.percentage;
			taxAmount = documentTax.taxAmount;
		}
	}
}
