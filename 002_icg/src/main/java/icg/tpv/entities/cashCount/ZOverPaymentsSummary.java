/*
 * Holds the tips and spare amounts of one payment mean; both start at zero and read as zero if set
 * to null.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;

public class ZOverPaymentsSummary {

    public int paymentMeanId;
    private String paymentMeanName;
    private BigDecimal tipsAmount = BigDecimal.ZERO;
    private BigDecimal spareAmount = BigDecimal.ZERO;

    /**
     * Never null, so callers can print or compare the name without a check.
     */
    public String getPaymentMeanName() {
        return this.paymentMeanName == null ? "" : this.paymentMeanName;
    }

    public void setPaymentMeanName(String paymentMeanName) {
        this.paymentMeanName = paymentMeanName;
    }

    public BigDecimal getTipsAmount() {
        return this.tipsAmount == null ? BigDecimal.ZERO : this.tipsAmount;
    }

    public void setTipsAmount(BigDecimal tipsAmount) {
        this.tipsAmount = tipsAmount;
    }

    public BigDecimal getSpareAmount() {
        return this.spareAmount == null ? BigDecimal.ZERO : this.spareAmount;
    }

    public void setSpareAmount(BigDecimal spareAmount) {
        this.spareAmount = spareAmount;
    }
}
