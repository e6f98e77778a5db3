/*
 * Callback contract for reporting a chosen ticket line or a cancelled selection.
 */
package icg.telecomanda.controls.itemSelector;

import icg.telecomanda.bussiness.entities.TicketLine;

public interface  OnItemSelectorListener {
	
	public abstract void onItemSelected(TicketLine item);
	public abstract void onCancel();
}
