/*
 * A TicketLine whose description and price come from its own settable fields instead of the
 * parent's getters, with the total computed from that price. Price starts null, so setPrice must
 * run before getTotalLinePrice.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.entities.tools.Amount;

import java.math.BigDecimal;

public class MutableTicketLine extends TicketLine
{
	private static final long serialVersionUID = 5905473027095047552L;
	
	private String description;
	private Amount price;
	
	public MutableTicketLine()
	{
		super();
		description = "";
		price = null;
	}
	
	@Override
	public String getDescription() 
	{
		return description;
	}
	
	public void setDescription(String description) 
	{
		this.description = description;
	}
	
	@Override
	public Amount getPrice() 
	{
		return price;
	}
	
	public void setPrice(Amount price) 
	{
		this.price = price;
	}
	
	@Override
	public MutableTicketLine withUnits(double units)
	{
		setUnits(units, 1, 1);
		return this;
	}
	
	/**
	 * Total is (price minus discount percent of price) times units: price 10, discount 20 and 3
	 * units give (10 − 2) × 3 = 24.
	 */
	@Override
	public Amount getTotalLinePrice()
	{
    	BigDecimal mult = new BigDecimal( getUnits() );
    	Amount discount = new Amount ( getDiscount() * price.doubleValue() / 100.0 );
    	return price.subtract(discount).multiply(mult);
	}
	
	@Override
	public TicketLine clone() 
	{
		MutableTicketLine l = new MutableTicketLine();
		clone (l);
		return l;
	}	
	
	/**
	 * Fills the base state through the parent's copy routine, then copies the two local fields;
	 * the copy shares the same Amount object for price.
	 */
	protected void clone (MutableTicketLine l)
	{
		super.clone(l);
		l.description = this.description;
		l.price = this.price;
	}	
}
