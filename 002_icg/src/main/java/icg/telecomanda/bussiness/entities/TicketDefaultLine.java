/*
 * Holds one default ticket line: a product id, a unit count and a per-guest flag, each set either
 * through a setter or through a with method that returns this same instance for chaining.
 */
package icg.telecomanda.bussiness.entities;

public class TicketDefaultLine extends BaseEntity {
	private static final long serialVersionUID = 882652344667497388L;
	
	private int productId;
	private float unit;
	private boolean perGuest;
	
	public TicketDefaultLine()
	{
		this.productId = -1;
		this.unit = 1;
		this.perGuest = false;
	}

	public int getProductId()
	{
		return this.productId;
	}
	
	public void setProductId(int value)
	{
		this.productId = value;
	}
	
	/**
	 * Changes this object rather than a copy, so chained calls all act on one line.
	 */
	public TicketDefaultLine withProductId(int value)
	{
		this.productId = value;
		return this;
	}
	
	/**
	 * Units are a float, so fractional amounts such as 0.5 can be stored.
	 */
	public float getUnits()
	{
		return this.unit;
	}
	
	public void setUnits(float value)
	{
		this.unit = value;
	}
	
	public TicketDefaultLine withUnits(float value)
	{
		this.unit = value;
		return this;
	}
	
	public boolean isPerGuest()
	{
		return this.perGuest;
	}
	
	public void setPerGuest(boolean value)
	{
		this.perGuest = value;
	}
	
	public TicketDefaultLine withPerGuest(boolean value)
	{
		this.perGuest = value;
		return this;
	}
}
