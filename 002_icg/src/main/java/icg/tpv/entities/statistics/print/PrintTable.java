/*
 * Holds the content of a printed table: column definitions, record rows and summary strings, each
 * written as a wrapper element (columns, records, summary) with one entry per item. Each list is
 * created by its getter on first use, and the add methods go through that getter so they work on a
 * fresh instance. The setters store the caller's list directly, so later adds change that same
 * list.
 */
package icg.tpv.entities.statistics.print;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PrintTable{

    @ElementList(entry = "column", required = false, name = "columns")
    private List<PrintTableColumn> columns = null;
    @ElementList(entry = "record", required = false, name = "records")
    private List<PrintTableRecord> records = null;
    @ElementList(entry = "summaryRecord", required = false, name = "summary")
    private List<String> summary = null;
    
    public List<PrintTableColumn> getColumns() {
        if (this.columns == null) {
            this.columns = new ArrayList<>();
        }
        return this.columns;
    }

    public void setColumns(List<PrintTableColumn> columns) {
        this.columns = columns;
    }

    public void addColumn(PrintTableColumn column) {
        this.getColumns().add(column);
    }

    public List<PrintTableRecord> getRecords() {
        if (this.records == null) {
            this.records = new ArrayList<>();
        }
        return this.records;
    }

    public void setRecords(List<PrintTableRecord> records) {
        this.records = records;
    }

    public void addRecord(PrintTableRecord record) {
        this.getRecords().add(record);
    }

    /**
     * Summary values are plain strings, one per summaryRecord entry, kept in the order they were
     * added.
     */
    public List<String> getSummary() {
        if (this.summary == null) {
            this.summary = new ArrayList<>();
        }
        return this.summary;
    }

    public void setSummary(List<String> summary) {
        this.summary = summary;
    }

    public void addSummaryValue(String value) {
        this.getSummary().add(value);
    }

}
