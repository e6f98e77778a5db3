/*
 * Holds the terminal data and RTS id for an extended ticket query. RedCLSQueryManager.queryTicket
 * reads both to build its request, and both can be changed through setters.
 */
package es.lorlavan.paysys.Operative.Managers;

public class RedCLSQueryTicketCloudData {

    private RedCLSTerminalData terminalData;
    private String idRts;

    public RedCLSQueryTicketCloudData(RedCLSTerminalData terminal, String idRts) {
        this.terminalData = terminal;
        this.idRts = idRts;
    }

    public String getIdRts() {
        return idRts;
    }

    public RedCLSTerminalData getTerminalData() {
        return terminalData;
    }

    public void setIdRts(String idRts) {
        this.idRts = idRts;
    }

    public void setTerminalData(RedCLSTerminalData terminalData) {
        this.terminalData = terminalData;
    }
}
