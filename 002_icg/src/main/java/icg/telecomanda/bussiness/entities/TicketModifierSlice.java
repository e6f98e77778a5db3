/*
 * Holds the ticket lines that belong to one ESlice of a modifier. The ESlice is fixed when the
 * object is built, while the line list can be replaced. The lines field is never null, because
 * null arguments are turned into an empty list.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.types.ESlice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketModifierSlice implements Serializable {
	private static final long serialVersionUID = 5087362793149883858L;
	private List<TicketLine> lines = new ArrayList<TicketLine>();
	private final ESlice slice;
	
	public ESlice getSlice() {
		return slice;
	}
	
	public TicketModifierSlice(ESlice slice) {
		this.slice = slice;
	}
	
	/**
	 * Returns the live list, so lines added through it become part of this slice.
	 */
	public List<TicketLine> getLines() {
		return lines;
	}
	
	public void setLines(List<TicketLine> lines) {
		this.lines = lines == null ? new ArrayList<TicketLine>() : lines;
	}
	
	public TicketModifierSlice withLines(List<TicketLine> lines) {
		this.lines = lines == null ? new ArrayList<TicketLine>() : lines;		
		return this;
	}
	
	/**
	 * The divisor comes from the ESlice value, not from the lines held here.
	 */
	public int getDividePriceBy() {
		return slice.getDividePriceBy();
	}
	
	@Override
	public TicketModifierSlice clone() {
		TicketModifierSlice clone = new TicketModifierSlice(this.slice);
		this.clone(clone);
		return clone;
	}
	
	/**
	 * The constructor used by clone() already copies slice; this part gives the copy its own list
	 * filled with a clone of every line.
	 */
	protected void clone(TicketModifierSlice clone) {
		clone.lines = new ArrayList<TicketLine>(this.lines.size());
		for (TicketLine line : lines)
			clone.lines.add(line.clone());
	}

	/**
	 * Equal only for the same ESlice and the same number of lines, where each pair at the same
	 * position passes TicketLine.isSameLine; order matters.
	 */
	@Override
	public boolean equals(Object obj) {		
		if (!(obj instanceof TicketModifierSlice))
			return false;
	
		var slice = (TicketModifierSlice)obj;
		if (this.slice != slice.slice)
			return false;
		
		if (lines.size() != slice.lines.size())
			return false;
		
		for (int i = 0; i < lines.size(); i++)		
			if (!lines.get(i).isSameLine(slice.lines.get(i)))
				return false;
		
		return true;
	}
}
