/*
 * Holds the number and date formatting settings for a report. The separator and pattern getters
 * treat null and empty text alike and fall back to "." for decimals, "," for thousands and
 * "yyMMdd" for dates, so setting "" brings the default back.
 */
package icg.tpv.entities.statistics.print;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class ReportFormat extends XMLSerializable {
    // Public fields with no accessors; both stay 0 when absent from the XML.
    @Element(required = false)
    public int languageId = 0;
    @Element(required = false)
    private String decimalSeparator = null;
    @Element(required = false)
    private String thousandSeparator = null;
    @Element(required = false)
    private String datePattern = null;
    @Element(required = false)
    public int decimalCount = 0;

    public String getDecimalSeparator() {
        return this.decimalSeparator != null && !this.decimalSeparator.isEmpty() ? this.decimalSeparator : ".";
    }

    public void setDecimalSeparator(String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    public String getThousandSeparator() {
        return this.thousandSeparator != null && !this.thousandSeparator.isEmpty() ? this.thousandSeparator : ",";
    }

    public void setThousandSeparator(String thousandSeparator) {
        this.thousandSeparator = thousandSeparator;
    }

    public String getDatePattern() {
        return this.datePattern != null && !this.datePattern.isEmpty() ? this.datePattern : "yyMMdd";
    }

    public void setDatePattern(String datePattern) {
        this.datePattern = datePattern;
    }

}
