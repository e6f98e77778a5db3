/*
 * Holds one cash-drawer reconciliation record for a single currency and cash device, keyed by
 * currencyId and cashdroId. Movement amounts are accumulated through the add methods, and null
 * stays distinguishable from zero only inside the fields. getTotal combines the opening deposit,
 * cash in and out, rounding, sales, tips and spares into the expected drawer amount. The declared
 * total is then split into a withdrawn part and a kept part and compared with the expected amount
 * by getMismatchAmount. Each AsString method formats one amount with the currency's decimal count,
 * or with 2 when no currency is set.
 */
package icg.tpv.entities.cashCount;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ZCashControl {

    /**
     * currencyId and cashdroId together identify the record; ZCashControlList.getRecord matches on
     * both and creates a new record for any pair it has not seen.
     */
    public int currencyId;
    public int cashdroId;
    /**
     * Supplies decimalCount for formatting and for the scale in getMismatchAmount; only the
     * AsString methods tolerate it being null.
     */
    public Currency currency;

    private BigDecimal sales;
    private BigDecimal changes;
    private BigDecimal tips;
    private BigDecimal spares;
    private BigDecimal cashIn;
    private BigDecimal cashOut;
    private BigDecimal rounding;

    private BigDecimal deposit; //efectivo inicial en el cajón en el cierre del último Zeta

    private BigDecimal declaredTotal; //el efectivo declarado
    private BigDecimal withdrawAmount; //parte del declarado que se retira
    private BigDecimal newDeposit; //parte del declarado que se mantiene como efectivo inicial del cajón

    /**
     * Like every amount getter here, a null field reads as zero, so sums and comparisons work on a
     * freshly built object without any setter being called.
     */
    public BigDecimal getDeposit() {
        return this.deposit == null ? BigDecimal.ZERO : this.deposit;
    }

    public void setDeposit(BigDecimal deposit) {
        this.deposit = deposit;
    }

    /**
     * A null argument leaves the value untouched; otherwise the sum goes through the setter, e.g.
     * an unset deposit plus 50 stores 50, and a second call with 20 stores 70.
     */
    public void addDeposit(BigDecimal deposit) {
        if (deposit != null)
            this.setDeposit(this.getDeposit().add(deposit));
    }

    /**
     * Uses the currency's decimal count when a currency is set, otherwise 2 decimals; the other
     * AsString methods follow the same rule.
     */
    public String getDepositAsString() {
        if (currency != null) {
            return DecimalUtils.getAmountAsString(getDeposit(), currency.decimalCount);
        } else {
            return DecimalUtils.getAmountAsString(getDeposit(), 2);
        }
    }

    public BigDecimal getCashIn() {
        return this.cashIn == null ? BigDecimal.ZERO : this.cashIn;
    }

    public void setCashIn(BigDecimal cashIn) {
        this.cashIn = cashIn;
    }

    public void addCashIn(BigDecimal cashIn) {
        if (cashIn != null)
            this.setCashIn(this.getCashIn().add(cashIn));
    }

    public String getCashInAsString() {
        if (currency != null) {
            return DecimalUtils.getAmountAsString(getCashIn(), currency.decimalCount);
        } else {
            return DecimalUtils.getAmountAsString(getCashIn(), 2);
        }
    }

    public BigDecimal getCashOut() {
        return this.cashOut == null ? BigDecimal.ZERO : this.cashOut;
    }

    public void setCashOut(BigDecimal cashOut) {
        this.cashOut = cashOut;
    }

    public void addCashOut(BigDecimal cashOut) {
        if (cashOut != null)
            this.setCashOut(this.getCashOut().add(cashOut));
    }

    public String getCashOutAsString() {
        if (currency != null) {
            return DecimalUtils.getAmountAsString(getCashOut(), currency.decimalCount);
        } else {
            return DecimalUtils.getAmountAsString(getCashOut(), 2);
        }
    }

    public BigDecimal getRounding() {
        return this.rounding == null ? BigDecimal.ZERO : this.rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void addRounding(BigDecimal rounding) {
        if (rounding != null)
            this.setRounding(this.getRounding().add(rounding));
    }

    public String getRoundingAsString() {
        if (currency != null) {
            return DecimalUtils.getAmountAsString(getRounding(), currency.decimalCount);
        } else {
            return DecimalUtils.getAmountAsString(getRounding(), 2);
        }
    }

    public BigDecimal getSales() {
        return this.sales == null ? BigDecimal.ZERO : this.sales;
    }

    public void setSales(BigDecimal sales) {
        this.sales = sales;
    }

    public void addSales(BigDecimal sales) {
        if (sales != null)
            this.setSales(this.getSales().add(sales));
    }

    public BigDecimal getChanges() {
        return this.changes == null ? BigDecimal.ZERO : this.changes;
    }

    public void setChanges(BigDecimal changes) {
        this.changes = changes;
    }

    public void addChanges(BigDecimal changes) {
        if (changes != null)
            this.setChanges(this.getChanges().add(changes));
    }

    public BigDecimal getTips() {
        return this.tips == null ? BigDecimal.ZERO : this.tips;
    }

    public void setTips(BigDecimal tips) {
        this.tips = tips;
    }

    public void addTips(BigDecimal tips) {
        if (tips != null)
            this.setTips(this.getTips().add(tips));
    }

    public BigDecimal getSpares() {
        return this.spares == null ? BigDecimal.ZERO : this.spares;
    }

    public void setSpares(BigDecimal spares) {
        this.spares = spares;
    }

    public void addSpares(BigDecimal spares) {
        if (spares != null)
            this.setSpares(this.getSpares().add(spares));
    }

    /**
     * The shown sales figure folds tips and spares back in, because ZCashControlList.addSales
     * subtracts them from sales, e.g. sales 100, tips 5, spares 2 prints 107.
     */
    public String getSalesAsString() {
        BigDecimal sales = this.getSales().add(this.getTips()).add(this.getSpares());

        if (currency != null) {
            return DecimalUtils.getAmountAsString(sales, currency.decimalCount);
        } else {
            return DecimalUtils.getAmountAsString(sales, 2);
        }
    }

    public BigDecimal getDeclaredTotal() {
        return this.declaredTotal == null ? BigDecimal.ZERO : this.declaredTotal;
    }

    /**
     * The whole declared amount goes either to withdrawAmount or to newDeposit, never split
     * between them, e.g. 200 with true gives withdraw 200 and newDeposit 0, and with false gives
     * withdraw 0 and newDeposit 200.
     */
    public void setDeclaredTotal(BigDecimal declaredTotal, boolean withdrawAmountDeclared) {
        this.declaredTotal = declaredTotal;
        withdrawAmount = withdrawAmountDeclared ? declaredTotal : BigDecimal.ZERO;
        newDeposit = withdrawAmountDeclared ? BigDecimal.ZERO : declaredTotal;
    }

    public String getDeclaredTotalAsString() {
        if (currency != null) {
            return DecimalUtils.getAmountAsString(getDeclaredTotal(), currency.decimalCount);
        } else {
            return DecimalUtils.getAmountAsString(getDeclaredTotal(), 2);
        }
    }

    /**
     * Expected drawer cash is deposit + cashIn − cashOut + rounding + sales + tips + spares, e.g.
     * 50 + 10 − 20 + 0.01 + 100 + 5 + 2 gives 147.01.
     */
    public BigDecimal getTotal() {
        BigDecimal total = this.getDeposit();

        total = total.add(getCashIn());
        total = total.subtract(getCashOut());
        total = total.add(getRounding());
        total = total.add(getSales());
        total = total.add(getTips());

        return total.add(getSpares());
    }

    public String getTotalAsString() {
        if (currency != null) {
            return DecimalUtils.getAmountAsString(getTotal(), currency.decimalCount);
        } else {
            return DecimalUtils.getAmountAsString(getTotal(), 2);
        }
    }

    public BigDecimal getWithdrawAmount() {
        return this.withdrawAmount == null ? BigDecimal.ZERO : this.withdrawAmount;
    }

    public void setWithdrawAmount(BigDecimal withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }

    public String getWithDrawAsString() {
        if (currency != null) {
            return DecimalUtils.getAmountAsString(getWithdrawAmount(), currency.decimalCount);
        } else {
            return DecimalUtils.getAmountAsString(getWithdrawAmount(), 2);
        }
    }

    public BigDecimal getNewDeposit() {
        return newDeposit == null ? BigDecimal.ZERO : newDeposit;
    }

    public void setNewDeposit(BigDecimal newDeposit) {
        this.newDeposit = newDeposit;
    }

    public String getNewDepositAsString() {
        if (currency != null) {
            return DecimalUtils.getAmountAsString(getNewDeposit(), currency.decimalCount);
        } else {
            return DecimalUtils.getAmountAsString(getNewDeposit(), 2);
        }
    }

    /**
     * Declared minus expected, rounded half-even to the currency's decimal count; currency must be
     * set here, unlike the AsString methods. E.g. declared 147.00 against total 147.01 with 2
     * decimals gives −0.01, meaning the drawer is short.
     */
    public BigDecimal getMismatchAmount() {
        BigDecimal difference = getDeclaredTotal().subtract(getTotal());
        return difference.setScale(this.currency.decimalCount, RoundingMode.HALF_EVEN);
    }

    /**
     * Each part is checked on its own because a zero total can hide nonzero parts, e.g. cashIn 10
     * and cashOut 10; compareTo ignores scale, so 0.00 also counts as zero.
     */
    public boolean isEmpty() {
        return getTotal().compareTo(BigDecimal.ZERO) == 0 &&
                getDeclaredTotal().compareTo(BigDecimal.ZERO) == 0 &&
                getSales().compareTo(BigDecimal.ZERO) == 0 &&
                getTips().compareTo(BigDecimal.ZERO) == 0 &&
                getSpares().compareTo(BigDecimal.ZERO) == 0 &&
                getCashIn().compareTo(BigDecimal.ZERO) == 0 &&
                getCashOut().compareTo(BigDecimal.ZERO) == 0 &&
                getRounding().compareTo(BigDecimal.ZERO) == 0 &&
                getWithdrawAmount().compareTo(BigDecimal.ZERO) == 0 &&
                getDeposit().compareTo(BigDecimal.ZERO) == 0 &&
                getNewDeposit().compareTo(BigDecimal.ZERO) == 0;
    }
}
