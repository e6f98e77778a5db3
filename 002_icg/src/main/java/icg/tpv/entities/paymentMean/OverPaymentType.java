/*
 * Integer codes for how an overpayment is handled: change, tip or spare.
 */
package icg.tpv.entities.paymentMean;

public class OverPaymentType {
	
	public static final int CHANGE = 0;
	public static final int TIP = 1;
	public static final int SPARE = 2;

}
