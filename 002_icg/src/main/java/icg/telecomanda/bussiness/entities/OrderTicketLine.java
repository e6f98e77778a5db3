/*
 * Wraps a TicketLine for an order view, adding a line type, an optional parent line, a description
 * and print and selection flags. Setting the wrapped line also copies that line's current order
 * into InitialOrder, so the two match unless setInitialOrder is called afterwards.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.types.EOrderLineType;

public class OrderTicketLine extends BaseEntity{

	private static final long serialVersionUID = -2219380425097457322L;
	/**
	 * Holds the wrapped line's getOrden() value from the moment setLine received a non-null line,
	 * and 0 by default.
	 */
	private int InitialOrder;
	private EOrderLineType TipoLinea;
	private TicketLine Line;
	private TicketLine ParentLine; //referencia a la linea padre
	private String Description;
	private boolean Print;
	private boolean Selected;

	public OrderTicketLine()
	{
		// The object starts as a title line with no ticket line. setLine(null) leaves InitialOrder
		// untouched, which is why setInitialOrder(0) sets it explicitly afterwards.
		setTipoLinea(EOrderLineType.olTitulo);
		setLine(null);
		setParentLine(null);
		setDescription("");
		setInitialOrder(0);
		setPrint(false);
		setSelected(false);
	}

	public TicketLine getLine()
	{
		return Line;
	}

	public void setLine(TicketLine value)
	{
		this.Line = value;
		
		// A null value clears Line but keeps the old InitialOrder. A non-null value overwrites it:
		// a line whose getOrden() is 3 sets InitialOrder to 3.
		if (value!=null)
			this.InitialOrder = value.getOrden();
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}	
	
	public EOrderLineType getTipoLinea() {
		return TipoLinea;
	}

	public void setTipoLinea(EOrderLineType tipoLinea) {
		this.TipoLinea = tipoLinea;
	}

	public int getInitialOrder() {
		return InitialOrder;
	}

	public void setInitialOrder(int initialOrder) {
		this.InitialOrder = initialOrder;
	}

	public TicketLine getParentLine()
	{
		return ParentLine;
	}

	public void setParentLine(TicketLine value)
	{
		this.ParentLine = value;
	}
	public boolean getPrint()
	{
		return Print;
	}

	public void setPrint(boolean value)
	{
		this.Print = value;
	}
	
	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
		Selected = selected;
	}
}
