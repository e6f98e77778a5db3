/*
 * Carries the outcome of a sale check: a pass/fail flag and message, plus the sale's totals,
 * payment code, room and table, client, store and terminal identifiers, transaction text, a
 * configuration number, ticket date and line number. One constructor takes every value. The other
 * takes only the flag and message and fills the rest with fixed defaults, so a failure can be
 * reported without any sale data. Both constructors go through the setters, and the fields are
 * read back through plain getters.
 */
package icg.telecomanda.bussiness.entities;

import java.util.Date;

public class ResultIsValidSale extends BaseEntity{

	private static final long serialVersionUID = -5479678337165358355L;

	private boolean result;
	private String message;
	private double total;
	private int numLinea; //número de línea (-99 si no se indica)
	private String numTXNTef;
	private String numRTSTef;
	private int codFPago;
	private int sala;
	private int mesa;
	private double totalventa;
	private String cliente;

	/**
	 * These four fields start with a capital letter, so their setters can take lower-case
	 * parameters and assign without this; for example, setStoreID(storeID) writes StoreID.
	 */
	private String StoreID;
	private String PosID;
	private String OriginalDate;
	private String TransactionData;
	private int configTef;
	private Date dateTiquet;

	/**
	 * The argument order differs from the field order: codFPago comes before the two Tef strings
	 * and numLinea comes last. The int arguments sala, mesa, configTef and numLinea, and the many
	 * String arguments, can be swapped by mistake without any compile error.
	 */
	public ResultIsValidSale(boolean result, String message, double total, int codFPago, String numTXNTef,
			String numRTSTef, int sala, int mesa, double totalventa, String cliente,
			String StoreID, String PosID, String OriginalDate, String TransactionData, int configTef, Date dateTiquet, int numLinea){
		this.setResult(result);
		this.setMessage(message);
		this.setTotal(total);
		this.setNumTXNTef(numTXNTef);
		this.setNumRTSTef(numRTSTef);
		this.setCodFPago(codFPago);
		this.setSala(sala);
		this.setMesa(mesa);
		this.setTotalventa(totalventa);
		this.setCliente(cliente);

		this.setStoreID(StoreID);
		this.setPosID(PosID);
		this.setOriginalDate(OriginalDate);
		this.setTransactionData(TransactionData);
		this.setConfigTef(configTef);
		this.setDateTiquet(dateTiquet);

		this.setNumLinea(numLinea);
	}

	/**
	 * Fills the sale fields with defaults: zero totals, empty strings, codFPago -1, sala and mesa
	 * 0, configTef 0, and numLinea -99 (the field's value for "not given"). dateTiquet is set to
	 * the moment of construction rather than left null.
	 */
	public ResultIsValidSale(boolean result, String message){
		this.setResult(result);
		this.setMessage(message);
		this.setTotal(0.0);
		this.setNumTXNTef("");
		this.setNumRTSTef("");
		this.setCodFPago(-1);
		this.setSala(0);
		this.setMesa(0);
		this.setTotalventa(0.0);
		this.setCliente("");

		this.setStoreID("");
		this.setPosID("");
		this.setOriginalDate("");
		this.setTransactionData("");
		this.setConfigTef(0);
		this.setDateTiquet(new java.util.Date());

		this.setNumLinea(-99);
	}

	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public double getTotal() {
		return total;
	}
	public void setTotal(double total) {
		this.total = total;
	}
	public String getNumTXNTef() {
		return numTXNTef;
	}
	public void setNumTXNTef(String numTXNTef) {
		this.numTXNTef = numTXNTef;
	}
	public String getNumRTSTef() {
		return numRTSTef;
	}
	public void setNumRTSTef(String numRTSTef) {
		this.numRTSTef = numRTSTef;
	}
	public int getCodFPago() {
		return codFPago;
	}
	public void setCodFPago(int codFPago) {
		this.codFPago = codFPago;
	}

	public int getSala() {
		return sala;
	}

	public void setSala(int sala) {
		this.sala = sala;
	}

	public int getMesa() {
		return mesa;
	}

	public void setMesa(int mesa) {
		this.mesa = mesa;
	}

	public double getTotalventa() {
		return totalventa;
	}

	public void setTotalventa(double totalventa) {
		this.totalventa = totalventa;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public String getStoreID() {
		return StoreID;
	}

	public void setStoreID(String storeID) {
		StoreID = storeID;
	}

	public String getPosID() {
		return PosID;
	}

	public void setPosID(String posID) {
		PosID = posID;
	}

	public String getOriginalDate() {
		return OriginalDate;
	}

	public void setOriginalDate(String originalDate) {
		OriginalDate = originalDate;
	}

	public String getTransactionData() {
		return TransactionData;
	}

	public void setTransactionData(String transactionData) {
		TransactionData = transactionData;
	}

	public int getConfigTef() {
		return configTef;
	}

	public void setConfigTef(int configTef) {
		this.configTef = configTef;
	}

	public Date getDateTiquet() {
		return dateTiquet;
	}

	public void setDateTiquet(Date dateTiquet) {
		this.dateTiquet = dateTiquet;
	}

	public int getNumLinea() {
		return numLinea;
	}

	public void setNumLinea(int numLinea) {
		this.numLinea = numLinea;
	}

	
}
