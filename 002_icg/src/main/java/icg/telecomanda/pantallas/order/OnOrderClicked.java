/*
 * Callback through which a tapped order line reaches the activity.
 */
package icg.telecomanda.pantallas.order;

import icg.telecomanda.bussiness.entities.OrderTicketLine;

public interface OnOrderClicked 
{
	void OnClicked(OrderTicketLine l);
}
