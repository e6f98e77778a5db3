/*
 * One row of a service-type list. A row is either a title row (olTitulo, the default) or tied to a
 * TicketLine, with a description and a selection flag. When a line is attached, its delivery type
 * is recorded as the initial service type so later changes can be compared against it.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.types.ETipoServicioLineType;

public class TipoServicioTicketLine extends BaseEntity {
	private static final long serialVersionUID = -2219380425097457322L;
	private TicketLine Line;
	private String Description;
	private ETipoServicioLineType TipoLinea; 
    private int InitialTipoServicio;
    private boolean Selected;
    
    /**
     * Selected is not set here, so it starts as false.
     */
    public TipoServicioTicketLine() {
    	this.setTipoLinea(ETipoServicioLineType.olTitulo);
    	this.setLine(null);
    	this.setDescription("");
    	this.setInitialTipoServicio(0);
    }

	public TicketLine getLine() {
		return Line;
	}

	/**
	 * A non-null line replaces InitialTipoServicio with its getTipoDelivery(), so
	 * setInitialTipoServicio must be called after setLine or its value is lost; a null line leaves
	 * the old value in place.
	 */
	public void setLine(TicketLine line) {
		Line = line;
		if (line != null) this.InitialTipoServicio = line.getTipoDelivery();
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public ETipoServicioLineType getTipoLinea() {
		return TipoLinea;
	}

	public void setTipoLinea(ETipoServicioLineType tipoLinea) {
		TipoLinea = tipoLinea;
	}	
	
	public int getInitialTipoServicio() {
		return InitialTipoServicio;
	}

	public void setInitialTipoServicio(int initialTipoServicio) {
		InitialTipoServicio = initialTipoServicio;
	}	
	
	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
		Selected = selected;
	}	
}
