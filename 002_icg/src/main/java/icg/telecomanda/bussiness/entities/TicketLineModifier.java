/*
 * Holds one modifier's id, description, flags and order, plus groups of ticket lines keyed by
 * ESlice. Only slices that currently hold lines count for equality and hashing, so modifierId,
 * description, hasSlices and order never affect equals or hashCode. clone makes a deep copy in
 * which every slice and its lines are cloned. The hash is worked out again on each hashCode
 * call.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.types.ESlice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class TicketLineModifier implements Serializable {
	private static final long serialVersionUID = -7234171220545210904L;
	private int modifierId = -1;
	private String description = "";
	private boolean hasSlices = false;
	private int order = -1;
	/**
	 * EnumMap allows at most one slice per ESlice key; a later put for the same key replaces the
	 * earlier slice.
	 */
	private Map<ESlice, TicketModifierSlice> slices = new EnumMap<ESlice, TicketModifierSlice>(ESlice.class);
	/**
	 * Set again on each hashCode call, so changes made to slices or lines are reflected in the
	 * returned hash.
	 */
	private Integer hash = null;

	public int getModifierId() {
		return modifierId;
	}

	public void setModifierId(int modifierId) {
		this.modifierId = modifierId;
	}

	public TicketLineModifier withModifierId(int modifierId) {
		this.modifierId = modifierId;
		return this;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public TicketLineModifier withDescription(String description) {
		this.description = description;
		return this;
	}

	public boolean getHasSlices() {
		return hasSlices;
	}

	public void setHasSlices(boolean hasSlices) {
		this.hasSlices = hasSlices;
	}

	public TicketLineModifier withHasSlices(boolean hasSlices) {
		this.hasSlices = hasSlices;
		return this;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public TicketLineModifier withOrder(int order) {
		this.order = order;
		return this;
	}

	/**
	 * Walks ESlice.values() in declaration order and keeps only keys that are present and whose
	 * slice has at least one line, so the result order is fixed by the enum, not by insertion. A
	 * new list is built on each call.
	 */
	public List<TicketModifierSlice> getUsedSlices() {
		List<TicketModifierSlice> usedSlices = new ArrayList<TicketModifierSlice>();
		for (ESlice slice : ESlice.values()) {
			if (slices.containsKey(slice) && slices.get(slice).getLines().size() > 0) {
				usedSlices.add(slices.get(slice));
			}
		}
		return usedSlices;
	}

	/**
	 * Each slice is stored under its own getSlice() key. A later slice in the list with the same
	 * key overwrites an earlier one, and keys not in the list keep their current slices.
	 */
	public TicketLineModifier withSlices(List<TicketModifierSlice> slices) {
		for (TicketModifierSlice slice : slices) {
			this.slices.put(slice.getSlice(), slice);
		}
		return this;
	}

	@Override
	public TicketLineModifier clone() {
		TicketLineModifier clone = new TicketLineModifier();
		this.clone(clone);
		return clone;
	}
	
	/**
	 * The hash field is not copied, so a clone works out its own hash on first use; each slice
	 * goes through TicketModifierSlice.clone, so editing the clone's lines leaves the original
	 * untouched.
	 */
	protected void clone(TicketLineModifier clone) {
		clone.modifierId = modifierId;
		clone.description = description;
		clone.hasSlices = hasSlices;
		clone.order = order;
		clone.slices = new EnumMap<ESlice, TicketModifierSlice>(ESlice.class);
		for (Map.Entry<ESlice, TicketModifierSlice> t : slices.entrySet()) {
			clone.slices.put(t.getKey(), t.getValue().clone());
		}
	}
	
	@Override
	public int hashCode() {
		{
			List<TicketModifierSlice> usedSlices = this.getUsedSlices();

			// pairs of (slice ordinal, hash of the slice's lines)
			int[] hashes = new int[usedSlices.size() * 2];

			for (int i = 0; i < usedSlices.size(); i++) {
				// i << 1 is 2*i, so each used slice fills two cells: used slices with ordinals 0
				// and 2 give {0, h0, 2, h2}, where h0 and h2 are line-list hashes.
				hashes[i << 1] = usedSlices.get(i).getSlice().ordinal();
				hashes[(i << 1) + 1] = calcTicketLineListHash(usedSlices.get(i).getLines());
			}

			this.hash = Arrays.hashCode(hashes);
		}
		return this.hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two modifiers are equal when their used slices match one to one in ESlice order; slices
		// with empty line lists on either side are ignored.
		if (!(obj instanceof TicketLineModifier))
			return false;
		
		var modifier = (TicketLineModifier)obj;
		
		List<TicketModifierSlice> usedSelf = this.getUsedSlices();
		List<TicketModifierSlice> usedObj = modifier.getUsedSlices();
		
		if (usedSelf.size() != usedObj.size())
			return false;
		
		for (int i = 0; i < usedSelf.size(); i++) {
			if (!usedSelf.get(i).equals(usedObj.get(i)))
				return false;
		}
		
		return true;
	}
	
	/**
	 * Combines each line's hashCode in list order, so the same lines in a different order usually
	 * give a different value; an empty list hashes an empty array.
	 */
	private static int calcTicketLineListHash(List<TicketLine> lines) {
		int[] hashes = new int[lines.size()];
		
		for (int i = 0; i < lines.size(); i++)
			hashes[i] = lines.get(i).hashCode();
		
		return Arrays.hashCode(hashes);
	}

}
