/*
 * Records one payment applied to a ticket: the payment method id, description, amount, Tef
 * references, card bin and brand, original transaction store, POS and date, an optional account
 * payment, and free-form XML and transaction strings. Setters and chaining with* methods fill it
 * in, and getCurrency reads the currency from the amount. toXML writes a formapago element into a
 * buffer the caller supplies. The amount is never null, because the field starts with a new Amount
 * and setAmount replaces null with a fresh one.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.entities.tools.Amount;

public class PaymentTicket extends BaseEntity {

	private static final long serialVersionUID = -7275257386979116888L;

	/**
	 * -1 means no payment method id has been assigned; toXML writes the value as-is inside codigo.
	 */
	private int paymentId = -1;
	private String description = "";
	/**
	 * Starts as a new Amount and is kept non-null by setAmount, so getCurrency and toXML
	 * dereference it without a check.
	 */
	private Amount amount = new Amount();
	private String TefRTS = "";
	private String TefTXN = "";
	private String TefAUT = "";
	private String BinTarjeta = "";
	private String MarcaTarjeta = "";
	/**
	 * Stays null unless it is set; toXML writes the accountPayment block only when this field is
	 * non-null.
	 */
	private AccountPayment accountPayment = null;
	private boolean bloqueada = false;
	/**
	 * This field is accessed through getExtData, setExtData and withExtData, whose names drop the
	 * XML suffix. toXML does not write it.
	 */
	private String extDataXML = "";
	private String comprobanteXML = "";
	private String OriginalTransactionStoreID = "";
	private String OriginalTransactionPosID = "";
	private String OriginalTransactionDate = "";
	private boolean mixMatch = false;
	private String transactionData= "";
	private boolean aplicablePVenta = false;
	private int tipoConfigTef =0 ;


	public int getIdPayment() {
		return paymentId;
	}

	public void setIdPayment(int paymentId) {

		this.paymentId = paymentId;
	}

	public PaymentTicket withIdPayment(int paymentId) {

		this.paymentId = paymentId;
		return this;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public PaymentTicket withDescription(String description) {
		this.description = description;
		return this;
	}

	public Amount getAmount() {
		return amount;
	}

	public void setAmount(Amount amount) {
		// Stores a new Amount instead of null, so after setAmount(null) getAmount returns an empty
		// Amount rather than null. withAmount goes through this method and follows the same rule.
		if (amount == null)
			amount = new Amount();
		this.amount = amount;
	}

	public PaymentTicket withAmount(Amount amount) {
		setAmount(amount);
		return this;
	}

	public String getTefRTS() {
		return TefRTS;
	}

	public void setTefRTS(String tefRTS) {
		TefRTS = tefRTS;
	}

	/**
	 * The Tef and card with* methods delegate to their setters, while the other with* methods
	 * assign fields directly; either way the effect is the same here.
	 */
	public PaymentTicket withTefRTS(String tefRTS) {
		setTefRTS(tefRTS);
		return this;
	}

	public String getTefTXN() {
		return TefTXN;
	}

	public void setTefTXN(String tefTXN) {
		TefTXN = tefTXN;
	}

	public PaymentTicket withTefTXN(String tefTXN) {
		setTefTXN(tefTXN);
		return this;
	}

	public String getTefAUT() {
		return TefAUT;
	}

	public void setTefAUT(String tefAUT) {
		TefAUT = tefAUT;
	}

	public PaymentTicket withTefAUT(String tefAUT) {
		setTefAUT(tefAUT);
		return this;
	}

	public String getBinTarjeta() {
		return BinTarjeta;
	}

	public void setBinTarjeta(String binTarjeta) {
		BinTarjeta = binTarjeta;
	}

	public PaymentTicket withBinTarjeta(String binTarjeta) {
		setBinTarjeta(binTarjeta);
		return this;
	}

	public String getMarcaTarjeta() {
		return MarcaTarjeta;
	}

	public void setMarcaTarjeta(String marcaTarjeta) {
		MarcaTarjeta = marcaTarjeta;
	}

	public PaymentTicket withMarcaTarjeta(String marcaTarjeta) {
		setMarcaTarjeta(marcaTarjeta);
		return this;
	}

	public AccountPayment getAccountPayment() {
		return accountPayment;
	}

	public void setAccountPayment(AccountPayment accountPayment) {
		this.accountPayment = accountPayment;
	}

	public PaymentTicket withAccountPayment(AccountPayment accountPayment) {
		this.accountPayment = accountPayment;
		return this;
	}

	public boolean getBloqueada() {
		return bloqueada;
	}

	public void setBloqueada(boolean bloqueada) {
		this.bloqueada = bloqueada;
	}

	public PaymentTicket withBloqueada(boolean bloqueada) {
		this.bloqueada = bloqueada;
		return this;
	}

	public String getExtData() {
		return extDataXML;
	}

	public void setExtData(String extData) {
		this.extDataXML = extData;
	}

	public PaymentTicket withExtData(String extData) {
		this.extDataXML = extData;
		return this;
	}

	public String getComprobanteXML() {
		return comprobanteXML;
	}

	public void setComprobanteXML(String comprobanteXML) {
		this.comprobanteXML = comprobanteXML;
	}


	public PaymentTicket withComprobanteXML(String comprobanteXML) {
		this.comprobanteXML = comprobanteXML;
		return this;
	}

	public String getOriginalTransactionStoreID() {
		return OriginalTransactionStoreID;
	}

	public void setOriginalTransactionStoreID(String originalTransactionStoreID) {
		OriginalTransactionStoreID = originalTransactionStoreID;
	}

	public PaymentTicket withOriginalTransactionStoreID(String originalTransactionStoreID) {
		OriginalTransactionStoreID = originalTransactionStoreID;
		return this;
	}
	
	public String getOriginalTransactionPosID() {
		return OriginalTransactionPosID;
	}

	public void setOriginalTransactionPosID(String originalTransactionPosID) {
		OriginalTransactionPosID = originalTransactionPosID;
	}

	public PaymentTicket withOriginalTransactionPosID(String originalTransactionPosID) {
		OriginalTransactionPosID = originalTransactionPosID;
		return this;
	}
	
	public String getOriginalTransactionDate() {
		return OriginalTransactionDate;
	}

	public void setOriginalTransactionDate(String originalTransactionDate) {
		OriginalTransactionDate = originalTransactionDate;
	}

	public PaymentTicket withOriginalTransactionDate(String originalTransactionDate) {
		OriginalTransactionDate = originalTransactionDate;
		return this;
	}

	public boolean isMixMatch() {
		return mixMatch;
	}

	public void setMixMatch(boolean mixMatch) {
		this.mixMatch = mixMatch;
	}

	public PaymentTicket withMixMatch(boolean mixMatch) {
		this.mixMatch = mixMatch;
		return this;
	}

	public String getTransactionData() {
		return transactionData;
	}

	public void setTransactionData(String transactionData) {
		this.transactionData = transactionData;
	}
	
	public PaymentTicket withTransactionData(String transactionData) {
		this.transactionData = transactionData;
		return this;
	}

	public boolean isAplicablePVenta() {
		return aplicablePVenta;
	}

	public void setAplicablePVenta(boolean aplicablePVenta) {
		this.aplicablePVenta = aplicablePVenta;
	}
	
	public PaymentTicket withAplicablePVenta(boolean aplicablePVenta) {
		this.aplicablePVenta = aplicablePVenta;
		return this;
	}

	public int getTipoConfigTef() {
		return tipoConfigTef;
	}
	
	public void setTipoConfigTef(int tipoConfigTef) {
		this.tipoConfigTef = tipoConfigTef;
	}

	public PaymentTicket withTipoConfigTef(int tipoConfigTef) {
		this.tipoConfigTef = tipoConfigTef;
		return this;
	}

	/**
	 * There is no currency field of its own: the currency comes from the current amount, so
	 * replacing the amount changes what this returns.
	 */
	public Currency getCurrency() {
		return amount.getCurrency();
	}

	/**
	 * Appends to b in place and returns nothing, so several payments can be written into one
	 * buffer one after another; any enclosing element is up to the caller. The braces below only
	 * group the child elements visually.
	 */
	public void toXML(StringBuffer b)
	{
		b.append("<formapago>");
		{
			b.append("<codigo>");
			b.append(this.paymentId);
			b.append("</codigo>");
			b.append("<importe>");
			// The amount is written through doubleValue(); for example, an amount of 12.5 appears
			// as 12.5 inside importe.
			b.append(amount.doubleValue());
			b.append("</importe>");
			// String fields start empty and produce empty elements such as tefRTS with no text. A
			// null set through a setter would be written as the text null, because string
			// concatenation converts it.
			b.append("<tefRTS>"+ escapeXml(getTefRTS()) +"</tefRTS>");
			b.append("<tefTXN>"+ escapeXml(getTefTXN()) +"</tefTXN>");
			b.append("<tefAut>"+ escapeXml(getTefAUT()) +"</tefAut>");
			b.append("<binTarjeta>"+ escapeXml(getBinTarjeta()) +"</binTarjeta>");
			b.append("<marcaTarjeta>"+ escapeXml(getMarcaTarjeta()) +"</marcaTarjeta>");
			b.append("<storeID>"+ escapeXml(getOriginalTransactionStoreID()) +"</storeID>");
			b.append("<posID>"+ escapeXml(getOriginalTransactionPosID()) +"</posID>");
			b.append("<date>"+ escapeXml(getOriginalTransactionDate()) +"</date>");
			b.append("<transdata>"+ escapeXml(getTransactionData()) +"</transdata>");
			b.append("<configtef>"+ getTipoConfigTef() +"</configtef>");

			
			// When present, the account payment is written as five children in a fixed order: fo,
			// caja, tipo, numero and n.
			if(getAccountPayment() != null)
			{
				b.append("<accountPayment>");
				b.append("<fo>" + getAccountPayment().getFo() + "</fo>");
				b.append("<caja>" + getAccountPayment().getCaja() + "</caja>");
				b.append("<tipo>" + getAccountPayment().getTipo() + "</tipo>");
				b.append("<numero>" + getAccountPayment().getNumero() + "</numero>");
				b.append("<n>" + getAccountPayment().getN() + "</n>");
				b.append("</accountPayment>");
			}

		}
		b.append("</formapago>");
	}

	private static String escapeXml(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
