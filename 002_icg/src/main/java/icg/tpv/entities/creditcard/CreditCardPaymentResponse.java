/*
 * Serializable data holder for a card payment result: net and tip amounts, authorization and
 * transaction identifiers, card number and brand, token, tender type, payment mean, and signature
 * bytes.
 */
package icg.tpv.entities.creditcard;

import java.io.Serializable;

public class CreditCardPaymentResponse implements Serializable{

	private static final long serialVersionUID = -5791108690119771775L;
	
	public double netAmount;
	public double tipAmount;
	public int ePaymentNumber;
	public String authorizationId;
	public String transactionId;
	public String transactionData;
	public String cardNumber;
	public String cardBrand;
	public String token;
	public int tenderType;
	public int paymentMeanId;
	public byte[] signatureBytes;
	public String labelApp;
}
