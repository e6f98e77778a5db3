/*
 * Mutable transaction result, filled field by field through setters after construction and then
 * read back through the matching getters. Nothing is computed, converted or checked: each getter
 * returns exactly what the last setter stored. Any field that is never set stays null if it is a
 * string and 0 if it is an int. Because EventObject keeps its source transient, a serialized copy
 * keeps these fields but loses the source.
 */
package eu.quamera.baxi.client;

import java.util.EventObject;

/**
 * This object holds the contents of the transaction result.
 * 
 */
public class TransactionEventArgs extends EventObject {

	/**
	 * Java serialization uses this fixed id to match stored instances to the class, so changing
	 * the fields without considering it affects whether existing serialized copies still load.
	 */
	private static final long serialVersionUID = -2055399041878943077L;
	
	

	/**
	 * No field has an initializer, so an unset int reads as 0 and can't be told apart from a value
	 * explicitly set to 0.
	 */
	private String resultData;
	private int result;
	private int accumulatorUpdate;
	private int issuerId;
	private String truncatedPan;
	private String timestamp;
	private int verificationMethod;
	private String sessionNumber;
	private String stanAuth;
	private String sequenceNumber;
	/**
	 * The amounts are plain ints with no unit, range or sign check, so negative values are stored
	 * exactly as given.
	 */
	private int totalAmount;
	/**
	 * The two rejection fields are set independently of result; nothing here keeps them consistent
	 * with it.
	 */
	private int rejectionSource;
	private String rejectionReason;
	private int tipAmount;	
	private int surchargeAmount;
	private String terminalID;
	private String acquirerMerchantID;
	private String cardIssuerName;
	private String responseCode;	
	private String tcc;
	private String aid;
	private String tvr;
	private String tsi;
	private String atc;
	private String aed;
	private String iac;
	private String organisationNumber;
	private String bankAgent;	
	/**
	 * This field and truncatedPan are separate strings; neither is derived from the other here.
	 */
	private String encryptedPAN;	
	private String accountType;		
	private String optionalData;
	private String XZCounter;

	/**
	 * Creates a new content holder of the transaction result.
	 * 
	 * @param source the object-source
	 */
	public TransactionEventArgs(Object source) {
		// Only the source is passed up to EventObject; every other field keeps its default until
		// its setter runs.
		super(source);
	}
	
	
	public String getResultData() {
		return resultData;
	}

	/**
	 * Setters accept null and overwrite any earlier value, so a second call replaces the first.
	 */
	public void setResultData(String resultData) {
		this.resultData = resultData;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getAccumulatorUpdate() {
		return accumulatorUpdate;
	}

	public void setAccumulatorUpdate(int accumulatorUpdate) {
		this.accumulatorUpdate = accumulatorUpdate;
	}

	public int getIssuerId() {
		return issuerId;
	}

	public void setIssuerId(int issuerId) {
		this.issuerId = issuerId;
	}

	public String getTruncatedPan() {
		return truncatedPan;
	}

	public void setTruncatedPan(String truncatedPan) {
		this.truncatedPan = truncatedPan;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public int getVerificationMethod() {
		return verificationMethod;
	}

	public void setVerificationMethod(int verificationMethod) {
		this.verificationMethod = verificationMethod;
	}

	public String getSessionNumber() {
		return sessionNumber;
	}

	public void setSessionNumber(String sessionNumber) {
		this.sessionNumber = sessionNumber;
	}

	public String getStanAuth() {
		return stanAuth;
	}

	public void setStanAuth(String stanAuth) {
		this.stanAuth = stanAuth;
	}

	public String getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(String sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	public int getRejectionSource() {
		return rejectionSource;
	}

	public void setRejectionSource(int rejectionSource) {
		this.rejectionSource = rejectionSource;
	}

	public String getRejectionReason() {
		return rejectionReason;
	}

	public void setRejectionReason(String rejectionReason) {
		this.rejectionReason = rejectionReason;
	}

	public int getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(int tipAmount) {
		this.tipAmount = tipAmount;
	}

	public int getSurchargeAmount() {
		return surchargeAmount;
	}

	public void setSurchargeAmount(int surchargeAmount) {
		this.surchargeAmount = surchargeAmount;
	}

	public String getTerminalID() {
		return terminalID;
	}

	public void setTerminalID(String terminalID) {
		this.terminalID = terminalID;
	}

	public String getAcquirerMerchantID() {
		return acquirerMerchantID;
	}

	public void setAcquirerMerchantID(String acquirerMerchantID) {
		this.acquirerMerchantID = acquirerMerchantID;
	}

	public String getCardIssuerName() {
		return cardIssuerName;
	}

	public void setCardIssuerName(String cardIssuerName) {
		this.cardIssuerName = cardIssuerName;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * The accessors from here on spell the name in upper case (getTCC, setAID and so on) while the
	 * fields are lower case, so any lookup by name must use the accessor spelling.
	 */
	public String getTCC() {
		return tcc;
	}

	public void setTCC(String tcc) {
		this.tcc = tcc;
	}

	public String getAID() {
		return aid;
	}

	public void setAID(String aid) {
		this.aid = aid;
	}
	
	public String getTVR() {
		return tvr;
	}

	public void setTVR(String tvr) {
		this.tvr = tvr;
	}
	
	public String getTSI() {
		return tsi;
	}

	public void setTSI(String tsi) {
		this.tsi = tsi;
	}
	
	public String getATC() {
		return atc;
	}

	public void setATC(String atc) {
		this.atc = atc;
	}
	
	public String getAED() {
		return aed;
	}

	public void setAED(String aed) {
		this.aed = aed;
	}

	public String getIAC() {
		return iac;
	}

	public void setIAC(String iac) {
		this.iac = iac;
	}
	
	public String getOrganisationNumber() {
		return organisationNumber;
	}

	public void setOrganisationNumber(String organisationNumber) {
		this.organisationNumber = organisationNumber;
	}

	public String getBankAgent() {
		return bankAgent;
	}

	public void setBankAgent(String bankAgent) {
		this.bankAgent = bankAgent;
	}

	public String getEncryptedPAN() {
		return encryptedPAN;
	}

	public void setEncryptedPAN(String encryptedPAN) {
		this.encryptedPAN = encryptedPAN;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	
	/**
	 * Stored and returned unchanged, with no parsing in this class.
	 */
	public String getOptionalData(){
		return optionalData;
	}
	
	public void setOptionalData(String optionalData){
		this.optionalData = optionalData;
	}
	
	public String getXZCounter() {
		return XZCounter;
	}

	/**
	 * Like every setter above, this overwrites the field and returns nothing, so a caller can't
	 * tell whether a value was already present.
	 */
	public void setXZCounter(String XZCounter) {
		this.XZCounter = XZCounter;
	}

}
