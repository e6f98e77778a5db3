/*
 * Holds the sales figures of a Z report: counts of sales, returns and returned units as plain
 * ints, and money amounts whose getters read null as zero. No value is derived here; salesAverage
 * is stored as given rather than computed from salesAmount and salesCount, and nothing ties the
 * fields together. ZReport.areTooLargeAmounts reads getSalesAmount to decide whether the figures
 * fit the available digits.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;

public class ZSalesSummary {

    /**
     * The three counters default to 0 and have no null state, unlike the BigDecimal amounts below.
     */
    public int salesCount;
    public int returnCount;
    public int returnUnitsCount;

    private BigDecimal returnAmount;
    private BigDecimal producedAmount;
    private BigDecimal discountAmount;
    private BigDecimal lineDiscountAmount;
    private BigDecimal chargeAmount;
    /**
     * Read by ZReport.areTooLargeAmounts; a null here reads as zero and so is never flagged as too
     * large.
     */
    private BigDecimal salesAmount;
    /**
     * Stored independently; setting salesAmount or salesCount does not update it.
     */
    private BigDecimal salesAverage;

    public BigDecimal getProducedAmount() {
        return this.producedAmount == null ? BigDecimal.ZERO : this.producedAmount;
    }

    public void setProducedAmount(BigDecimal producedAmount) {
        this.producedAmount = producedAmount;
    }

    public BigDecimal getReturnAmount() {
        return this.returnAmount == null ? BigDecimal.ZERO : this.returnAmount;
    }

    public void setReturnAmount(BigDecimal returnsAmount) {
        this.returnAmount = returnsAmount;
    }

    public BigDecimal getDiscountAmount() {
        return this.discountAmount == null ? BigDecimal.ZERO : this.discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getLineDiscountAmount() {
        return this.lineDiscountAmount == null ? BigDecimal.ZERO : this.lineDiscountAmount;
    }

    public void setLineDiscountAmount(BigDecimal lineDiscountAmount) {
        this.lineDiscountAmount = lineDiscountAmount;
    }

    public BigDecimal getChargeAmount() {
        return this.chargeAmount == null ? BigDecimal.ZERO : this.chargeAmount;
    }

    public void setChargeAmount(BigDecimal chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public BigDecimal getSalesAmount() {
        return this.salesAmount == null ? BigDecimal.ZERO : this.salesAmount;
    }

    public void setSalesAmount(BigDecimal salesAmount) {
        this.salesAmount = salesAmount;
    }

    public BigDecimal getSalesAverage() {
        return this.salesAverage == null ? BigDecimal.ZERO : this.salesAverage;
    }

    public void setSalesAverage(BigDecimal salesAverage) {
        this.salesAverage = salesAverage;
    }

}
