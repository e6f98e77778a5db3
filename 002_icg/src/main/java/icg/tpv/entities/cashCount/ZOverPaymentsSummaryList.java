/*
 * Groups the tips and spare summaries of one currency, looks them up by payment mean and adds up
 * both amounts across all entries.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ZOverPaymentsSummaryList extends ArrayList<ZOverPaymentsSummary> {

    private static final long serialVersionUID = 388451129610466025L;
    public Currency currency;

    /**
     * Matches on paymentMeanId alone and returns the first hit, or null if nothing matches.
     */
    public ZOverPaymentsSummary getOverPaymentsSummaryByPaymentMean(int paymentMeanId) {
        for (ZOverPaymentsSummary overPaymentsInfo : this) {
            if (overPaymentsInfo.paymentMeanId == paymentMeanId) {
                return overPaymentsInfo;
            }
        }

        return null;
    }

    /**
     * Every entry contributes; null amounts count as zero through the getter.
     */
    public BigDecimal getTotalTipsAmount() {
        BigDecimal totalTipsAmount = BigDecimal.ZERO;

        for (ZOverPaymentsSummary overPaymentsInfo : this) {
            totalTipsAmount = totalTipsAmount.add(overPaymentsInfo.getTipsAmount());
        }

        return totalTipsAmount;
    }

    public BigDecimal getTotalSpareAmount() {
        BigDecimal totalSpareAmount = BigDecimal.ZERO;

        for (ZOverPaymentsSummary overPaymentsInfo : this) {
            totalSpareAmount = totalSpareAmount.add(overPaymentsInfo.getSpareAmount());
        }

        return totalSpareAmount;
    }
}
