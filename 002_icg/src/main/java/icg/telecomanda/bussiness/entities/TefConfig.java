/*
 * Holds an electronic payment configuration: type codes, gateway user, password and codes, the
 * configured devices, payment and parameter lists, plus the ElectronicPayment and Servired
 * instances in use. The constructor runs injection, sets defaults and writes localized messages
 * into static fields of ElectronicPayment. Every new instance therefore overwrites those shared
 * texts. A device is chosen by index: setDeviceTefConfig(String) finds the index of a device by
 * name, setDeviceTefSelected stores it, and getDeviceTefSelected returns that list entry.
 */
package icg.telecomanda.bussiness.entities;

import icg.android.devices.gateway.Servired;
import icg.common.guice.InjectorAccess;
import icg.gateway.management.ElectronicPayment;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.List;

public class TefConfig extends BaseEntity
{
    private static final long serialVersionUID = 3682907078700220416L;

    private int tipo;
	private int tipoTef;
	private String gatewayUser;
	private String gatewayPassword;
	private String commerceCode;
	private int deviceTef;
	private List<DeviceTefConfig> deviceTefConfig = new ArrayList<DeviceTefConfig>();
	private List<PaymentsTefConfig> paymentsTefConfig = new ArrayList<PaymentsTefConfig>();
	private ElectronicPayment ePayment = null;
	/**
	 * Defaults to true and is not reset by clear().
	 */
	private boolean printCommerce = true;
	private List<ParamsTefConfig> paramsTefConfig = new ArrayList<ParamsTefConfig>();

	private Servired gateway = null;
	private int timeOut;
	private String terminalCode;
	private int orderComprobante;
	private int companyCode;	
	private String description;
	private int environment;



	public TefConfig()
	{
		InjectorAccess.inject(this);
		// Boxed once and passed to the Integer setters, which unbox it into the int fields.
		Integer integerPar = 0;
		setTipo(integerPar);

		setTipoTef(integerPar);

		setEnvironment(0);
		setGatewayUser("");
		setGatewayPassword("");
		setCommerceCode("");
		setDeviceTefSelected(0);
		setTimeOut(0);
		setTerminalCode("");
		setOrderComprobante(0);
		setCompanyCode(0);
		setDescription("");

		// These are static fields, so the texts set here apply to every user of ElectronicPayment,
		// not only to this instance.
		ElectronicPayment.CONFIGURATION_ERROR = Messages.messages.getString("ElectronicPaymentConfigurationError");
		ElectronicPayment.FOLLOW_STEPS_BELOW = Messages.messages.getString("ElectronicPaymentFollowStepsBelow");
		ElectronicPayment.STARTING_TRANSACTION = Messages.messages.getString("ElectronicPaymentStartingTransaction");
	}

	public Integer getTipo()
	{
		return tipo;
	}

	public void setTipo(Integer tipo)
	{
		this.tipo = tipo;
	}

	public Integer getTipoTef()
	{
		return tipoTef;
	}

	public void setTipoTef(Integer tipoTef)
	{
		this.tipoTef = tipoTef;
	}

	public String getGatewayUser()
	{
		return gatewayUser;
	}

	public void setGatewayUser(String gatewayUser)
	{
		this.gatewayUser = gatewayUser;
	}

	public String getGatewayPassword()
	{
		return gatewayPassword;
	}

	public void setGatewayPassword(String gatewayPassword)
	{
		this.gatewayPassword = gatewayPassword;
	}

	public String getCommerceCode()
	{
		// A null code, possible only after setCommerceCode(null), is returned as an empty string.
		return (commerceCode == null) ? "" : commerceCode;
	}

	public void setCommerceCode(String commerceCode)
	{
		this.commerceCode = commerceCode;
	}

	public List<DeviceTefConfig> getDeviceTefConfig()
	{
		return deviceTefConfig;
	}

	public void setDeviceTefConfig(List<DeviceTefConfig> deviceTefConfig)
	{
		this.deviceTefConfig = deviceTefConfig;
	}

	public List<PaymentsTefConfig> getPaymentsTefConfig()
	{
		return paymentsTefConfig;
	}

	public void setPaymentsTefConfig(List<PaymentsTefConfig> paymentsTefConfig)
	{
		this.paymentsTefConfig = paymentsTefConfig;
	}

	public List<ParamsTefConfig> getParamsTefConfig()
	{
		return paramsTefConfig;
	}

	public void setParamsTefConfig(List<ParamsTefConfig> paramsTefConfig)
	{
		this.paramsTefConfig = paramsTefConfig;
	}

	public int getEnvironment()
	{
		return environment;
	}

	public void setEnvironment(int environment)
	{
		this.environment = environment;
	}

	public String getAppLicense()
	{
		// Environments 0, 1 and 3 each have their own fixed license string; 2 and any other value
		// give an empty string.
		switch (environment)
		{
		case 0:
			return "APP_LICENSE_ENV0_PLACEHOLDER";
		case 1:
			return "APP_LICENSE_ENV1_PLACEHOLDER";			
		case 3:		
			return "APP_LICENSE_ENV3_PLACEHOLDER";
		default:
			return "";
		}
	}

	/**
	 * The list must not be empty and the stored index must be in range, or List.get throws
	 * IndexOutOfBoundsException. existDeviceTefSelected checks only that the list is not empty.
	 */
	public DeviceTefConfig getDeviceTefSelected()
	{	
		return getDeviceTefConfig().get(deviceTef);
	}	

	/**
	 * True whenever at least one device is configured; it does not check the stored index.
	 */
	public boolean existDeviceTefSelected()
	{	
		return !getDeviceTefConfig().isEmpty();
	}	

	public void setDeviceTefSelected(int deviceTef)
	{
		this.deviceTef = deviceTef;
	}

	/**
	 * Returns the index of the first device whose name matches ignoring case, e.g. "dev" matches
	 * "DEV" at position 2 and gives 2. It returns 0 when nothing matches, the same as a match on
	 * the first entry, and it does not store the index itself.
	 */
	public int setDeviceTefConfig(String strDevice)
	{
		int result = 0;
		int i = 0;
		for(DeviceTefConfig deviceTef : deviceTefConfig)
		{
			if (deviceTef.getDeviceName().equalsIgnoreCase(strDevice))
			{
				result = i;
				break;
			}
			i++;
		}
		return result;
	}

	/**
	 * Lists are emptied in place, so a list handed earlier to a setter is emptied too.
	 * companyCode, printCommerce, ePayment and gateway keep their current values.
	 */
	public void clear()
	{
		setTipo(0);
		setTipoTef(0);
		setEnvironment(0);
		setGatewayUser("");
		setGatewayPassword("");
		setCommerceCode("");
		setDeviceTefSelected(0);
		getDeviceTefConfig().clear();
		setTimeOut(0);
		setTerminalCode("");
		setOrderComprobante(0);
		setDescription("");

		paymentsTefConfig.clear();
		paramsTefConfig.clear();
	}

	public ElectronicPayment getePayment()
	{
		return ePayment;
	}

	public void setePayment(ElectronicPayment ePayment)
	{
		this.ePayment = ePayment;
	}

	public Servired getGateway()
	{
		return gateway;
	}

	public void setGateway(Servired gateway)
	{
		this.gateway = gateway;
	}

	public boolean isPrintCommerce()
	{
		return printCommerce;
	}

	public void setPrintCommerce(boolean printCommerce)
	{
		this.printCommerce = printCommerce;
	}

	public int getTimeOut()
	{
		return timeOut;
	}

	public void setTimeOut(int timeOut)
	{
		this.timeOut = timeOut;
	}

	public String getTerminalCode()
	{
		return terminalCode;
	}

	public void setTerminalCode(String terminalCode)
	{
		this.terminalCode = terminalCode;
	}

	public int getOrderComprobante()
	{
		return orderComprobante;
	}

	public void setOrderComprobante(int orderComprobante)
	{
		this.orderComprobante = orderComprobante;
	}

	public int getCompanyCode()
	{
		return companyCode;
	}

	public void setCompanyCode(int companyCode)
	{
		this.companyCode = companyCode;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

}
