/*
 * Describes one row of a summary breakdown: a name, a count and an amount, plus a public
 * percentage and minimum/maximum range set by the caller. Null name, count or amount read as empty
 * or zero, and the average amount per counted item is derived on demand.
 */
package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ZSummary {

    private String name;
    private BigDecimal amount;
    private BigDecimal count;
    public double percentage;
    public int minimum;
    public int maximum;

    public String getName() {
        return this.name != null ? this.name : "";
    }

    public void setName(String sellerName) {
        this.name = sellerName;
    }

    public BigDecimal getAmount() {
        return this.amount != null ? this.amount : BigDecimal.ZERO;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getCount() {
        return this.count != null ? this.count : BigDecimal.ZERO;
    }

    public void setCount(BigDecimal count) {
        this.count = count;
    }

    /**
     * Null arguments are stored as given; the getters replace them with "" or zero when read.
     * minimum and maximum stay 0 with this constructor.
     */
    public ZSummary(String name, BigDecimal count, BigDecimal amount) {
        this.setName(name);
        this.setAmount(amount);
        this.setCount(count);
    }

    public ZSummary(String name, BigDecimal count, BigDecimal amount, int minimum, int maximum) {
        this.setName(name);
        this.setAmount(amount);
        this.setCount(count);
        this.minimum = minimum;
        this.maximum = maximum;
    }

    /**
     * Divides amount by count, rounding up and keeping amount's scale, e.g. 10.00 over 3 gives
     * 3.34; a zero count returns zero instead of dividing.
     */
    public BigDecimal getAverageAmount() {
        return this.getCount().compareTo(BigDecimal.ZERO) == 0 ? BigDecimal.ZERO : this.getAmount().divide(this.getCount(), RoundingMode.CEILING);
    }
}
