/*
 * Contract for drag-and-drop items to report whether they are the top item.
 */
package icg.tpv.entities.interfaces;

public interface IDragDropData
{	
	public boolean isTopItem();
}
