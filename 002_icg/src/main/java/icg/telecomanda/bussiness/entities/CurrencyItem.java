/*
 * Holds one currency entry as text fields plus two flags, with a getter and setter for each.
 * Nothing here parses or computes amounts, rates or commissions, so any arithmetic or formatting
 * belongs to the code that fills or reads the item.
 */
package icg.telecomanda.bussiness.entities;

public class CurrencyItem extends BaseEntity
{
	private static final long serialVersionUID = 4703626762574274913L;
	
	private String amountAsString;
	private String currency;
	private String mainCurrency;
	private String commission;
	private String exchangeRate;
	private String exchangeRateWithCommission;
	private String nameEntAct;
	private String operationDate;

	private boolean isMainCurrency;
	private boolean isSelected;
	
	/**
	 * Starts every text field as an empty string and both flags as false, so a new item's text
	 * getters return "" rather than null until a setter stores something else.
	 */
	public CurrencyItem()
	{
		this.setAmountAsString("");
		this.setCurrency("");
		this.setMainCurrency("");
		this.setCommission("");
		this.setExchangeRate("");
		this.setExchangeRateWithCommission("");
		this.setNameEntAct("");
		this.setOperationDate("");
		// Calls the boolean overload of setMainCurrency, which sets the isMainCurrency flag,
		// unlike the String call above, which sets the mainCurrency text.
		this.setMainCurrency(false);
		this.setSelected(false);
	}
	
	public String getAmountAsString()
	{
		return amountAsString;
	}
	
	public void setAmountAsString(String amountAsString)
	{
		this.amountAsString = amountAsString;
	}
	
	public String getCurrency()
	{
		return currency;
	}
	
	public void setCurrency(String currency)
	{
		this.currency = currency;
	}
	
	public String getMainCurrency()
	{
		return mainCurrency;
	}
	
	public void setMainCurrency(String mainCurrency)
	{
		this.mainCurrency = mainCurrency;
	}

	public String getCommission()
	{
		return commission;
	}
	
	public void setCommission(String commission)
	{
		this.commission = commission;
	}
	
	public String getExchangeRate()
	{
		return exchangeRate;
	}
	
	public void setExchangeRate(String exchangeRate)
	{
		this.exchangeRate = exchangeRate;
	}
	
	public String getExchangeRateWithCommission()
	{
		return exchangeRateWithCommission;
	}
	
	public void setExchangeRateWithCommission(String exchangeRateWithCommission)
	{
		this.exchangeRateWithCommission = exchangeRateWithCommission;
	}
	
	public String getNameEntAct()
	{
		return nameEntAct;
	}
	
	public void setNameEntAct(String nameEntAct)
	{
		this.nameEntAct = nameEntAct;
	}
	
	public String getOperationDate()
	{
		return operationDate;
	}
	
	public void setOperationDate(String operationDate)
	{
		this.operationDate = operationDate;
	}
	
	public boolean isMainCurrency()
	{
		return isMainCurrency;
	}
	
	/**
	 * Shares its name with the String setter; Java picks this overload by argument type, and it
	 * writes only the flag read by isMainCurrency.
	 */
	public void setMainCurrency(boolean isMainCurrency)
	{
		this.isMainCurrency = isMainCurrency;
	}
	
	public boolean isSelected()
	{
		return isSelected;
	}
	
	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}
}
