/*
 * Builds a compact summary of one ticket line for display. Label, price, total, units and order
 * are copied from a TicketLine or set one at a time. Setters and chainable with-methods write the
 * same fields.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.entities.tools.Amount;

public class TicketBrief {
	
	private double units = 0.0;
	private String unitsStr = "";		
	private String itemLabel  = "";
	private Amount totalEntryPrice = new Amount();
	/**
	 * Kept as an already formatted string, unlike totalEntryPrice, which stays an Amount.
	 */
	private String itemPrice = "";
    private int orden = 0;
	
	public TicketBrief(){ }
	
	/**
	 * Delegates to setLine, so ticketLine must be non-null.
	 */
	public TicketBrief(TicketLine ticketLine){
		setLine(ticketLine);
	}
	
	public double getUnits(){
		return this.units;
	}
	
	public void setUnits(double unitsVal){
		this.units = unitsVal;
	}

	/**
	 * Each with-method sets the same field as its setter and returns this for chaining.
	 */
	public TicketBrief withUnits(double unitsVal){
		this.units = unitsVal;
		return this;
	}

	public String getUnitsStr(){
		return this.unitsStr;
	}
	
	public void setUnitsStr(String unitsStr){
		this.unitsStr = unitsStr;
	}

    public TicketBrief withUnitsStr(String unitsStr){
		this.unitsStr = unitsStr;
        return this;
	}

	public String getItemLabel(){
		return this.itemLabel;
	}
	
	public void setItemLabel(String itemLabel){
		this.itemLabel = itemLabel;
	}

    public TicketBrief withItemLabel(String itemLabel){
		this.itemLabel = itemLabel;
        return this;
	}

	/**
	 * Despite its name, this returns the stored Amount object, not a formatted string.
	 */
	public Amount getFormatedTotalEntryPrice(){
		return this.totalEntryPrice;
	}
	
	public void setTotalEntryPrice(Amount total){
		this.totalEntryPrice = total;
	}

    public TicketBrief withTotalEntryPrice(Amount total){
		this.totalEntryPrice = total;
        return this;
	}

	public String getFormatedItemPrice(){
		return this.itemPrice;		
	}
	
	/**
	 * Formats through format, so a null price becomes an empty string.
	 */
	public void setItemPrice(Amount itemPrice){
		this.itemPrice = format(itemPrice);
	}

    public TicketBrief withItemPrice(Amount itemPrice){
		this.itemPrice = format(itemPrice);
        return this;
	}

	
	/**
	 * Maps null to "" so itemPrice is never null when set through this class.
	 */
	private static final String format(Amount price){
		if (price == null)
			return "";
		return price.toString();
	}
	
	/**
	 * unitsStr is rebuilt from the line's units with String.valueOf, so no rounding or locale
	 * formatting applies.
	 */
	public void setLine(TicketLine ticketLine){
		setItemLabel(ticketLine.getDescription());
		setItemPrice(ticketLine.getPrice());
		setTotalEntryPrice(ticketLine.getTotalLinePrice());
		setUnits(ticketLine.getUnits());
        setOrden(ticketLine.getOrden());
        setUnitsStr(String.valueOf(ticketLine.getUnits()));
	}


	public int getOrden() {
		return orden;
	}

	public void setOrden(int orden) {
		this.orden = orden;
	}

    public TicketBrief withOrden(int orden) {
        this.orden = orden;
        return this;
    }
}
