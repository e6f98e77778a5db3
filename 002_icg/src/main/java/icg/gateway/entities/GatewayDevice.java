/*
 * Holds the settings of one payment gateway device linked to a point of sale, covering identity,
 * network endpoint, credentials, commerce details, tip and signature options, tax identifiers, an
 * accepted-tender bit mask and BAC Costa Rica plan codes. Values come in one at a time through
 * setters or direct writes to the public fields, and no method validates them or checks one
 * against another. Most String getters turn null into "", but the BAC Costa Rica getters return
 * the raw field, which may be null. The model string alone drives the classifiers isServired,
 * isHonduras, isUSA and isAPluginImplementation, which compare getModel() against Gateway constant
 * names.
 */
package icg.gateway.entities;

import icg.tpv.entities.BaseEntity;

public class GatewayDevice extends BaseEntity implements IGatewayDevice {

    /**
     * If instances are serialized, this constant must stay the same for previously written data to
     * read back after fields are added or removed.
     */
    private static final long serialVersionUID = 1718369846561210220L;

    private int deviceId;
    private int posId;
    private String name;
    private String deviceName;
    private String macAddress;
    private String model;
    private int connection;
    private String ip;
    private int port;
    /**
     * The three tax identifiers are stored independently, and nothing here enforces any ordering
     * between lowest, normal and highest.
     */
    private int normalTaxId;
    private int highestTaxId;
    private int lowestTaxId;
    private String user;
    private String password;
    private String commerceName;
    private String commerceCode;
    private String commerceId;
    private String terminalNumber;
    private int environment;
    private String sourceKey;
    private String pin;
    private boolean keyboardInput;
    private int tipInput;
    /**
     * Plain doubles with no range check, so the scale (for example 15 versus 0.15) is fixed only
     * by the code that sets and reads them.
     */
    private double tipPercentage1;
    private double tipPercentage2;
    private double tipPercentage3;
    private String clientIP;
    private boolean canAdjustTips;
    private boolean supportsManualCardInput;
    private String operationToken;
    private String applicationProfileId;
    private String serviceKey;
    private String serviceId;
    private String agentBank;
    private boolean signatureCapture;
    /**
     * Read through isTransparentLoginEnabled() and written through setTransparentLoginEnabled();
     * the field keeps the "is" prefix while the accessors are named around it.
     */
    private boolean isTransparentLoginEnabled;
    private String commerceEmail;
    private String commercePhoneNumber;
    private String transparentLoginDescription;
    private String transparentLoginToken;

    //Bit mask of accepted tender types
    private int tenderTypes;
    private boolean allowNegativeSales;

    /**
     * Stored as an int, unlike the boolean signatureCapture, and no code here relates the two.
     */
    private int signatureInput;

    //Bac Honduras
    public boolean showTipsAndSignatureInCustomerScreen;
    public boolean askCustomerForTipAndSignatureInScreen;

    //Costa Rica
    public String bacColonesCreditCard;
    public String bacColonesTasaCeroTresMeses;
    public String bacColonesTasaCeroSeisMeses;
    public String bacColonesTasaCeroDiezMeses;
    public String bacColonesTasaCeroDoceMeses;
    public String bacColonesMinicuotaDoceMeses;
    public String bacColonesMinicuotaDieciochoMeses;
    public String bacColonesMinicuotaVeinticuatroMeses;
    public String bacColonesMinicuotaTreintaiseisMeses;
    public String bacColonesGanePremios;
    public String bacDollarsCreditCard;
    public String bacDollarsTasaCeroTresMeses;
    public String bacDollarsTasaCeroSeisMeses;
    public String bacDollarsTasaCeroDiezMeses;
    public String bacDollarsTasaCeroDoceMeses;
    public String bacDollarsMinicuotaDoceMeses;
    public String bacDollarsMinicuotaDieciochoMeses;
    public String bacDollarsMinicuotaVeinticuatroMeses;
    public String bacDollarsMinicuotaTreintaiseisMeses;
    public String bacDollarsGanePremios;

    public int getDeviceId(){
        return deviceId;
    }

    public void setDeviceId(int value){
        this.deviceId = value;
    }

    public int getPosId(){
        return posId;
    }

    public void setPosId(int value){
        this.posId = value;
    }

    public String getName(){
        // Null becomes "", so a caller cannot tell an unset name from one set to the empty string.
        return name == null? "": name;
    }

    public void setName(String value){
        this.name = value;
    }

    public String getDeviceName(){
        return deviceName == null? "": deviceName;
    }

    public void setDeviceName(String value){
        this.deviceName = value;
    }
    
    public String getMacAdress(){
        return macAddress == null? "": macAddress;
    }
    
    public void setMacAdress(String value){
        this.macAddress = value;
    }
    
    /**
     * Every classifier below calls this, so an unset model yields "" and matches a Gateway name
     * only if that name is itself "".
     */
    public String getModel(){
        return model == null? "": model;
    }

    public void setModel(String value){
        this.model = value;
    }

    public int getConnection(){
        return connection;
    }

    public void setConnection(int value){
        this.connection = value;
    }

    public String getUser(){
        return user == null? "": user;
    }

    public void setUser(String value){
        this.user = value;
    }

    /**
     * Like the other credential getters, an unset value is returned as "" rather than null.
     */
    public String getPassword(){
        return password == null? "": password;
    }

    public void setPassword(String value){
        this.password = value;
    }

    public String getCommerceName(){
        return commerceName == null? "": commerceName;
    }

    public void setCommerceName(String value){
        this.commerceName = value;
    }

    public String getCommerceCode(){
        return commerceCode == null? "": commerceCode;
    }

    public void setCommerceCode(String value){
        this.commerceCode = value;
    }

    public String getCommerceId(){
        return commerceId == null? "": commerceId;
    }

    public void setCommerceId(String value){
        this.commerceId = value;
    }

    public String getTerminalNumber(){
        return terminalNumber == null? "": terminalNumber;
    }

    public void setTerminalNumber(String value){
        this.terminalNumber = value;
    }

    public String getIp(){
        return ip == null? "" : ip;
    }

    public void setIp(String value){
        this.ip = value;
    }

    public int getPort(){
        return port;
    }

    public void setPort(int value){
        this.port = value;
    }

    public boolean getKeyboardInput(){
        return keyboardInput;
    }

    public void setKeyboardInput(boolean value){
        this.keyboardInput = value;
    }
    
    public int getTipInput(){
        return tipInput;
    }

    public void setTipInput(int value){
        this.tipInput = value;
    }

    public double getTipPercentage1(){
        return tipPercentage1;
    }

    public void setTipPercentage1(double tipPercentage1){
        this.tipPercentage1 = tipPercentage1;
    }

    public double getTipPercentage2() {
        return tipPercentage2;
    }

    public void setTipPercentage2(double tipPercentage2) {
        this.tipPercentage2 = tipPercentage2;
    }

    public double getTipPercentage3() {
        return tipPercentage3;
    }

    public void setTipPercentage3(double tipPercentage3) {
        this.tipPercentage3 = tipPercentage3;
    }

    public int getSignatureInput(){
        return signatureInput;
    }

    public void setSignatureInput(int value){
        this.signatureInput = value;
    }

    public int getEnvironment(){
        return environment;
    }

    public void setEnvironment(int value){
        this.environment = value;
    }

    public String getSourceKey(){
        return sourceKey == null? "": sourceKey;
    }

    public void setSourceKey(String value){
        this.sourceKey = value;
    }

    public String getPin(){
        return pin == null? "": pin;
    }

    public void setPin(String value){
        this.pin = value;
    }

    public String getClientIP(){
        return clientIP == null? "": clientIP;
    }

    public void setClientIP(String value){
        this.clientIP = value;
    }

    public String getOperationToken(){
        return operationToken == null? "": operationToken;
    }

    public void setOperationToken(String value){
        this.operationToken = value;
    }

    public String getApplicationProfileId(){
        return applicationProfileId == null? "": applicationProfileId;
    }

    public void setApplicationProfileId(String value){
        this.applicationProfileId = value;
    }

    public String getServiceKey(){
        return serviceKey == null? "": serviceKey;
    }

    public void setServiceKey(String value){
        this.serviceKey = value;
    }

    public String getServiceId(){
        return serviceId == null? "": serviceId;
    }

    public void setServiceId(String value){
        this.serviceId = value;
    }

    public String getAgentBank(){
        return agentBank == null? "": agentBank;
    }

    public void setAgentBank(String value){
        this.agentBank = value;
    }

    public boolean isSignatureCapture() {
        return signatureCapture;
    }

    public void setSignatureCapture(boolean signatureCapture) {
        this.signatureCapture = signatureCapture;
    }

    public boolean isTransparentLoginEnabled() {
        return isTransparentLoginEnabled;
    }

    public void setTransparentLoginEnabled(boolean transparentLoginEnabled) {
        isTransparentLoginEnabled = transparentLoginEnabled;
    }

    public String getCommerceEmail() {
        return commerceEmail == null ? "": commerceEmail;
    }

    public void setCommerceEmail(String commerceEmail) {
        this.commerceEmail = commerceEmail;
    }

    public String getCommercePhoneNumber() {
        return commercePhoneNumber == null ? "": commercePhoneNumber;
    }

    public void setCommercePhoneNumber(String commercePhoneNumber) {
        this.commercePhoneNumber = commercePhoneNumber;
    }

    public String getTransparentLoginDescription() {
        return transparentLoginDescription == null ? "" : transparentLoginDescription;
    }

    public void setTransparentLoginDescription(String transparentLoginDescription) {
        this.transparentLoginDescription = transparentLoginDescription;
    }

    public String getTransparentLoginToken() {
        return transparentLoginToken == null ? "" : transparentLoginToken;
    }

    public void setTransparentLoginToken(String transparentLoginToken) {
        this.transparentLoginToken = transparentLoginToken;
    }

    public int getLowestTaxId() {
        return lowestTaxId;
    }

    public void setLowestTaxId(int lowestTaxId) {
        this.lowestTaxId = lowestTaxId;
    }

    public int getNormalTaxId() {
        return normalTaxId;
    }

    public void setNormalTaxId(int normalTaxId) {
        this.normalTaxId = normalTaxId;
    }

    public int getHighestTaxId() {
        return highestTaxId;
    }

    public void setHighestTaxId(int highestTaxId) {
        this.highestTaxId = highestTaxId;
    }

    public boolean canAdjustTips() {
        return canAdjustTips;
    }

    public void setCanAdjustTips(boolean canAdjustTips) {
        this.canAdjustTips = canAdjustTips;
    }

    public boolean supportsManualCardInput() {
        return supportsManualCardInput;
    }

    public void setSupportsManualCardInput(boolean supportsManualCardInput) {
        this.supportsManualCardInput = supportsManualCardInput;
    }

    public boolean allowNegativeSales() {
        return allowNegativeSales;
    }

    public void setAllowNegativeSales(boolean allowNegativeSales) {
        this.allowNegativeSales = allowNegativeSales;
    }

    /**
     * A stored 0 is reported as 7 (bits 1, 2 and 4), while any other value passes through
     * unchanged, e.g. 5 stays 5; calling setTenderTypes(0) therefore restores this default.
     */
    public int getTenderTypes() {
        //default mask when none is set
        return tenderTypes == 0? 7: tenderTypes;
    }

    public void setTenderTypes(int tenderTypes) {
        this.tenderTypes = tenderTypes;
    }

    @Override
    public boolean hasTenderType(int tenderType) {
        //no mask set accepts any tender type
        return tenderTypes == 0 || (tenderTypes & tenderType) == tenderType;
    }

    /**
     * Servired is matched both by getName() and by the enum constant identifier from name();
     * Lorlavan and LorlavanAlipay match only by getName(). String.equals is case-sensitive, so the
     * model must be stored exactly as one of these names.
     */
    public boolean isServired() {
        return getModel().equals(Gateway.Servired.getName()) || getModel().equals(Gateway.Servired.name())
                || getModel().equals(Gateway.Lorlavan.getName()) || getModel().equals(Gateway.LorlavanAlipay.getName());
    }

    /**
     * Matches only BACCredomatic; a BACCredomaticCR model returns false here even though
     * isAPluginImplementation accepts it.
     */
    public boolean isHonduras() {
        return getModel().equals(Gateway.BACCredomatic.getName());

    }

    /**
     * True for exactly five Gateway names; any other model, including an unset one, returns false.
     */
    public boolean isUSA() {
        return getModel().equals(Gateway.USAEPayment.getName()) || getModel().equals(Gateway.PAX.getName())
                || getModel().equals(Gateway.MerchantWarehouse.getName()) || getModel().equals(Gateway.NABVelocity.getName())
                || getModel().equals(Gateway.NABVelocityEMV.getName());
    }

    /**
     * The same checks as isServired, isUSA and isHonduras plus BACCredomaticCR, written out in
     * full rather than calling those methods, so adding a model to one of them leaves this result
     * unchanged unless it is added here as well.
     */
    @Override
    public boolean isAPluginImplementation() {
        return getModel().equals(Gateway.Servired.getName()) || getModel().equals(Gateway.Servired.name()) || getModel().equals(Gateway.Lorlavan.getName()) || getModel().equals(Gateway.LorlavanAlipay.getName())
                || getModel().equals(Gateway.USAEPayment.getName()) || getModel().equals(Gateway.PAX.getName()) || getModel().equals(Gateway.MerchantWarehouse.getName())
                || getModel().equals(Gateway.NABVelocity.getName()) || getModel().equals(Gateway.NABVelocityEMV.getName()) || getModel().equals(Gateway.BACCredomatic.getName())
                || getModel().equals(Gateway.BACCredomaticCR.getName());
    }

    /**
     * Unlike the String getters above, this and the other BAC plan getters apply no null-to-""
     * conversion, so callers must handle null.
     */
    @Override
    public String getBacColonesCreditCard() {
        return bacColonesCreditCard;
    }

    @Override
    public String getBacColonesTasaCeroTresMeses() {
        return bacColonesTasaCeroTresMeses;
    }

    @Override
    public String getBacColonesTasaCeroSeisMeses() {
        return bacColonesTasaCeroSeisMeses;
    }

    @Override
    public String getBacColonesTasaCeroDiezMeses() {
        return bacColonesTasaCeroDiezMeses;
    }

    @Override
    public String getBacColonesTasaCeroDoceMeses() {
        return bacColonesTasaCeroDoceMeses;
    }

    @Override
    public String getBacColonesMinicuotaDoceMeses() {
        return bacColonesMinicuotaDoceMeses;
    }

    @Override
    public String getBacColonesMinicuotaDieciochoMeses() {
        return bacColonesMinicuotaDieciochoMeses;
    }

    @Override
    public String getBacColonesMinicuotaVeinticuatroMeses() {
        return bacColonesMinicuotaVeinticuatroMeses;
    }

    @Override
    public String getBacColonesMinicuotaTreintaiseisMeses() {
        return bacColonesMinicuotaTreintaiseisMeses;
    }

    @Override
    public String getBacColonesGanePremios() {
        return bacColonesGanePremios;
    }

    @Override
    public String getBacDollarsCreditCard() {
        return bacDollarsCreditCard;
    }

    @Override
    public String getBacDollarsTasaCeroTresMeses() {
        return bacDollarsTasaCeroTresMeses;
    }

    @Override
    public String getBacDollarsTasaCeroSeisMeses() {
        return bacDollarsTasaCeroSeisMeses;
    }

    @Override
    public String getBacDollarsTasaCeroDiezMeses() {
        return bacDollarsTasaCeroDiezMeses;
    }

    @Override
    public String getBacDollarsTasaCeroDoceMeses() {
        return bacDollarsTasaCeroDoceMeses;
    }

    @Override
    public String getBacDollarsMinicuotaDoceMeses() {
        return bacDollarsMinicuotaDoceMeses;
    }

    @Override
    public String getBacDollarsMinicuotaDieciochoMeses() {
        return bacDollarsMinicuotaDieciochoMeses;
    }

    @Override
    public String getBacDollarsMinicuotaVeinticuatroMeses() {
        return bacDollarsMinicuotaVeinticuatroMeses;
    }

    @Override
    public String getBacDollarsMinicuotaTreintaiseisMeses() {
        return bacDollarsMinicuotaTreintaiseisMeses;
    }

    @Override
    public String getBacDollarsGanePremios() {
        return bacDollarsGanePremios;
    }
}
