/*
 * Extends a payment mean with what is needed to return money on it: the source document and line,
 * authorization, token, transaction references and data, the maximum returnable amount and the
 * tip. None of the fields declared here carry Simple XML annotations.
 */
package icg.tpv.entities.paymentMean;

import java.math.BigDecimal;
import java.util.UUID;

public class ReturnPaymentMean extends PaymentMean {
	
	private static final long serialVersionUID = -4945234567421030600L;
	
	public UUID sourceDocumentId;
	public int sourceLineNumber;
	public String authorizationId;
	public String token;
	public String transactionId;
	public String maxAmountAsString;
	
	public String transactionData;
	
	/**
	 * Hides the inherited isCredit, so code using a PaymentMean reference, including assign, reads
	 * and writes the parent's field, not this one.
	 */
	public boolean isCredit = false;
	
	private BigDecimal maxAmountToReturn;
	
	private BigDecimal tipAmount;
	
	public BigDecimal getMaxAmountToReturn() {
		// Null is reported as zero, which existsMaxAmountToReturn treats as no limit.
		if (maxAmountToReturn == null)
			return BigDecimal.ZERO;
		else
			return maxAmountToReturn;
	}

	public void setMaxAmountToReturn(BigDecimal maxAmountToReturn) {
		this.maxAmountToReturn = maxAmountToReturn;
	}

	public BigDecimal getTipAmount() {
		// A missing tip is reported as zero.
		if (tipAmount == null)
			return BigDecimal.ZERO;
		else
			return tipAmount;
	}

	public void setTipAmount(BigDecimal tipAmount) {
		this.tipAmount = tipAmount;
	}
	
	public boolean existsMaxAmountToReturn() {
		// compareTo ignores scale, so 0.00 counts as no maximum, while any non-zero value,
		// negative included, counts as one.
		return getMaxAmountToReturn().compareTo(BigDecimal.ZERO) != 0;
	}
}
