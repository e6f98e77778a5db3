/*
 * Holds the outcome of one payment transaction as mutable state that callers fill through setters
 * and read back through getters; there is no logic beyond null handling and list management. Most
 * String getters turn an unset or null field into "", so callers can concatenate or compare
 * results without null checks; getTransactionDate and getTransactionTime are the exceptions and
 * return null when unset. The collections behave in different ways. Batch close results are
 * created lazily on first read, literals yields a throwaway empty list while unset, tax-free
 * products start as an empty list, and custom receipt print lines are grouped by integer section
 * id in a map that creates a section's list the first time it is touched. No call order is
 * required: any field may be set at any time, and a later set overwrites an earlier one.
 */
package icg.gateway.entities;

import icg.gateway.entities.comercia.print.ReceiptPrintLine;
import icg.gateway.entities.servired.taxFree.ResponseProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no constructor logic. A new instance has every String field null, literals and
 * batchCloseResults null, customPrintLines and taxFreeProducts already holding empty collections,
 * and every boolean false.
 */
public class TransactionResponse {

    /**
     * Read through getLiterals, which substitutes an empty list when this is null; setLiterals
     * stores the caller's list reference itself, so later changes the caller makes to that list
     * show through the getter.
     */
    private List<String> literals;
    /**
     * Text value kept apart from the isPinAuthenticated flag; setting one does not change the
     * other, and the getter returns "" while it is unset.
     */
    private String literalPinAuth;
    /**
     * This and the following lin* strings, plus puntosCaixa, follow one pattern: each is stored
     * exactly as given and read back as "" when never set or set to null.
     */
    private String linLitTransaction;
    private String linLitDivisa;
    private String linMarca;
    private String linMarkUp;
    private String linLitComision;
    private String linLitEntidad;
    private String linCambio;
    private String linLitInfo;
    private String linLitInfoCambio;
    private String puntosCaixa;

    /**
     * Identifier and header values start here; their getters map null to "", except the date and
     * time getters, which return the stored value unchanged.
     */
    private String transactionId;
    private String transactionType;
    private String authorizationId;
    private String transactionToken;
    private String systemTraceNumber;
    private String transactionCity;
    /**
     * Its getter applies no null check, so a caller reading it before setTransactionDate gets null
     * rather than "".
     */
    private String transactionDate;
    private String transactionTime;
    private String commerceName;
    private String commerceCode;
    private String commerceFiscalId;
    private String employeeId;
    private String terminalNumber;
    /**
     * Exposed as getReceiptNumber and setReceiptNumber rather than under the field name.
     */
    private String receiptNum;
    /**
     * Exposed as getInvoiceNumber and setInvoiceNumber.
     */
    private String invoiceNum;
    private String hostRefNum;
    private String response;
    private String authorizationNumber;
    private String timeStamp;
    private String appId;
    private String appLbl;
    private String cardHolder;
    private String cardNumber;
    private String expDate;
    private String hcp;
    private String appliedRate;
    private String transCount;
    /**
     * Exposed as getResVerification and setResVerification.
     */
    private String resVerif;
    /**
     * False until set; its setter is setIsPinAuthenticated, while the other flags' setters drop
     * the is prefix, for example setSignedInPinpad.
     */
    private boolean isPinAuthenticated;
    private boolean isSignedInPinpad;
    private boolean reciboSoloCliente;
    private boolean isCustomerAuthenticationRequired;

    private String specialPaymentMethod;

    private String zipCode;
    private String street;
    private String city;
    private String province;
    private String resultTxt;
    private String message;
    private String avsResponse;
    private String cvvResponse;
    private String entryMode;
    private boolean contactless;
    private String orderNumber;
    /**
     * Amounts are kept as strings exactly as supplied; this class never parses, sums or checks
     * them. Subtotal, tip, tax, cashback, discount, commission and totalAmount therefore need not
     * agree with each other, and "" from a getter means the value was never set, not zero.
     */
    private String subtotal;
    private String tip;
    private String tax;
    private String cashback;
    private String discount;
    private String commission;
    private String totalAmount;
    private String transactionCurrencyISO;
    private String dccTotalAmount;
    private String approvedAmount;
    private String ebtBalance;

    private String cardBrand;

    private boolean isDCC;
    private boolean isTaxFree;
    private boolean isReceiptPrintedOnPinpad;

    /**
     * Starts null and has no setter; getBatchCloseResults creates the list on first read, so
     * results are added through the list that getter returns.
     */
    private List<GatewayBatchCloseResponse> batchCloseResults;

    private boolean isTransactionVoided;
    private String transactionVoidMessage;

    private boolean isTransactionReversed;
    private String transactionReversedMessage;
    private String customerCountry;
    private String cardBin;
    private String alipayTransactionId;
    private String alipayPartnerTransactionId;

    /**
     * Final and never replaced. Keys are print section ids, and each maps to that section's lines
     * in the order they were added. Both accessors below insert an empty list for an unknown id,
     * so entries accumulate and are never removed.
     */
    private final Map<Integer, List<ReceiptPrintLine>> customPrintLines = new HashMap<>();

    /**
     * Starts empty rather than null, so addTaxFreeProduct works without a prior set;
     * setTaxFreeProducts swaps in the caller's list reference, and later adds go into that list.
     */
    private List<ResponseProduct> taxFreeProducts = new ArrayList<>();

    /**
     * Explicitly false, the same value the field would have without the initializer.
     */
    private boolean isPremiaResponse = false;

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Substitutes "" for null on read only; the setter still stores null, so the field itself
     * still tells unset apart from an explicit empty string.
     */
    public String getTransactionId() {
        return transactionId == null ? "" : transactionId;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getTransactionType() {
        return transactionType == null ? "" : transactionType;
    }

    public void setAuthorizationId(String authorizationId) {
        this.authorizationId = authorizationId;
    }

    public String getAuthorizationId() {
        return authorizationId == null ? "" : authorizationId;
    }

    public void setTransactionToken(String token) {
        transactionToken = token;
    }

    public String getTransactionToken() {
        return transactionToken == null ? "" : transactionToken;
    }

    public void setSystemTraceNumber(String systemTraceNumber) {
        this.systemTraceNumber = systemTraceNumber;
    }

    public String getSystemTraceNumber() {
        return systemTraceNumber == null ? "" : systemTraceNumber;
    }

    public void setTransactionCity(String transactionCity) {
        this.transactionCity = transactionCity;
    }

    public String getTransactionCity() {
        return transactionCity == null ? "" : transactionCity;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    /**
     * Returns the field as stored, so the result is null when the date was never set, unlike most
     * getters here.
     */
    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    /**
     * Returns null when never set; there is no "" substitution.
     */
    public String getTransactionTime() {
        return transactionTime;
    }

    public String getCommerceName() {
        return commerceName == null ? "" : commerceName;
    }

    public void setCommerceName(String commerceName) {
        this.commerceName = commerceName;
    }

    public String getCommerceCode() {
        return commerceCode == null ? "" : commerceCode;
    }

    public void setCommerceCode(String commerceCode) {
        this.commerceCode = commerceCode;
    }

    public String getCommerceFiscalId() {
        return commerceFiscalId == null ? "" : commerceFiscalId;
    }

    public void setCommerceFiscalId(String commerceFiscalId) {
        this.commerceFiscalId = commerceFiscalId;
    }

    public String getEmployeeId() {
        return employeeId == null ? "" : employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getTerminalNumber() {
        return terminalNumber == null ? "" : terminalNumber;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    /**
     * Reads receiptNum and returns "" when it is null.
     */
    public String getReceiptNumber() {
        return receiptNum == null ? "" : receiptNum;
    }

    public void setReceiptNumber(String receiptNum) {
        this.receiptNum = receiptNum;
    }

    /**
     * Reads invoiceNum; the matching setter stores into the same field.
     */
    public String getInvoiceNumber() {
        return invoiceNum == null ? "" : invoiceNum;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNum = invoiceNumber;
    }

    public String getHostRefNum() {
        return hostRefNum == null ? "" : hostRefNum;
    }

    public void setHostRefNum(String hostRefNum) {
        this.hostRefNum = hostRefNum;
    }

    public String getResponse() {
        return response == null ? "" : response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getAuthorizationNumber() {
        return authorizationNumber == null ? "" : authorizationNumber;
    }

    public void setAuthorizationNumber(String authorizationNumber) {
        this.authorizationNumber = authorizationNumber;
    }

    public String getTimeStamp() {
        return timeStamp == null ? "" : timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAppId() {
        return appId == null ? "" : appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppLbl() {
        return appLbl == null ? "" : appLbl;
    }

    public void setAppLbl(String appLbl) {
        this.appLbl = appLbl;
    }

    public String getCardHolder() {
        return cardHolder == null ? "" : cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getCardNumber() {
        return cardNumber == null ? "" : cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getExpDate() {
        return expDate == null ? "" : expDate;
    }

    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public String getHCP() {
        return hcp == null ? "" : hcp;
    }

    public void setHCP(String hcp) {
        this.hcp = hcp;
    }

    public String getAppliedRate() {
        return appliedRate == null ? "" : appliedRate;
    }

    public void setAppliedRate(String appliedRate) {
        this.appliedRate = appliedRate;
    }

    public String getTransCount() {
        return transCount == null ? "" : transCount;
    }

    public void setTransCount(String transCount) {
        this.transCount = transCount;
    }

    /**
     * Reads resVerif; null comes back as "".
     */
    public String getResVerification() {
        return resVerif == null ? "" : resVerif;
    }

    public void setResVerification(String resVerification) {
        this.resVerif = resVerification;
    }

    public boolean isPinAuthenticated() {
        return this.isPinAuthenticated;
    }

    /**
     * Paired with isPinAuthenticated(); no other member reads or changes this flag.
     */
    public void setIsPinAuthenticated(boolean isPinAuthenticated) {
        this.isPinAuthenticated = isPinAuthenticated;
    }

    public boolean isSignedInPinpad() {
        return this.isSignedInPinpad;
    }

    public void setSignedInPinpad(boolean isSignedInPinpad) {
        this.isSignedInPinpad = isSignedInPinpad;
    }

    public boolean isReciboSoloCliente() {
        return reciboSoloCliente;
    }

    public void setReciboSoloCliente(boolean reciboSoloCliente) {
        this.reciboSoloCliente = reciboSoloCliente;
    }

    public void setCustomerAuthenticationRequired(boolean isCustomerAuthenticationRequired) {
        this.isCustomerAuthenticationRequired = isCustomerAuthenticationRequired;
    }

    public boolean isCustomerAuthenticationRequired() {
        return this.isCustomerAuthenticationRequired;
    }


    public String getSpecialPaymentMethod() {
        return specialPaymentMethod == null ? "" : specialPaymentMethod;
    }

    public void setSpecialPaymentMethod(String specialPaymentMethod) {
        this.specialPaymentMethod = specialPaymentMethod;
    }

    public String getZipCode() {
        return zipCode == null ? "" : zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getStreet() {
        return street == null ? "" : street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getResultTxt() {
        return resultTxt == null ? "" : resultTxt;
    }

    public void setResultTxt(String resultTxt) {
        this.resultTxt = resultTxt;
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAvsResponse() {
        return avsResponse == null ? "" : avsResponse;
    }

    public void setAvsResponse(String avsResponse) {
        this.avsResponse = avsResponse;
    }

    public String getCvvResponse() {
        return cvvResponse == null ? "" : cvvResponse;
    }

    public void setCvvResponse(String cvvResponse) {
        this.cvvResponse = cvvResponse;
    }

    public String getEntryMode() {
        return entryMode == null ? "" : entryMode;
    }

    public void setEntryMode(String entryMode) {
        this.entryMode = entryMode;
    }

    public String getOrderNumber() {
        return orderNumber == null ? "" : orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getSubtotal() {
        return subtotal == null ? "" : subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getTip() {
        return tip == null ? "" : tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTax() {
        return tax == null ? "" : tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscount() {
        return discount == null ? "" : discount;
    }

    public String getCashback() {
        return cashback == null ? "" : cashback;
    }

    /**
     * Stores into the cashback field, which getCashback reads with null mapped to "".
     */
    public void setCashback(String cashBack) {
        this.cashback = cashBack;
    }

    public String getCommission() {
        return commission == null ? "" : commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getTotalAmount() {
        return totalAmount == null ? "" : totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTransactionCurrencyISO() {
        return transactionCurrencyISO == null ? "" : transactionCurrencyISO;
    }

    public void setTransactionCurrencyISO(String transactionCurrencyISO) {
        this.transactionCurrencyISO = transactionCurrencyISO;
    }

    public String getDccTotalAmount() {
        return dccTotalAmount == null ? "" : dccTotalAmount;
    }

    public void setDccTotalAmount(String dccTotalAmount) {
        this.dccTotalAmount = dccTotalAmount;
    }

    public String getApprovedAmount() {
        return approvedAmount == null ? "" : approvedAmount;
    }

    public void setApprovedAmount(String approvedAmount) {
        this.approvedAmount = approvedAmount;
    }

    public String getEBTBalance() {
        return ebtBalance == null ? "" : ebtBalance;
    }

    public void setEBTBalance(String ebtBalance) {
        this.ebtBalance = ebtBalance;
    }

    public String getCardBrand() {
        return cardBrand == null ? "" : cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    /**
     * Creates and stores the list on the first call, so every later call returns that same
     * instance and items the caller adds are kept. For example, adding two results to the list
     * from one call makes the next call return a list of size 2.
     */
    public List<GatewayBatchCloseResponse> getBatchCloseResults() {
        if (batchCloseResults == null) {
            batchCloseResults = new ArrayList<>();
        }
        return batchCloseResults;
    }

    /**
     * Void and reversal each have a flag and a message that are set independently. Each message
     * getter returns "" when unset, whatever the flag says.
     */
    public boolean isTransactionVoided() {
        return isTransactionVoided;
    }

    public void setTransactionVoided(boolean transactionVoided) {
        isTransactionVoided = transactionVoided;
    }

    public void setTransactionVoidMessage(String transactionVoidMessage) {
        this.transactionVoidMessage = transactionVoidMessage;
    }

    public String getTransactionVoidMessage() {
        return transactionVoidMessage == null ? "" : transactionVoidMessage;
    }

    public boolean isTransactionReversed() {
        return isTransactionReversed;
    }

    public void setTransactionReversed(boolean transactionReversed) {
        isTransactionReversed = transactionReversed;
    }

    public String getTransactionReversedMessage() {
        return transactionReversedMessage == null ? "" : transactionReversedMessage;
    }

    public void setTransactionReversedMessage(String transactionReversedMessage) {
        this.transactionReversedMessage = transactionReversedMessage;
    }

    public void setDCC(boolean isDCC) {
        this.isDCC = isDCC;
    }

    public boolean isDCC() {
        return isDCC;
    }

    public void setTaxFree(boolean isTaxFree) {
        this.isTaxFree = isTaxFree;
    }

    public boolean isTaxFree() {
        return isTaxFree;
    }

    public void setContactless(boolean contactless) {
        this.contactless = contactless;
    }

    public boolean isContactless() {
        return contactless;
    }

    public void setReceiptPrintedOnPinpad(boolean isReceiptPrintedOnPinpad) {
        this.isReceiptPrintedOnPinpad = isReceiptPrintedOnPinpad;
    }

    public boolean isReceiptPrintedOnPinpad() {
        return isReceiptPrintedOnPinpad;
    }

    public String getLiteralPinAuth() {
        return literalPinAuth == null ? "" : literalPinAuth;
    }

    public void setLiteralPinAuth(String literalPinAuth) {
        this.literalPinAuth = literalPinAuth;
    }

    /**
     * While literals is null this returns a new empty list without storing it, so anything added
     * to that result is lost and the next call returns another fresh empty list. Once setLiterals
     * has stored a list, the same reference comes back and changes to it persist.
     */
    public List<String> getLiterals() {
        return literals == null ? new ArrayList<>() : literals;
    }

    public void setLiterals(List<String> literals) {
        this.literals = literals;
    }

    public void setLinLitTransaction(String linLitTransaction) {
        this.linLitTransaction = linLitTransaction;
    }

    public String getLinLitTransaction() {
        return linLitTransaction == null ? "" : linLitTransaction;
    }

    public void setLinLitDivisa(String linLitDivisa) {
        this.linLitDivisa = linLitDivisa;
    }

    public String getLinLitDivisa() {
        return linLitDivisa == null ? "" : linLitDivisa;
    }

    public void setLinMarca(String linMarca) {
        this.linMarca = linMarca;
    }

    public String getLinMarca() {
        return linMarca == null ? "" : linMarca;
    }

    public void setLinMarkUp(String linMarkUp) {
        this.linMarkUp = linMarkUp;
    }

    public String getLinMarkUp() {
        return linMarkUp == null ? "" : linMarkUp;
    }

    public void setLinLitComision(String linLitComision) {
        this.linLitComision = linLitComision;
    }

    public String getLinLitComision() {
        return linLitComision == null ? "" : linLitComision;
    }

    public void setLinLitEntidad(String linLitEntidad) {
        this.linLitEntidad = linLitEntidad;
    }

    public String getLinLitEntidad() {
        return linLitEntidad == null ? "" : linLitEntidad;
    }

    public void setLinCambio(String linCambio) {
        this.linCambio = linCambio;
    }

    public String getLinCambio() {
        return linCambio == null ? "" : linCambio;
    }

    public void setLinLitInfo(String linLitInfo) {
        this.linLitInfo = linLitInfo;
    }

    public String getLinLitInfo() {
        return linLitInfo == null ? "" : linLitInfo;
    }

    public void setLinLitInfoCambio(String linLitInfoCambio) {
        this.linLitInfoCambio = linLitInfoCambio;
    }

    public String getLinLitInfoCambio() {
        return linLitInfoCambio == null ? "" : linLitInfoCambio;
    }

    /**
     * Stores the value unchanged; getPuntosCaixa maps a null here to "".
     */
    public void setPuntosCaixa(String puntosCaixa) {
        this.puntosCaixa = puntosCaixa;
    }

    public String getPuntosCaixa() {
        return puntosCaixa == null ? "" : puntosCaixa;
    }

    /**
     * Stores the value unchanged; getCustomerCountry maps null to "".
     */
    public void setCustomerCountry(String customerCountry) { this.customerCountry = customerCountry; }

    public String getCustomerCountry() {
        return customerCountry == null ? "" : customerCountry;
    }

    public void setCardBin(String cardBin) { this.cardBin = cardBin; }

    public void setAlipayTransactinId(String alipayTransactionId) { this.alipayTransactionId = alipayTransactionId; }

    public void setAlipayPartnerTransactionId(String alipayPartnerTransactionId) { this.alipayPartnerTransactionId = alipayPartnerTransactionId; }

    /**
     * Appends to whichever list taxFreeProducts currently references. After setTaxFreeProducts,
     * that is the caller's own list, so the caller sees the addition too.
     */
    public void addTaxFreeProduct(ResponseProduct product) {
        taxFreeProducts.add(product);
    }

    public void setTaxFreeProducts(List<ResponseProduct> taxFreeProducts) {
        this.taxFreeProducts = taxFreeProducts;
    }

    /**
     * Returns the live list, not a copy, so callers can add or remove products through it.
     */
    public List<ResponseProduct> getTaxFreeProducts() {
        return taxFreeProducts;
    }

    public boolean isPremiaResponse() {
        return isPremiaResponse;
    }

    public void setPremiaResponse(boolean premiaResponse) {
        isPremiaResponse = premiaResponse;
    }

    /**
     * Creates the section's list on first use, then appends. For example, adding lines a and b to
     * section 3 leaves section 3 holding [a, b] and leaves other sections untouched. Duplicates
     * are kept, since nothing checks for them.
     */
    public void addCustomReceiptPrintLine(int printSectionId, ReceiptPrintLine receiptPrintLine) {
        if (!this.customPrintLines.containsKey(printSectionId))
            customPrintLines.put(printSectionId, new ArrayList<>());

        // Cannot be null here, because the check above has already put a list under this key.
        List<ReceiptPrintLine> sectionReceiptPrintLines = customPrintLines.get(printSectionId);

        sectionReceiptPrintLines.add(receiptPrintLine);
    }

    /**
     * A missing section is stored as an empty list before it is returned, so lines the caller adds
     * to the result stay in the map. For example, calling this for section 5 on a fresh object
     * returns an empty list that later addCustomReceiptPrintLine(5, ...) calls fill. This differs
     * from getLiterals, which does not store its fallback.
     */
    public List<ReceiptPrintLine> getCustomReceiptPrintLines(int printSectionId) {
        if (!this.customPrintLines.containsKey(printSectionId))
            customPrintLines.put(printSectionId, new ArrayList<>());

        return customPrintLines.get(printSectionId);
    }
}
