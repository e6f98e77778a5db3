/*
 * Holds the cost figures for a product, size and warehouse, and turns them into margin amounts and
 * percentages for a given price. It is read and written as XML with the Simple framework, but the
 * date travels only as an encoded string. Before writing, prepare encodes the date into codedDate
 * and release clears it afterwards; after reading, commit decodes codedDate back into date. Null
 * costs read as zero through the getters.
 */
package icg.tpv.entities.cost;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict = false)
public class Cost extends BaseEntity {

    private static final long serialVersionUID = 2349708141198936858L;

    @Element(required = false)
    public int productId;
    @Element(required = false)
    public int productSizeId;
    @Element(required = false)
    public int warehouseId;

    private Date date;

    @Element(required = false)
    private String codedDate = null;

    @Element(required = false)
    private BigDecimal lastCost = null;

    @Element(required = false)
    private BigDecimal stockCost = null;

    public String lastCostRange = null;
    public BigDecimal minLastCost = null;
    public BigDecimal maxLastCost = null;

    public String marginRange = null;
    public String percentageRange = null;

    public Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        // Any java.util.Date is turned into a java.sql.Date with the same millisecond time; null
        // stays null.
        this.date = date != null ? new Date(date.getTime()) : null;
    }

    public BigDecimal getLastCost() {
        // A missing cost reads as zero, so getMarginAmount and getMarginPercentage never work on
        // null.
        return lastCost == null ? BigDecimal.ZERO : lastCost;
    }

    public void setLastCost(BigDecimal lastCost) {
        this.lastCost = lastCost;
    }

    public BigDecimal getStockCost() {
        return stockCost == null ? BigDecimal.ZERO : stockCost;
    }

    public void setStockCost(BigDecimal stockCost) {
        this.stockCost = stockCost;
    }

    public BigDecimal getMarginAmount(BigDecimal price) {
        return price.subtract(getLastCost());
    }

    public BigDecimal getMinMarginAmount(BigDecimal price) {
        // With no minimum cost set, the whole price counts as margin; price 10 with minLastCost 4
        // gives 6.
        return this.minLastCost != null ? price.subtract(this.minLastCost) : price;
    }

    public BigDecimal getMaxMarginAmount(BigDecimal price) {
        return this.maxLastCost != null ? price.subtract(this.maxLastCost) : price;
    }

    public double getMarginPercentage(BigDecimal price) {
        double dprice = price.doubleValue();
        double dcost = this.getLastCost().doubleValue();

        double percentage = 0.0;

        // A zero price yields 0 instead of dividing by zero; price 20 with cost 15 gives (20 - 15)
        // / 20 * 100 = 25.
        if (dprice != 0.0)
            percentage = ((dprice - dcost) / dprice) * 100;

        return percentage;
    }

    public void assign(Cost cost) {

        if (cost != null) {
            this.warehouseId = cost.warehouseId;
            this.productId = cost.productId;
            this.productSizeId = cost.productSizeId;
            // The same Date instance is shared, and the range and margin fields are not copied.
            this.date = cost.date;
            this.lastCost = cost.lastCost;
            this.stockCost = cost.stockCost;
        }
    }

    @Commit
    public void commit() throws ESerializationError {
        // Runs after reading; the encoded string is dropped once decoded.
        date = XmlDataUtils.getDate(codedDate);
        codedDate = null;
    }

    @Complete
    public void release() {
        // Runs after writing, clearing the string that prepare filled.
        codedDate = null;
    }

    @Persist
    public void prepare() {
        this.codedDate = XmlDataUtils.getCodedDate(this.date);
    }
}
