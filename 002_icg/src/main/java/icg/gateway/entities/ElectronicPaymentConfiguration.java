/*
 * Groups settings a payment gateway integration may read, from credentials and pin pad connection
 * to bac-prefixed per-currency plan values, as public mutable fields with no logic. Callers fill
 * the fields directly; unset fields keep the Java defaults of null, 0 and false.
 */
package icg.gateway.entities;

import android.app.Activity;

public class ElectronicPaymentConfiguration {

    /**
     * Values for the environment field; since int fields default to 0, a configuration that never
     * sets environment reads as ENV_REAL.
     */
    public static final int ENV_REAL = 0;
    public static final int ENV_INTEGRATION = 1;
    public static final int ENV_CCAL = 2;
    public static final int ENV_DEVELOPMENT = 3;

    // Pin pad connection types
    public static final int BLUETOOTH_CONNECTION = 2;
    /**
     * Values for deviceConnection; there is no constant for 0 or 1, so a deviceConnection left at
     * its default 0 matches neither.
     */
    public static final int USB_CONNECTION = 3;

	/**
	 * Android Activity reference, kept for as long as this configuration object is reachable.
	 */
	public Activity activity;
	
	public String description;
	public String serviceId;
	public String identityToken;
	public String merchantId;
	public String terminal;
	public String pin;
	
	public String applicationProfileId;
	public String commerceCode;
	public String gatewayUser;
	public String gatewayPassword;
	public String gatewayName;
	
	public String commerceName;

	// PIN Pad connection properties
	public int deviceConnection;
	public String deviceName;
	public String pinPadIP;
	public String pinPadPort;
	public String internalStoragePath;
	public boolean supportsManualCardInput;

	/* Environment configuration variables */
	public int environment;
	public boolean canAdjustTips;
	public boolean allowNegativeSales;

    // The Merchant Profile Id
    public String merchantProfileId;
    public String serviceKey;

    public String sourceKey;

    public String appLicense;

	public String commerceEmail;
	public String commercePhone;

    /* Properties for BAC Payment gateway */
	public String bacColonesCreditCard;
	public String bacColonesTasaCeroTresMeses;
	public String bacColonesTasaCeroSeisMeses;
	public String bacColonesTasaCeroDoceMeses;
	public String bacColonesTasaCeroDiezMeses;
	public String bacColonesMinicuotaDoceMeses;
	public String bacColonesMinicuotaDieciochoMeses;
	public String bacColonesMinicuotaVeinticuatroMeses;
	public String bacColonesTreintaiseisMeses;
	public String bacColonesGanePremios;
	
	/**
	 * Dollar counterparts of the colones plan fields above, one string per plan.
	 */
	public String bacDollarsCreditCard;
	public String bacDollarsTasaCeroTresMeses;
	public String bacDollarsTasaCeroSeisMeses;
	public String bacDollarsTasaCeroDoceMeses;
	public String bacDollarsTasaCeroDiezMeses;
	public String bacDollarsMinicuotaDoceMeses;
	public String bacDollarsMinicuotaDieciochoMeses;
	public String bacDollarsMinicuotaVeinticuatroMeses;
	public String bacDollarsMinicuotaTreintaiseisMeses;
	public String bacDollarsGanePremios;
	
	public String agentBank;

	public boolean isTransparentLoginEnabled;
	public String transparentLoginToken;
	public String transparentLoginDescription;

	public String clientIP;
}
