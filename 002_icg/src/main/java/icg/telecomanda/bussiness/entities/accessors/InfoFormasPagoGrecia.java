/*
 * Holds a configuration record together with a list of FormaPagoGrecia entries, three money
 * amounts and a loaded flag, all exposed through plain getter and setter pairs. The full
 * constructor stores each argument exactly as given, so nulls stay null and the list is the
 * caller's own object. The no-arg constructor instead fills every string with an empty value,
 * every amount with 0.0, loaded with false and the list with a new empty ArrayList, so its getters
 * start out non-null. Nothing here computes or checks anything, and no setter depends on any
 * other, so the calls can come in any order.
 */
package icg.telecomanda.bussiness.entities.accessors;

import icg.telecomanda.bussiness.entities.BaseEntity;
import icg.telecomanda.bussiness.entities.FormaPagoGrecia;

import java.util.ArrayList;
import java.util.List;

public class InfoFormasPagoGrecia extends BaseEntity
{
	private static final long serialVersionUID = 6346530681097703075L;
	
	/**
	 * False after the no-arg constructor; it only changes through setloaded or the full
	 * constructor, and nothing in this class sets it from the other fields.
	 */
	private boolean loaded;
	private String companybranch;
	private String invoiceType;
	private String urlParocho;
	private String apiKeyParocho;
	private String userParocho;
	private String passwordParocho;
	private String externalSystemId;
	private String issuerVatNumber;
	/**
	 * The constructor and setter store the list reference itself and the getter hands that same
	 * reference back, so additions made by any holder are seen by every other holder.
	 */
	private List<FormaPagoGrecia> formasPagoGrecia;
	/**
	 * The three amounts are stored independently: setting totalValue does not update vatAmount or
	 * netValue, and no method derives one from the others.
	 */
	private double totalValue;
	private double vatAmount;
	private double netValue;
	
	
	public void setCompanybranch(String companybranch)
	{
		this.companybranch = companybranch;
	}
	public String getCompanybranch()
	{
		return companybranch;
	}
	
	public void setloaded(boolean loaded)
	{
		this.loaded = loaded;
	}
	public boolean getloaded()
	{
		return loaded;
	}
	
	public void seturlParocho(String urlParocho)
	{
		this.urlParocho = urlParocho;
	}
	public String geturlParocho()
	{
		return urlParocho;
	}
	
	public void setapiKeyParocho(String apiKeyParocho)
	{
		this.apiKeyParocho = apiKeyParocho;
	}
	public String getapiKeyParocho()
	{
		return apiKeyParocho;
	}
	
	public void setuserParocho(String userParocho)
	{
		this.userParocho = userParocho;
	}
	public String getuserParocho()
	{
		return userParocho;
	}
	
	public void setpasswordParocho(String passwordParocho)
	{
		this.passwordParocho = passwordParocho;
	}
	public String getpasswordParocho()
	{
		return passwordParocho;
	}
	
	public void setexternalSystemId(String externalSystemId)
	{
		this.externalSystemId = externalSystemId;
	}
	public String getexternalSystemId()
	{
		return externalSystemId;
	}
	
	public void setissuerVatNumber(String issuerVatNumber)
	{
		this.issuerVatNumber = issuerVatNumber;
	}
	public String getissuerVatNumber()
	{
		return issuerVatNumber;
	}
	
	public void settotalValue(double totalValue)
	{
		this.totalValue = totalValue;
	}
	public double gettotalValue()
	{
		return totalValue;
	}
	
	public void setvatAmount(double vatAmount)
	{
		this.vatAmount = vatAmount;
	}
	public double getvatAmount()
	{
		return vatAmount;
	}
	
	public void setnetValue(double netValue)
	{
		this.netValue = netValue;
	}
	public double getnetValue()
	{
		return netValue;
	}
	
	
	
	
	
	
	public void setInvoiceType(String invoiceType)
	{
		this.invoiceType = invoiceType;
	}
	public String getInvoiceType()
	{
		return invoiceType;
	}
	
	/**
	 * Passing null here replaces the empty list created by the no-arg constructor, after which
	 * getFormasPagoGrecia returns null.
	 */
	public void setFormasPagoGrecia(List<FormaPagoGrecia> formasPagoGrecia)
	{
		this.formasPagoGrecia = formasPagoGrecia;
	}
	public List<FormaPagoGrecia> getFormasPagoGrecia()
	{
		return formasPagoGrecia;
	}
	
	
	
	
	
	/**
	 * Copies all thirteen arguments straight into the fields with no defaulting, unlike the no-arg
	 * constructor below.
	 */
	public InfoFormasPagoGrecia(String companybranch, String invoiceType, String urlParocho, String apiKeyParocho, String userParocho, String passwordParocho, String externalSystemId
					          , String issuerVatNumber, double totalValue, double vatAmount, double netValue, 
					          List<FormaPagoGrecia> formasPagoGrecia, boolean loaded)
	{
		this.companybranch = companybranch;
		this.invoiceType = invoiceType;
		this.formasPagoGrecia = formasPagoGrecia;
		this.urlParocho = urlParocho;
		this.apiKeyParocho = apiKeyParocho;
		this.userParocho = userParocho;
		this.passwordParocho = passwordParocho;
		this.externalSystemId = externalSystemId;
		this.issuerVatNumber = issuerVatNumber;
		this.totalValue = totalValue;
		this.vatAmount = vatAmount;
		this.netValue = netValue;
		this.loaded = loaded;
	}
	
	/**
	 * Gives every reference field a non-null default, so a freshly built instance can be read
	 * without null checks until a setter is passed null.
	 */
	public InfoFormasPagoGrecia()
	{
		this.loaded = false;
		this.companybranch = "";
		this.invoiceType = "";
		this.formasPagoGrecia = new ArrayList<FormaPagoGrecia>();
		this.urlParocho = "";
		this.apiKeyParocho = "";
		this.userParocho = "";
		this.passwordParocho = "";
		this.externalSystemId = "";
		this.issuerVatNumber = "";
		this.totalValue = 0.0;
		this.vatAmount = 0.0;
		this.netValue = 0.0;
	}
}
