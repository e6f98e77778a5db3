/*
 * Holds the settings of one payment gateway device as a mutable bean behind the IGatewayDevice
 * interface; its setters only assign, with no validation of any value. Getters of the private
 * String fields turn null into an empty string, while the public String fields come back exactly
 * as stored, null included. The model string drives the classification methods isServired,
 * isHonduras, isUSA and isAPluginImplementation, which each compare it with fixed Gateway
 * constants. Accepted tender types are a bit mask in which 0 stands for unset and is read back as
 * a default.
 */
package icg.tpv.entities.devices;

import icg.gateway.entities.Gateway;
import icg.gateway.entities.IGatewayDevice;
import icg.tpv.entities.BaseEntity;

public class GatewayDevice extends BaseEntity implements IGatewayDevice {

	private static final long serialVersionUID = 1718369846561210220L;

	/**
	 * Identifies this device and the point of sale it belongs to; both stay 0 until set.
	 */
	private int deviceId;
	private int posId;
    /**
     * Each private String field from here on reads back through its getter as an empty string when
     * it was never set or was set to null, so a stored null cannot be told apart from an empty
     * value.
     */
    private String name;
	private String deviceName;
	private String macAddress;
	private String model;
	/**
	 * connection, tipInput, signatureInput and environment are int codes stored and returned
	 * unchanged; nothing in this class checks their range.
	 */
	private int connection;
	private String user;
	private String password;
	private String commerceName;
	private String commercePhoneNumber;
	private String commerceEmail;
	private String commerceCode;
	private String commerceId;
	private String terminalNumber;
	private String ip;
	private int port;
	private boolean keyboardInput;
	private int tipInput;
	private boolean canAdjustTips;
	/**
	 * Three independent tip percentages; the setters accept any double, negative values and NaN
	 * included.
	 */
	private double tipPercentage1;
	private double tipPercentage2;
	private double tipPercentage3;
	private int signatureInput;
	private boolean signatureCapture;
	private int environment;
	private String sourceKey;
	private String pin;
	private String clientIP;
	private String operationToken;
	private String applicationProfileId;
	private String serviceKey;
	private String serviceId;
	private String agentBank;

	private boolean isTransparentLoginEnabled;
	private boolean allowNegativeSales;
	private String transparentLoginDescription;
	private String transparentLoginToken;

	/**
	 * These fields are public and have no setters here, so they are assigned directly; their
	 * getters return them untouched, so an unset one reads as null rather than an empty string.
	 */
	public boolean askCustomerForTipAndSignatureInScreen;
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
	
	/**
	 * Three tax ids held side by side; nothing here enforces lowestTaxId <= normalTaxId <=
	 * highestTaxId or that the values differ.
	 */
	private int lowestTaxId;
	private int normalTaxId;
	private int highestTaxId;

	@Override
	public int getDeviceId() {
		return deviceId;
	}
	
	@Override
	public void setDeviceId(int idDevice) {
		this.deviceId = idDevice;
	}

	@Override
	public int getPosId() {
		return posId;
	}
	
	@Override
	public void setPosId(int posId) {
		this.posId = posId;
	}
	
	@Override
	public String getName() {
		// Null becomes an empty string so callers can compare or concatenate without a null check;
		// the other private String getters follow the same rule.
		return name == null? "":name;
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDeviceName() {
		return deviceName == null? "":deviceName;
	}

	@Override
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	@Override
	public String getMacAdress() {
		return macAddress == null? "":macAddress;
	}

	@Override
	public void setMacAdress(String macAdress) {
		this.macAddress = macAdress;
	}

	@Override
	public String getModel() {
		// Because this never returns null, the equals calls in the classification methods at the
		// end of the class cannot throw a NullPointerException.
		return model == null? "":model;
	}

	@Override
	public void setModel(String model) {
		this.model = model;
	}

	@Override
	public int getConnection() {
		return connection;
	}

	@Override
	public void setConnection(int connection) {
		this.connection = connection;
	}

	@Override
	public String getUser() {
		return user == null? "":user;
	}

	@Override
	public void setUser(String user) {
		this.user = user;
	}

	@Override
	public String getPassword() {
		return password == null? "":password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getCommerceName() {
		return commerceName == null? "":commerceName;
	}

	@Override
	public void setCommerceName(String commerceName) {
		this.commerceName = commerceName;
	}
	
	@Override
	public String getCommerceCode() {
		return commerceCode == null? "":commerceCode;
	}

	@Override
	public void setCommerceCode(String commerceCode) {
		this.commerceCode = commerceCode;
	}

	@Override
	public String getCommerceId() {
        return commerceId == null? "":commerceId;
	}

	@Override
	public void setCommerceId(String commerceId) {
		this.commerceId = commerceId;
	}

	@Override
	public String getTerminalNumber() {
		return terminalNumber == null? "":terminalNumber;
	}

	@Override
	public void setTerminalNumber(String terminalNumber) {
		this.terminalNumber = terminalNumber;
	}

	@Override
	public String getIp() {
		return ip == null? "":ip;
	}

	@Override
	public void setIp(String ip) {
		this.ip = ip;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public boolean getKeyboardInput() {
		return keyboardInput;
	}

	@Override
	public void setKeyboardInput(boolean keyboardInput) {
		this.keyboardInput = keyboardInput;
	}

	@Override
	public int getTipInput() {
		return tipInput;
	}

	@Override
	public void setTipInput(int tipInput) {
		this.tipInput = tipInput;
	}

	@Override
	public double getTipPercentage1() {
		return tipPercentage1;
	}

	@Override
	public void setTipPercentage1(double value) {
		this.tipPercentage1 = value;
	}

	@Override
	public double getTipPercentage2() {
		return tipPercentage2;
	}

	@Override
	public void setTipPercentage2(double value) {
		this.tipPercentage2 = value;
	}


	@Override
	public double getTipPercentage3() {
		return tipPercentage3;
	}

	@Override
	public void setTipPercentage3(double value) {
		this.tipPercentage3 = value;
	}

	@Override
	public int getSignatureInput() {
		// signatureInput is an int kept apart from the boolean signatureCapture; setting one
		// leaves the other unchanged.
		return signatureInput;
	}

	@Override
	public void setSignatureInput(int signatureInput) {
		this.signatureInput = signatureInput;
	}

	@Override
	public int getEnvironment() {
		return environment;
	}

	@Override
	public void setEnvironment(int environment) {
		this.environment = environment;
	}

	@Override
	public String getSourceKey() {
		return sourceKey == null? "":sourceKey;
	}

	@Override
	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	@Override
	public String getPin() {
		return pin == null? "":pin;
	}

	@Override
	public void setPin(String pin) {
		this.pin = pin;
	}

	@Override
	public String getClientIP() {
        return clientIP == null? "":clientIP;
	}

	@Override
	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	@Override
	public String getOperationToken() {
		return operationToken == null? "":operationToken;
	}

	@Override
	public void setOperationToken(String operationToken) {
		this.operationToken = operationToken;
	}

	@Override
	public String getApplicationProfileId() {
		return applicationProfileId == null? "":applicationProfileId;
	}

	@Override
	public void setApplicationProfileId(String applicationProfileId) {
		this.applicationProfileId = applicationProfileId;
	}

    @Override
    public String getServiceKey() {
        return serviceKey == null ? "" : serviceKey;
    }

    @Override
    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    @Override
    public String getServiceId() {
        return serviceId == null ? "" : serviceId;
    }

    @Override
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String getAgentBank() {
        return agentBank == null ? "" : agentBank;
    }

    @Override
    public void setAgentBank(String agentBank) {
        this.agentBank = agentBank;
    }

	public boolean isSignatureCapture() {
        return signatureCapture;
    }

    public void setSignatureCapture(boolean signatureCapture) {
        this.signatureCapture = signatureCapture;
    }

	@Override
	public boolean isTransparentLoginEnabled() {
		return isTransparentLoginEnabled;
	}

	@Override
	public void setTransparentLoginEnabled(boolean transparentLoginEnabled) {
		isTransparentLoginEnabled = transparentLoginEnabled;
	}

	@Override
	public boolean allowNegativeSales() {
		return allowNegativeSales;
	}

	@Override
	public String getCommerceEmail() {
		return commerceEmail == null ? "":commerceEmail;
	}

	@Override
	public void setCommerceEmail(String commerceEmail) {
		this.commerceEmail = commerceEmail;
	}

	@Override
	public String getCommercePhoneNumber() {
		return commercePhoneNumber == null ? "" : commercePhoneNumber;
	}

	@Override
	public void setCommercePhoneNumber(String commercePhoneNumber) {
		this.commercePhoneNumber = commercePhoneNumber;
	}

	public String getTransparentLoginDescription() {
		return transparentLoginDescription == null ? "":transparentLoginDescription;
	}

	public void setTransparentLoginDescription(String transparentLoginDescription) {
		this.transparentLoginDescription = transparentLoginDescription;
	}

	@Override
	public String getTransparentLoginToken() {
		return transparentLoginToken == null ? "":transparentLoginToken;
	}

	@Override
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

	@Override
	public boolean canAdjustTips() {
		return canAdjustTips;
	}

	@Override
	public void setCanAdjustTips(boolean canAdjustTips) {
		this.canAdjustTips = canAdjustTips;
	}

	/**
	 * Bit mask of accepted tender types, where each set bit allows one type; 0, the default, means
	 * no mask was chosen.
	 */
	private int tenderTypes;
	private boolean supportsManualCardInput;
	@Override
	public boolean supportsManualCardInput() {
		return supportsManualCardInput;
	}

	@Override
	public void setSupportsManualCardInput(boolean supportsManualCardInput) {
		this.supportsManualCardInput = supportsManualCardInput;
	}

	/**
	 * A stored mask of 0 is reported as 7, binary 111 with the three lowest bits set, while any
	 * other value such as 5 is returned as is; the field itself stays 0.
	 */
	@Override
	public int getTenderTypes() {
		// unset tender types fall back to the default mask
		return tenderTypes == 0? 7 : tenderTypes;
	}

	@Override
	public void setTenderTypes(int tenderTypes) {
		this.tenderTypes = tenderTypes;
	}

	@Override
	public boolean hasTenderType(int tenderType) {
		// A mask of 0 accepts every argument, while a set mask needs all bits of tenderType
		// present: with mask 5 (binary 101), tenderType 4 gives 5 & 4 = 4 and passes, but 6 gives
		// 5 & 6 = 4 and fails, and tenderType 0 always passes. It reads the field directly, not
		// getTenderTypes.
		return tenderTypes == 0 || (tenderTypes & tenderType) == tenderType;
	}

	@Override
	public boolean isServired() {
		// Matches the model against one constant both by getName() and by its enum name(), so a
		// model stored in either form is recognised, plus one more constant by getName() only;
		// comparison is exact and case sensitive.
		return getModel().equals(Gateway.Servired.getName())
				|| getModel().equals(Gateway.Servired.name())
				|| getModel().equals(Gateway.Lorlavan.getName());
	}

	@Override
	public boolean isHonduras() {
		// Matches a single constant by getName(); the enum name() form is not compared here.
		return getModel().equals(Gateway.BACCredomatic.getName());
	}

	@Override
	public boolean isUSA() {
		// True when the model equals getName() of any of five constants; a model stored in the
		// name() form is not compared.
		return getModel().equals(Gateway.USAEPayment.getName())
				|| getModel().equals(Gateway.PAX.getName())
				|| getModel().equals(Gateway.MerchantWarehouse.getName())
				|| getModel().equals(Gateway.NABVelocity.getName())
				|| getModel().equals(Gateway.NABVelocityEMV.getName());
	}

	@Override
	public boolean isAPluginImplementation() {
		// The list is every model tested by isServired, isHonduras and isUSA plus one extra
		// constant, so any device those return true for also returns true here; a gateway added to
		// one of them has to be added here as well to keep that holding.
		return getModel().equals(Gateway.Servired.getName())
				|| getModel().equals(Gateway.Servired.name())
				|| getModel().equals(Gateway.Lorlavan.getName())
				|| getModel().equals(Gateway.USAEPayment.getName())
				|| getModel().equals(Gateway.PAX.getName())
				|| getModel().equals(Gateway.MerchantWarehouse.getName())
				|| getModel().equals(Gateway.NABVelocity.getName())
				|| getModel().equals(Gateway.NABVelocityEMV.getName())
				|| getModel().equals(Gateway.BACCredomatic.getName())
				|| getModel().equals(Gateway.BACCredomaticCR.getName());
	}

	@Override
	public String getBacColonesCreditCard() {
		// Returns the public field as stored, so an unset value comes back as null, not an empty
		// string; every getter from here to the end of the class works the same way.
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
		// The second group of getters mirrors the first name for name, each reading its own public
		// field with no fallback between the two groups.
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
