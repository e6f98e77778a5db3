/*
 * Holds the inputs of a taps query: terminal data, operator id, and optional start and end dates.
 * RedCLSQueryManager.queryTaps reads these to build and sign its request. Fields are set only at
 * construction.
 */
package es.lorlavan.paysys.Operative.Managers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RedCLSQueryTapsData {

    private RedCLSTerminalData terminalData;
    private String operatorId;
    private Date initDate;
    private Date finalDate;

    /**
     * Creates a query with no range: both dates stay null, so they are omitted from the request
     * body and add nothing to the signature.
     */
    public RedCLSQueryTapsData(RedCLSTerminalData terminalData, String operatorId) {
        this(terminalData, null, null, operatorId);
    }

    public RedCLSQueryTapsData(RedCLSTerminalData terminalData, Date initDate,
                               Date finalDate, String operatorId) {
        this.terminalData = terminalData;
        this.operatorId = operatorId;
        this.initDate = initDate;
        this.finalDate = finalDate;
    }

    public Date getFinalDate() {
        return finalDate;
    }

    public Date getInitDate() {
        return initDate;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public RedCLSTerminalData getTerminalData() {
        return terminalData;
    }

    /**
     * Null dates print as empty strings. terminalData must be non-null here, or this throws
     * NullPointerException.
     */
    @Override
    public String toString() {

        SimpleDateFormat jsonDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return "RedCLSQueryTapsData{" +
                "initDate='" + (initDate != null ? jsonDateFormat.format(initDate) : "") +
                "', finalDate='" + (finalDate != null ? jsonDateFormat.format(finalDate) : "") +
                "', operatorId='" + operatorId + '\'' +
                ", terminalData=" + terminalData.toString() +
                '}';
    }
}
