/*
 * Pairs a currency ISO code with an amount. Getters return the code in upper case and replace a
 * null code or amount with an empty string or zero.
 */
package icg.tpv.entities.cashdro;

import java.math.BigDecimal;

public class CashdroCurrencyAmount {

	private String isoCode;
	private BigDecimal amount;
	
	public CashdroCurrencyAmount(String isoCode, BigDecimal amount) {
		this.isoCode = isoCode;
		this.amount = amount;
	}
	
	public String getIsoCode() {
		return isoCode != null ? isoCode.toUpperCase() : "";
	}
	
	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}
	
	public BigDecimal getAmount() {
		return amount != null ? amount : BigDecimal.ZERO;
	}
	
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

}
