/*
 * Compares, for one payment mean on one cash device, the amount the system calculated with the
 * amount the user declared. declaredAmount stays null until a declaration is made, and
 * getSpareAmount passes that null through so callers can tell "not declared" apart from "declared
 * zero".
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;

public class ZCurrencySummary {

    public int paymentMeanId;
    public int cashdroId;
    public boolean isCredit;
    private String paymentMeanName;
    private BigDecimal calculatedAmount = BigDecimal.ZERO; //esto será el total de ventas en la divisa del medio de pago
    private BigDecimal declaredAmount = null; //null si no se ha declarado

    public String getPaymentMeanName() {
        return this.paymentMeanName == null ? "" : this.paymentMeanName;
    }

    public void setPaymentMeanName(String paymentMeanName) {
        this.paymentMeanName = paymentMeanName;
    }

    public BigDecimal getCalculatedAmount() {
        return this.calculatedAmount == null ? BigDecimal.ZERO : this.calculatedAmount;
    }

    public void setCalculatedAmount(BigDecimal amount) {
        this.calculatedAmount = amount;
    }

    public BigDecimal getDeclaredAmount() {
        return this.declaredAmount;
    }

    public void setDeclaredAmount(BigDecimal amount) {
        this.declaredAmount = amount;
    }

    public BigDecimal getSpareAmount() {
        // Declared minus calculated, e.g. declared 95 against calculated 100 gives −5; returns
        // null while nothing is declared.
        return this.declaredAmount == null ? null : this.getDeclaredAmount().subtract(this.getCalculatedAmount());
    }
}
