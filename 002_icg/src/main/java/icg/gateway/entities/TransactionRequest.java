/*
 * Holds the data of one payment transaction as a mutable bean: amounts, card data, identifiers,
 * dates and tax-free products, all filled through setters. Several string getters turn a null
 * field into an empty string, and the card input method falls back to Keyed, so readers get a
 * usable value even for fields nobody set. The request owns its tax-free product list: the setter
 * copies the given items into a fresh list, and the getter returns that live list.
 */
package icg.gateway.entities;

import icg.gateway.entities.servired.taxFree.TaxFreeProduct;

import java.util.ArrayList;
import java.util.List;

public class TransactionRequest {

	private String authorizationId;
	private String initDate;
	private String endDate;
	private String posID;
	private String documentPosID;
	private String shopName;
	private String softwareName;
	private String softwareVersion;
	private String currencyISO;
	private String cardType;
	private String systemTraceNumber;
	
	private String ePaymentNumber;
	private String employeeId;
	private String zipCode;
	private String street;
	/**
	 * Booleans start false, so a request is a normal sale without signature capture until the
	 * setters say otherwise.
	 */
	private boolean isNegativeSale;
	private boolean isSignatureCapture;
	
	private CardInputMethod cardInputMethod;
	private String cardEncryptedData;
	private String ksn;
	
	/**
	 * Starts as an empty list, and every setter call replaces it with a new one, so the field
	 * stays non-null and addTaxFreeProduct can append without a check.
	 */
	private List<TaxFreeProduct> taxFreeProducts = new ArrayList<TaxFreeProduct>();

	/**
	 * How the card data was captured; an unset value is read back as Keyed by getCardInputMethod.
	 */
	public static enum CardInputMethod{
		Keyed,
		Swiped,
		Chip
	}

	/**
	 * Unlike the card input method, a tender or transaction type left unset is returned as null.
	 */
	private TenderType tenderType;
	private TransactionType transactionType;
	private double taxAmount;
	private double discount;

	private String cardNumber;
	private String track1;
	private String cardHolder;
	private String cvv;

	/**
	 * Amounts are stored exactly as set; nothing here derives the total from subtotal, tax, tip or
	 * discount, so the caller must keep them consistent.
	 */
	private double subtotalAmount;
	private double tipAmount;
	private double totalAmount;
	private double totalDocumentAmount;

	private String expirationMonth;
	private String expirationYear;
	private String specialPaymentMethod;

	private String token;
	private String transportKey;
	private String transactionId;
	private String lastTransactionId;
	private boolean checkIfTransExist;

	private String documentId;

	public TenderType getTenderType() {
		return tenderType;
	}

	public void setTenderType(TenderType tenderType) {
		this.tenderType = tenderType;
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(TransactionType transactionType) {
		this.transactionType = transactionType;
	}

	public double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public String getTrack1() {
		return track1;
	}

	public void setTrack1(String track1) {
		this.track1 = track1;
	}

	public String getCardType(){
		return this.cardType;
	}

	public void setCardType(String cardType){
		this.cardType = cardType;
	}

	/**
	 * A null holder comes back as an empty string, so unset and blank holders look the same to
	 * readers.
	 */
	public String getCardHolder() {
		return cardHolder==null? "":cardHolder;
	}

	public void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}

	public double getTotalDocumentAmount() {
		return totalDocumentAmount;
	}

	public void setTotalDocumentAmount(double totalDocumentAmount) {
		this.totalDocumentAmount = totalDocumentAmount;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getSubtotalAmount() {
		return subtotalAmount;
	}

	public void setSubtotalAmount(double subtotalAmount) {
		this.subtotalAmount = subtotalAmount;
	}

	public double getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(double tipAmount) {
		this.tipAmount = tipAmount;
	}

	public String getExpirationMonth() {
		return expirationMonth;
	}

	public void setExpirationMonth(String expirationMonth) {
		this.expirationMonth = expirationMonth;
	}

	public String getExpirationYear() {
		return expirationYear;
	}

	public void setExpirationYear(String expirationYear) {
		this.expirationYear = expirationYear;
	}

	/**
	 * Same null-to-empty rule as the card holder; the accessor pair uses the upper-case CVV
	 * spelling.
	 */
	public String getCVV() {
		return cvv==null? "":cvv;
	}

	public void setCVV(String cvv) {
		this.cvv = cvv;
	}

	/**
	 * Null becomes an empty string, so a caller comparing this value never sees null.
	 */
	public String getSpecialPaymentMethod() {
		return specialPaymentMethod == null? "":specialPaymentMethod;
	}

	public void setSpecialPaymentMethod(String specialPaymentMethod) {
		this.specialPaymentMethod = specialPaymentMethod;
	}

	public void setInitDate(String initDate) {
		this.initDate = initDate;
	}

	public String getInitDate() {
		return initDate;
	}


	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getEPaymentNumber() {
		return ePaymentNumber;
	}

	public void setEPaymentNumber(String ePaymentNumber) {
		this.ePaymentNumber = ePaymentNumber;
	}
	
	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet() {
		return street;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getTransportKey() {
		// Unlike getToken, null is turned into an empty string here.
		return transportKey==null? "":transportKey;
	}

	public void setTransportKey(String transportKey) {
		this.transportKey = transportKey;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSystemTraceNumber() {
		return systemTraceNumber;
	}

	public void setSystemTraceNumber(String systemTraceNumber) {
		this.systemTraceNumber = systemTraceNumber;
	}

	public String getCurrencyISO() {
		return currencyISO;
	}

	public void setCurrencyISO(String currencyISO) {
		this.currencyISO = currencyISO;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getAuthorizationId() {
		return authorizationId;
	}

	public void setAuthorizationId(String authorizationId) {
		this.authorizationId = authorizationId;
	}

	public String getLastTransactionId() {
		return lastTransactionId;
	}

	public void setLastTransactionId(String transActionId){
		this.lastTransactionId = transActionId;
	}

	public String getExtData() {
		return extData;
	}

	public void setExtData(String extData) {
		this.extData = extData;
	}

	/**
	 * Declared after its accessors; Java field order does not affect them, and it starts null like
	 * the other strings.
	 */
	private String extData;

	public void setPosID(String posID) {
		this.posID = posID;
	}

	public String getPosID() {
		// Null comes back as an empty string, as for the shop and software names below.
		return posID == null? "":posID;
	}

	/**
	 * Pos of the document the transaction belongs to.
	 */
	public String getDocumentPosID() {
		return documentPosID == null? "":documentPosID;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopName() {
		return shopName == null? "":shopName;
	}

	public void setSoftwareName(String softwareName) {
		this.softwareName = softwareName;
	}

	public String getSoftwareName() {
		return softwareName == null? "":softwareName;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getSoftwareVersion() {
		return softwareVersion == null? "":softwareVersion;
	}

	public void setNegativeSale(boolean isNegativeSale) {
		this.isNegativeSale = isNegativeSale;
	}

	public boolean isNegativeSale() {
		return isNegativeSale;
	}

	public void setSignatureCapture(boolean isSignatureCapture) {
		this.isSignatureCapture = isSignatureCapture;
	}

	public boolean isSignatureCapture() {
		return isSignatureCapture;
	}


	public CardInputMethod getCardInputMethod(){
		// Returns Keyed when nothing was set, and passing null to the setter restores that
		// default.
		return cardInputMethod == null? CardInputMethod.Keyed:cardInputMethod;
	}
	public void setCardInputMethod(CardInputMethod cardInputMethod){
		this.cardInputMethod = cardInputMethod;
	}
	
	/**
	 * Null encrypted data and a null KSN both read back as empty strings.
	 */
	public String getCardEncryptedData(){
		return cardEncryptedData==null? "":cardEncryptedData;
	}
	public void setCardEncryptedData(String cardEncryptedData){
		this.cardEncryptedData = cardEncryptedData;
	}
	
	public String getKsn(){
		return ksn==null? "":ksn;
	}
	public void setKsn(String ksn){
		this.ksn = ksn;
	}

	/**
	 * Returns the owned list itself, not a copy, so changes made through it alter this request.
	 */
	public List<TaxFreeProduct> getTaxFreeProducts() {
		return taxFreeProducts;
	}

	/**
	 * Copies into a fresh list, so later changes to the caller's list do not reach this request;
	 * null leaves an empty list, e.g. setTaxFreeProducts(null) then getTaxFreeProducts().size() is
	 * 0.
	 */
	public void setTaxFreeProducts(List<TaxFreeProduct> taxFreeProducts) {
		this.taxFreeProducts = new ArrayList<TaxFreeProduct>();
		if (taxFreeProducts != null)
			this.taxFreeProducts.addAll(taxFreeProducts);
	}

	/**
	 * Appends to the list set up by the field initializer or the last setTaxFreeProducts call;
	 * ArrayList accepts null, so a null product is stored as is.
	 */
	public void addTaxFreeProduct(TaxFreeProduct product){
		this.taxFreeProducts.add(product);
	}
}
