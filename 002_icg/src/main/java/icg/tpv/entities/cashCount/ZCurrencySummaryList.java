/*
 * Groups the payment-mean summaries of one currency and adds them up. The calculated total counts
 * every entry, while the declared and spare totals count only entries with a declaration, so
 * undeclared payment means add nothing to them. The two exists methods check whether the list has
 * any non-credit or any credit entries.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ZCurrencySummaryList extends ArrayList<ZCurrencySummary> {

    private static final long serialVersionUID = 388451129610466025L;
    public Currency currency;

    public boolean existsCashPaymentMeans() {
        for (ZCurrencySummary currencyInfo : this) {
            if (!currencyInfo.isCredit) {
                return true;
            }
        }
        return false;
    }

    public boolean existsCreditPaymentMeans() {
        for (ZCurrencySummary currencyInfo : this) {
            if (currencyInfo.isCredit) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry matching both ids, or null when none matches; unlike
     * ZCashControlList.getRecord it never creates one.
     */
    public ZCurrencySummary getCurrencySummaryByPaymentMean(int paymentMeanId, int cashdroId) {
        for (ZCurrencySummary currencyInfo : this) {
            if (currencyInfo.paymentMeanId == paymentMeanId && currencyInfo.cashdroId == cashdroId) {
                return currencyInfo;
            }
        }

        return null;
    }

    public BigDecimal getTotalCalculatedAmount() {
        BigDecimal totalCalculatedAmount = BigDecimal.ZERO;

        for (ZCurrencySummary currencyInfo : this) {
            totalCalculatedAmount = totalCalculatedAmount.add(currencyInfo.getCalculatedAmount());
        }

        return totalCalculatedAmount;
    }

    /**
     * Undeclared entries are skipped, so a list in which nothing was declared totals zero.
     */
    public BigDecimal getTotalDeclaredAmount() {
        BigDecimal totalDeclaredAmount = BigDecimal.ZERO;

        for (ZCurrencySummary currencyInfo : this) {
            if (currencyInfo.getDeclaredAmount() != null) {
                totalDeclaredAmount = totalDeclaredAmount.add(currencyInfo.getDeclaredAmount());
            }
        }

        return totalDeclaredAmount;
    }

    /**
     * Only declared entries contribute, e.g. spares −5 and +2 plus one undeclared entry give −3;
     * positive and negative spares cancel out.
     */
    public BigDecimal getTotalSpareAmount() {
        BigDecimal totalMismatchAmount = BigDecimal.ZERO;

        for (ZCurrencySummary currencyInfo : this) {
            if (currencyInfo.getSpareAmount() != null) {
                totalMismatchAmount = totalMismatchAmount.add(currencyInfo.getSpareAmount());
            }
        }

        return totalMismatchAmount;
    }
}
