/*
 * Holds a code and a display literal, set only by the constructor; both getters return "" instead
 * of null.
 */
package icg.gateway.entities;

public class DeferPaymentOption {

	private String code;
	private String literal;
	
	public DeferPaymentOption(String code, String literal) {
		this.code = code;
		this.literal = literal;
	}

	public String getCode() {
		return code == null ? "" : code;
	}

	public String getLiteral() {
		return literal == null ? "" : literal;
	}
}
