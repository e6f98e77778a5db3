/*
 * Holds one operation record from the virtual API JSON, bound by Gson through @SerializedName so
 * Java field names can change without touching the wire keys. Every field is a String, including
 * amounts, dates and flags, so no parsing, rounding or date handling happens here. Gson's string
 * adapter also accepts JSON numbers and booleans and stores their text. Missing keys leave fields
 * null, and the plain getters and setters neither validate nor convert.
 */
package es.lorlavan.paysys.Operative.DTO;

import com.google.gson.annotations.SerializedName;

public class OperationsVirtualApi {

    /**
     * Keys are matched case-sensitively, so each annotation must match the server's spelling
     * exactly; paymethod, for example, is all lower case while cardCountry is camel case.
     */
    @SerializedName("typeCsb")
    private String typeCsb;
    @SerializedName("cardCountry")
    private String cardCountry;
    @SerializedName("lotIndicator")
    private String lotIndicator;
    @SerializedName("csb")
    private String csb;
    @SerializedName("eci")
    private String eci;

    /**
     * These authentication-related values are stored as opaque strings; this class parses no
     * structure inside them.
     */
    @SerializedName("threeDSecureVersion")
    private String threeDSecureVersion;
    @SerializedName("userAgent")
    private String userAgent;
    @SerializedName("idAuthenticationDataV2")
    private String idAuthenticationDataV2;
    @SerializedName("partitionAuthenticationDataV2")
    private String partitionAuthenticationDataV2;
    @SerializedName("exemptionData")
    private String exemptionData;

    @SerializedName("grouperCode")
    private String grouperCode;
    /**
     * date, transactionDate and sessionDate are three independent keys, kept in whatever text
     * format the server sends; nothing here orders, compares or converts them.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("terminal")
    private String terminal;
    @SerializedName("order")
    private String order;
    /**
     * Kept as raw text, so code that branches on the transaction type must compare strings, not
     * numbers.
     */
    @SerializedName("transactionType")
    private String transactionType;

    @SerializedName("fuc")
    private String fuc;
    @SerializedName("state")
    private String state;
    @SerializedName("cier")
    private String cier;
    @SerializedName("transactionDate")
    private String transactionDate;
    @SerializedName("transactionId")
    private String transactionId;

    @SerializedName("sessionDate")
    private String sessionDate;
    @SerializedName("authorizationNumber")
    private String authorizationNumber;
    @SerializedName("currency")
    private String currency;
    /**
     * amount, refundAmount and euroAmount are separate strings with no conversion between them;
     * 12.50 and 1250 would both be stored exactly as sent. Any scale or currency handling,
     * together with currency, is left to the caller.
     */
    @SerializedName("refundAmount")
    private String refundAmount;
    @SerializedName("amount")
    private String amount;

    /**
     * Kept as a string; a JSON boolean true arrives here as the text true through Gson's string
     * adapter.
     */
    @SerializedName("authorized")
    private String authorized;
    /**
     * cardNumber and cardExpiryDate are stored exactly as received; this class applies no masking
     * or formatting.
     */
    @SerializedName("cardNumber")
    private String cardNumber;
    @SerializedName("paymethod")
    private String paymethod;
    @SerializedName("codResponse")
    private String codResponse;
    @SerializedName("cardExpiryDate")
    private String cardExpiryDate;

    /**
     * ipClient and ipCountry are plain text with no address parsing or validation.
     */
    @SerializedName("ipClient")
    private String ipClient;
    @SerializedName("euroAmount")
    private String euroAmount;
    @SerializedName("issuerTransactionId")
    private String issuerTransactionId;
    @SerializedName("cardBrand")
    private String cardBrand;
    @SerializedName("connectionType")
    private String connectionType;

    @SerializedName("cardType")
    private String cardType;
    @SerializedName("ipCountry")
    private String ipCountry;


    /**
     * Each getter returns the stored reference, which is null when the key was absent or
     * explicitly null in the JSON.
     */
    public String getAmount() {
        return amount;
    }

    public String getAuthorizationNumber() {
        return authorizationNumber;
    }

    public String getAuthorized() {
        return authorized;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public String getCardCountry() {
        return cardCountry;
    }

    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCier() {
        return cier;
    }

    public String getCodResponse() {
        return codResponse;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String getCsb() {
        return csb;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDate() {
        return date;
    }

    public String getEci() {
        return eci;
    }

    public String getEuroAmount() {
        return euroAmount;
    }

    public String getExemptionData() {
        return exemptionData;
    }

    public String getFuc() {
        return fuc;
    }

    public String getGrouperCode() {
        return grouperCode;
    }

    public String getIdAuthenticationDataV2() {
        return idAuthenticationDataV2;
    }

    public String getIpClient() {
        return ipClient;
    }

    public String getIpCountry() {
        return ipCountry;
    }

    public String getIssuerTransactionId() {
        return issuerTransactionId;
    }

    public String getLotIndicator() {
        return lotIndicator;
    }

    public String getOrder() {
        return order;
    }

    public String getPartitionAuthenticationDataV2() {
        return partitionAuthenticationDataV2;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public String getSessionDate() {
        return sessionDate;
    }

    public String getState() {
        return state;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getThreeDSecureVersion() {
        return threeDSecureVersion;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getTypeCsb() {
        return typeCsb;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Setters store the value as given, including null or empty text; Gson does not need them
     * because it writes fields directly by reflection.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuthorizationNumber(String authorizationNumber) {
        this.authorizationNumber = authorizationNumber;
    }

    public void setAuthorized(String authorized) {
        this.authorized = authorized;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public void setCardCountry(String cardCountry) {
        this.cardCountry = cardCountry;
    }

    public void setCardExpiryDate(String cardExpiryDate) {
        this.cardExpiryDate = cardExpiryDate;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCier(String cier) {
        this.cier = cier;
    }

    public void setCodResponse(String codResponse) {
        this.codResponse = codResponse;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setCsb(String csb) {
        this.csb = csb;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEci(String eci) {
        this.eci = eci;
    }

    public void setEuroAmount(String euroAmount) {
        this.euroAmount = euroAmount;
    }

    public void setExemptionData(String exemptionData) {
        this.exemptionData = exemptionData;
    }

    public void setFuc(String fuc) {
        this.fuc = fuc;
    }

    public void setGrouperCode(String grouperCode) {
        this.grouperCode = grouperCode;
    }

    public void setIdAuthenticationDataV2(String idAuthenticationDataV2) {
        this.idAuthenticationDataV2 = idAuthenticationDataV2;
    }

    public void setIpClient(String ipClient) {
        this.ipClient = ipClient;
    }

    public void setIpCountry(String ipCountry) {
        this.ipCountry = ipCountry;
    }

    public void setIssuerTransactionId(String issuerTransactionId) {
        this.issuerTransactionId = issuerTransactionId;
    }

    public void setLotIndicator(String lotIndicator) {
        this.lotIndicator = lotIndicator;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPartitionAuthenticationDataV2(String partitionAuthenticationDataV2) {
        this.partitionAuthenticationDataV2 = partitionAuthenticationDataV2;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setSessionDate(String sessionDate) {
        this.sessionDate = sessionDate;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setThreeDSecureVersion(String threeDSecureVersion) {
        this.threeDSecureVersion = threeDSecureVersion;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setTypeCsb(String typeCsb) {
        this.typeCsb = typeCsb;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
