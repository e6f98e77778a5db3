/*
 * Holds one daily cash count record and maps it to XML with the Simple framework. The two dates
 * are kept as Timestamp fields with no annotation, so they are not written directly. Before a
 * write, prepare copies them into coded string elements, and release clears those strings
 * afterwards. After a read, commit turns the strings back into Timestamps and clears them. The
 * coded fields are therefore non-null only during a write or between parsing and commit.
 */
package icg.tpv.entities.dailyCashCount;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root (strict = false)
public class DailyCashCount extends BaseEntity {

    @Element(required = false)
    public int recordId = 0;

    @Element(required = false)
    public int sellerId;

    @Element(required = false)
    public String periodId;

    @Element(required = false)
    private String codedPeriodDate = null;

    @Element(required = false)
    private String codedCashCountDate;

    @Element(required = false)
    public BigDecimal total;

    @Element(required = false)
    public BigDecimal aggregateTotal;

    @Element(required = false)
    public boolean isHoliday;

    @Element(required = false)
    public String signature;

    @Element(required = false)
    public int shopId;

    // Kept only in memory; these dates reach XML through codedPeriodDate and codedCashCountDate.
    private Timestamp periodDate;
    private Timestamp cashCountDate;

    public Timestamp getPeriodDate() {
        return periodDate;
    }

    public void setPeriodDate(Date periodDate) {
        // Stores a new Timestamp built from the milliseconds, so later changes to the caller's
        // Date do not reach this object. Sub-millisecond nanos of a Timestamp argument are
        // dropped.
        this.periodDate = periodDate != null? new Timestamp(periodDate.getTime()): null;
    }

    public Timestamp getCashCountDate() {
        return cashCountDate;
    }

    public void setCashCountDate(Date cashCountDate) {
        this.cashCountDate = cashCountDate != null? new Timestamp(cashCountDate.getTime()) : null;
    }

    public boolean isClosed() {
        // recordId starts at 0, so a count stays open until it is given a positive id.
        return (recordId > 0);
    }

    // Copies every field except shopId, which keeps this object's value. Dates go through the
    // setters, so each gets its own Timestamp, while BigDecimal and String references are shared.
    public void assign(DailyCashCount dailyCashCount) {
        this.recordId = dailyCashCount.recordId;
        this.sellerId = dailyCashCount.sellerId;
        this.periodId = dailyCashCount.periodId;
        this.setPeriodDate(dailyCashCount.getPeriodDate());
        this.setCashCountDate(dailyCashCount.getCashCountDate());
        this.total = dailyCashCount.total;
        this.aggregateTotal = dailyCashCount.aggregateTotal;
        this.isHoliday = dailyCashCount.isHoliday;
        this.signature = dailyCashCount.signature;
    }

    @Commit
    public void commit() throws ESerializationError {
        this.periodDate = XmlDataUtils.getDateTime(codedPeriodDate);
        this.codedPeriodDate = null;

        this.cashCountDate = XmlDataUtils.getDateTime(codedCashCountDate);
        this.codedCashCountDate = null;
    }

    @Complete
    public void release() {
        this.codedPeriodDate = null;
        this.codedCashCountDate = null;
    }

    @Persist
    public void prepare() {
        this.codedPeriodDate = XmlDataUtils.getCodedDateTime(this.periodDate);
        this.codedCashCountDate = XmlDataUtils.getCodedDateTime(this.cashCountDate);
    }


}
