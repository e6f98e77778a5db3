/*
 * Carries the outcome of a CashDro payment: the amount still pending, a summary per output unit
 * and currency, and the CashDro identifier. It is Java-serializable. Its getters return zero for a
 * null pending amount and create an empty summary list when none was given.
 */
package icg.tpv.entities.cashdro;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CashdroPaymentResponse implements Serializable  {

	private static final long serialVersionUID = -2344101970624967237L;
	
	private BigDecimal amountPendingToPay; //indica el importe de la operación - el ametido por el cliente en las distintas unidades de salida.
		
	private List<CashdroPaymentSummary> paymentSummaryList; //unidades de salida con sus divisas
	
	public int cashdroId;
	
	/**
	 * The list is stored as given, so later changes the caller makes to it show through here.
	 */
	public CashdroPaymentResponse(BigDecimal amountPendingToPay, List<CashdroPaymentSummary> paymentSummaryList, int cashdroId) {
		this.amountPendingToPay = amountPendingToPay;
		this.paymentSummaryList = paymentSummaryList;
		this.cashdroId = cashdroId;
	}
	
	public BigDecimal getAmountPendingToPay() {
		return amountPendingToPay != null ? amountPendingToPay : BigDecimal.ZERO;
	}

	public void setAmountPendingToPay(BigDecimal amountPendingToPay) {
		this.amountPendingToPay = amountPendingToPay;
	}

	public List<CashdroPaymentSummary> getPaymentSummaryList() {
		if (paymentSummaryList == null)
			paymentSummaryList = new ArrayList<CashdroPaymentSummary>();
		
		return paymentSummaryList;
	}

	public void setPaymentSummaryList(List<CashdroPaymentSummary> paymentSummaryList) {
		this.paymentSummaryList = paymentSummaryList;
	}
}
