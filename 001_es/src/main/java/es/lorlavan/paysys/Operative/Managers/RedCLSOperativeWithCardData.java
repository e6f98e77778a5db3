package es.lorlavan.paysys.Operative.Managers;

import java.io.UnsupportedEncodingException;

/**
 * Card operation request data; an amount of -1 means not set.
 */
public class RedCLSOperativeWithCardData {

    private double amount = -1.00D;
    private String invoice = null;
    private String clientEmail = null;
    private String clientPhone = null;
    private String proprietaryData = "";
    private Boolean isRecurrente = false;

    public RedCLSOperativeWithCardData(double amount, String invoice) {
        super();

        setAmount(amount);
        setInvoice(invoice);
    }

    public RedCLSOperativeWithCardData(double amount, String invoice, String clientEmail, String clientPhone) {
        this(amount, invoice);

        setClientEmail(clientEmail);
        setClientPhone(clientPhone);
    }

    /**
     * Rellena los campos del objeto contenedor de datos de la petición
     *
     * @param amount        importe de la operativa
     * @param invoice       código de referencia
     * @param clientEmail   correo electrónico del cliente
     * @param clientPhone   teléfono del cliente
     */

    public RedCLSOperativeWithCardData(String amount, String invoice, String clientEmail, String clientPhone) {
        // Throws NumberFormatException when amount is not a decimal number, and
        // NullPointerException when it is null.
        super();

        setAmount(Double.parseDouble(amount));
        setInvoice(invoice);
        setClientEmail(clientEmail);
        setClientPhone(clientPhone);
    }

    public double getAmount() {
        return amount;
    }

    public String getClientEmail() {
        return clientEmail;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public String getInvoice() {
        return invoice;
    }

    public Boolean getIsRecurrente() {
        return isRecurrente;
    }

    public String getProprietaryData() {
        return proprietaryData;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setClientEmail(String clientEmail) {
        this.clientEmail = clientEmail;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    /**
     * Re-reads the ISO-8859-1 bytes as UTF-8, so text that was UTF-8 read as Latin-1 gets its
     * characters back; e.g. "Ã©" becomes "é". Any other text, e.g. "é" or "€", is kept as given.
     * Throws on a null invoice.
     */
    public void setInvoice(String invoice) {
        try {
            String utf8 = new String(invoice.getBytes("ISO-8859-1"), "UTF-8");
            this.invoice = new String(utf8.getBytes("UTF-8"), "ISO-8859-1").equals(invoice) ? utf8 : invoice;
        } catch (UnsupportedEncodingException e) {
            this.invoice = invoice;
        }
    }

    public void setIsRecurrente(Boolean isRecurrente) {
        this.isRecurrente = isRecurrente;
    }

    public void setProprietaryData(String proprietaryData) {
        this.proprietaryData = proprietaryData;
    }
}
