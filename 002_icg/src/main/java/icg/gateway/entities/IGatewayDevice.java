package icg.gateway.entities;

public interface IGatewayDevice {

	/**
	 * gets name of the device
	 * @return device name
	 */
	String getName();
	
	/**
	 * sets name of the device
	 * @param name device name
	 */
	void setName(String name);

	/**
	 * sets terminal number
	 * @param terminalNumber terminal number
	 */
	void setTerminalNumber(String terminalNumber);
	
	/**
	 * gets terminal number
	 * @return terminal number
	 */
	String getTerminalNumber();
	
	/**
	 * gets device id
	 * @return device id
	 */
	int getDeviceId();
	
	/**
	 * sets device id
	 * @param deviceId device id
	 */
	void setDeviceId(int deviceId);
	
	/**
	 * gets id of the POS where device is set
	 * @return pos id
	 */
	int getPosId();
	
	/**
	 * sets id of the POS where device is set
	 * @param postId pos id
	 */
	void setPosId(int postId);
	
	/**
	 * gets device name
	 * @return device name
	 */
	String getDeviceName();
	
	/**
	 * sets device name
	 * @param deviceName device name
	 */
	void setDeviceName(String deviceName);

	/**
	 * gets connectivity type
	 * @return  Connection type
	 */
	int getConnection();
	
	/**
	 * sets connectivity type
	 * @param connType Connection types
	 */
	void setConnection(int connType);
	
	/**
	 * gets device port
	 * @return device port
	 */
	int getPort();
	
	/**sets device port
	 * @param port device port
	 */
	void setPort(int port);
	
	/**
	 * gets device ip
	 * @return device ip
	 */
	String getIp();

	/**
	 * sets device ip
	 * @param ip device ip
	 */
	void setIp(String ip);
	
	/**
	 * get device model
	 * @return device model
	 */
	String getModel();
	
	/**
	 * sets device model
	 * @param model device model
	 */
	void setModel(String model);
	
	/**gets device password
	 * @return device password
	 */
	String getPassword();
	
	/**
	 * sets device password
	 * @param password device password
	 */

	void setPassword(String password);

	/**
	 * get device mac adress
	 * @return mac adress
	 */
	String getMacAdress();
	
	/**
	 * set device mac adress
	 * @param macAdress mac address
	 */
	void setMacAdress(String macAdress);

	/**gets tender types of the device
	 * @return The tender types
	 */
	int getTenderTypes();

	/**
	 * sets tender types, see TENDER_TYPE_* constants
	 * @param tenderTypes  tender types
	 */
	void setTenderTypes(int tenderTypes);
	
	/**
	 * check if devices allows especific tender type
	 * @param tenderType the type of tender proposed
	 * @return true if the device allows this tender type
	 */
	boolean hasTenderType(int tenderType);
	
	/**
	 * gets payment gateway commerce id
	 * @return commerceId
	 */
	String getCommerceId();
	
	/**
	 * sets payment gateway commerce id
	 * @param terminalId the commerce id
	 */
	void setCommerceId(String terminalId);

	/**
	 * gets token used for get a session on the application
	 * @return session token
	 */
	String getOperationToken();
	/**
	 * sets token used for get a session on the application
	 */
	void setOperationToken(String operationToken);
	
	/**
	 * gets user associated to this device
	 * @return user name
	 */
	String getUser();
	
	/**
	 * sets user associated to this device
	 * @param user name
	 */
	void setUser(String user);
	
	/**
	 * gets value indicating whether device allows adjust tips in the application
	 * @return true if adjust tips is allowed
	 */
	boolean canAdjustTips();
	
	/**
	 * sets value indicating whether device allows adjust tips in the application
	 * @param adjustTipsIsAllowed true if adjust tips is allowed
	 */
	void setCanAdjustTips(boolean adjustTipsIsAllowed);

	/**
	 * gets environment associated to this device
	 * @return environment
	 */
	int getEnvironment();

	/**
	 * sets environment associated to this device
	 * @param integer environment, see ENV_* constants
	 */
	void setEnvironment(int integer);
	
	/**
	 * gets serviceId
	 * @return a value identifier for different services
	 */
	String getServiceId();
	
	/**
	 * sets serviceId, where a ServiceId means a especific service code
	 * @param serviceId the id of a especific service id
	 */
	void setServiceId(String serviceId);
	
	String getServiceKey();
	void setServiceKey(String serviceKey);
	
	String getSourceKey();
	void setSourceKey(String sourceKey);

	String getCommerceName();
	void setCommerceName(String commerceName);

	String getCommerceCode();
	void setCommerceCode(String commerceCode);

	/**
	 * gets signature input associated to this device
	 * @return signature input
	 */
	int getSignatureInput();

	/**
	 * sets signature input associated to this device
	 * @param integer signature input type, see SIGNATURE_* constants
	 */
	void setSignatureInput(int integer);
	
	/**
	 * gets pin associated to this device
	 * @return pin
	 */
	String getPin();

	/**
	 * sets pin associated to this device
	 * @param pin pin
	 */
	void setPin(String pin);
	
	
	/**
	 * Sets SupportsManualCardInput
	* */
	void setSupportsManualCardInput(boolean supportsManualCardInput); 
	
	
	/**
	 * Gets SupportsManualCardInput
	 * */
	boolean supportsManualCardInput();
	
	
	/**
	 * Gets KeyboardInput
	 * */
	boolean getKeyboardInput();
	
	
	/**
	 * sets KeyboardInput
	 * */
	void setKeyboardInput(boolean keyboardInput);
	
	String getCommercePhoneNumber();

	void setCommercePhoneNumber(String commercePhoneNumber);

	String getCommerceEmail();

	void setCommerceEmail(String commerceEmail);
	
	
	int getTipInput();
	void setTipInput(int tipInput);
	
	boolean isAPluginImplementation();

	double getTipPercentage1();

	void setTipPercentage1(double tipPercentage1);

	double getTipPercentage2();

	void setTipPercentage2(double tipPercentage2);

	double getTipPercentage3();

	void setTipPercentage3(double tipPercentage3);
	
	String getBacDollarsTasaCeroTresMeses();

	String getBacDollarsTasaCeroSeisMeses();

	String getBacDollarsTasaCeroDoceMeses();

	String getBacDollarsTasaCeroDiezMeses();

	String getBacDollarsMinicuotaDieciochoMeses();

	String getBacDollarsMinicuotaVeinticuatroMeses();

	String getBacDollarsMinicuotaTreintaiseisMeses();

	String getBacDollarsMinicuotaDoceMeses();

	String getBacDollarsCreditCard();

	String getBacDollarsGanePremios();
	
	
	
	
	String getBacColonesTasaCeroTresMeses();

	String getBacColonesTasaCeroSeisMeses();

	String getBacColonesTasaCeroDoceMeses();

	String getBacColonesTasaCeroDiezMeses();

	String getBacColonesMinicuotaDieciochoMeses();

	String getBacColonesMinicuotaVeinticuatroMeses();

	String getBacColonesMinicuotaTreintaiseisMeses();

	String getBacColonesMinicuotaDoceMeses();

	String getBacColonesCreditCard();

	String getBacColonesGanePremios();
	
	boolean isHonduras();	
	boolean isServired();	
	boolean isUSA();	
	
	int ENV_REAL = 0;
	int ENV_INTEGRATION = 1;
	int ENV_CCAL = 2;
	int ENV_DEVELOPMENT = 3;
		
	int SIGNATURE_IN_RECEIPT = 0;
	int SIGNATURE_IN_SCREEN = 1;
	

	int TENDER_TYPE_ALL = 0;
	int TENDER_TYPE_CREDIT = 1;
	int TENDER_TYPE_DEBIT = 2;
	int TENDER_TYPE_EBT = 4;
	

	int TIP_NONE = 0;
	int TIP_BEFORE_PAYMENT = 1;
	int TIP_AFTER_PAYMENT = 2;
	
	String getApplicationProfileId();
	void setApplicationProfileId(String applicationProfileId);

	String getAgentBank();
	void setAgentBank(String agentBank);
	
	void setClientIP(String clientIP);
	String getClientIP();
	boolean isTransparentLoginEnabled();
	void setTransparentLoginEnabled(boolean transparentLoginEnabled);
	
	String getTransparentLoginToken();

	boolean allowNegativeSales();
	void setTransparentLoginToken(String transparentLoginToken);

}
