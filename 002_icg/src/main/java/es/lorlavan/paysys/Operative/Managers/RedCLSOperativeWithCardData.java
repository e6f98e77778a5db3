/*
 * Holds the amount, order reference and payment options of a card operation as plain fields with
 * getters and setters; the only conversions happen when the amount is given as text and when the
 * invoice is stored.
 */
package es.lorlavan.paysys.Operative.Managers;

import java.nio.charset.StandardCharsets;

/**
 * Clase a devolver con los datos relativos a una operativa, operativa de tarjeta para ser preciso 
 *
 */
public class RedCLSOperativeWithCardData {

	/**
	 * -1 marks an amount that was never set, which the String constructor leaves in place when
	 * given null.
	 */
	private double amount = -1;
	private String invoice = null;
	private String proprietaryData = "";
	private String propietaryExtraData;
	private Boolean isRecurrente = false;
	private int tipoPago = 1;
	private String aplazamiento;

	public RedCLSOperativeWithCardData(double amount, String invoice) {
		this.setAmount(amount);
		this.setInvoice(invoice);
	}

	/**
	 * A non-null amount must be in Double.parseDouble syntax, e.g. "12.50" gives 12.5; other text
	 * throws NumberFormatException.
	 */
	public RedCLSOperativeWithCardData(String amount, String invoice) {
		if (amount != null)
			this.setAmount(Double.parseDouble(amount));
		this.setInvoice(invoice);
	}

	public double getAmount() {
		return amount;
	}

	public String getAplazamiento() {
		return aplazamiento;
	}

	public String getInvoice() {
		return invoice;
	}

	public Boolean getIsRecurrente() {
		return isRecurrente;
	}

	public String getPropietaryExtraData() {
		return propietaryExtraData;
	}

	public String getProprietaryData() {
		return proprietaryData;
	}

	public int getTipoPago() {
		return tipoPago;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setAplazamiento(String aplazamiento) {
		this.aplazamiento = aplazamiento;
	}

	public void setInvoice(String invoice) {
		// Reinterpreta los bytes ISO-8859-1 del pedido como UTF-8 solo si el pedido es UTF-8 leido
		// como ISO-8859-1; cualquier otro pedido (p. ej. con una letra acentuada) se guarda tal cual
		String utf8 = new String(invoice.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		this.invoice = new String(utf8.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1).equals(invoice) ? utf8 : invoice;
	}

	public void setIsRecurrente(Boolean isRecurrente) {
		this.isRecurrente = isRecurrente;
	}

	public void setPropietaryData(String proprietaryData) {
		this.proprietaryData = proprietaryData;
	}

	public void setPropietaryExtraData(String propietaryExtraData) {
		this.propietaryExtraData = propietaryExtraData;
	}

	public void setTipoPago(int tipoPago) {
		this.tipoPago = tipoPago;
	}

}
