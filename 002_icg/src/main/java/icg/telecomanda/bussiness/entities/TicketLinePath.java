/*
 * Walks a fixed sequence of ETicketLineStep values with a cursor that starts before the first
 * step, so next must return true before getCurrentStep can be called. A null list becomes an empty
 * one, for which next returns false at once.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.types.ETicketLineStep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketLinePath implements Serializable {
	private static final long serialVersionUID = 7947508321104950041L;
	private final List<ETicketLineStep> steps;
	private int currentStep = -1;

	/**
	 * A non-null list is stored as given, so later changes the caller makes to it change the path.
	 */
	public TicketLinePath(List<ETicketLineStep> steps) {
		if (steps == null)
			this.steps = new ArrayList<ETicketLineStep>();
		else
			this.steps = steps;
	}
	
	/**
	 * At the last step the cursor stays put and false is returned, so repeated calls never move
	 * past the end.
	 */
	public final boolean next() {
		if (this.currentStep + 1 < steps.size()) {
			this.currentStep += 1;
			return true;
		} else {
			return false;
		}
	}
	
	public final ETicketLineStep getCurrentStep() {
		if (this.currentStep < 0 || this.currentStep >= this.steps.size())
			throw new IndexOutOfBoundsException();
		
		return this.steps.get(this.currentStep);
	}
}
