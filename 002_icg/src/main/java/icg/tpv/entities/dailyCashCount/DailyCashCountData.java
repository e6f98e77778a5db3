package icg.tpv.entities.dailyCashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class DailyCashCountData extends XMLSerializable {
    /**
     * amount  - Total billing amount for the daily closing
     * */
    @Element(required = false)
    public BigDecimal amount;
    /**
     * aggregateAmount  - Total accumulated billing for daily closes
     * */
    @Element(required = false)
    public BigDecimal aggregateAmount;
    /**
     * lastSignature  - Legal signature (required by some countries)
     * */
    @Element(required = false)
    public String lastSignature;

    // Not annotated, so this date is never read from or written to XML.
    public Date periodDate;
    /**
     * isFirstDayClosing - determine if first day closing will be
     * */
    @Element(required = false)
    public boolean isFirstDayClosing = false;
    /**
     * previousDayClosingIsMissing - missing information about previous day closing.
     * */
    @Element(required = false)
    public boolean previousDayClosingIsMissing = false;
    /**
     * dateIsBeforeFirstClosing - determine first day closing.
     * */
    @Element(required = false)
    public boolean dateIsBeforeFirstClosing = false;

    @Element(required = false)
    public boolean isClosed = false;
    /**
     * taxes list - Refers daily closing taxes totals
     * */
    @ElementList(entry="DailyCashCountTax", inline=true, required=false)
    public List<DailyCashCountTax> taxes = new ArrayList<>();
    /**
     * series list - Refers daily closing series from document series.
     * */
    @ElementList(entry="DailyCashCountSerie", inline=true, required=false)
    public List<DailyCashCountSerie> series = new ArrayList<>();

    // Returns zero when no aggregate was sent, so callers can add to it without a null check.
    public BigDecimal getAggregateAmount(){
        return aggregateAmount==null? BigDecimal.ZERO:aggregateAmount;
    }
}
