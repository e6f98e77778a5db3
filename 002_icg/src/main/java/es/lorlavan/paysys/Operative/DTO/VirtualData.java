/*
 * Gson model of the data block of a virtual API query: merchant code, terminal and transaction
 * id, with the date range or the order it filters by; unset fields are left out of the JSON.
 */
package es.lorlavan.paysys.Operative.DTO;

public class VirtualData {
    private String fuc;
    private String terminal;
    private String idTransaction;
    private String initialDate;
    private String finalDate;
    private String order;

    public void setFuc(String fuc) {
        this.fuc = fuc;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setIdTransaction(String idTransaction) {
        this.idTransaction = idTransaction;
    }

    public void setInitialDate(String initialDate) {
        this.initialDate = initialDate;
    }

    public void setFinalDate(String finalDate) {
        this.finalDate = finalDate;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
