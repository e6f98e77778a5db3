/*
 * Describes a printable report for XML exchange: a name, a font size, optional filters, one table
 * and a number format. The getters for format, filters and table create an empty object on first
 * call and keep it, so callers can add to them without null checks. The setters store the given
 * reference, null included, and the next get replaces a null with a new default.
 */
package icg.tpv.entities.statistics.print;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PrintReportBase extends XMLSerializable {
    /**
     * Carries no Simple XML annotation, so unlike the fields below it is outside the XML element
     * mapping.
     */
    private ReportFormat format = null;
    @Element(required = false)
    private String name = null;
    /**
     * Starts at 12 and keeps that value when the element is absent on read.
     */
    @Element(required = false)
    private int fontSize = 12;

    @ElementList(entry = "filter", required = false, name = "filters")
    private List<PrintReportFilter> filters = null;
    @Element(required = false)
    private PrintTable table = null;

    public ReportFormat getFormat() {
        if(this.format == null) {
            this.format = new ReportFormat();
        }
        return format;
    }

    public void setFormat(ReportFormat format) {
        this.format = format;
    }

    public String getName() {
        // A missing name reads as the empty string, so callers never get null.
        return this.name != null ? this.name : "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public List<PrintReportFilter> getFilters() {
        if (this.filters == null) {
            this.filters = new ArrayList<>();
        }
        return this.filters;
    }

    public void setFilters(List<PrintReportFilter> filters) {
        this.filters = filters;
    }

    public void addFilter(PrintReportFilter filter) {
        this.getFilters().add(filter);
    }

    public PrintTable getTable() {
        if (this.table == null) {
            this.table = new PrintTable();
        }
        return table;
    }

    public void setTable(PrintTable table) {
        this.table = table;
    }

}
