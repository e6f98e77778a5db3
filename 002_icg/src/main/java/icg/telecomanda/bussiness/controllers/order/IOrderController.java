/*
 * Declares operations on a list of OrderTicketLine entries. They cover registering Boolean and
 * String event listeners, moving a line to a new order value, applying or cancelling changes, and
 * setting or reading the lines.
 */
package icg.telecomanda.bussiness.controllers.order;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.OrderTicketLine;

import java.util.List;

public interface IOrderController {
	
	void addOnGetOrdenRetener(IOnValueEventListener<Boolean> listener);
	void addOnError(IOnValueEventListener<String> listener);
	
	void applyChanges();
	void applyChanges(int order, boolean print);
	boolean changeOrderLine(OrderTicketLine lineaOrden, int newOrder);
	void cancelChanges();
	void ordenConMinutos(int orden);
	
	List<OrderTicketLine> getLines();
	void setTicketAndAdapter(List<OrderTicketLine> addLines);
}
