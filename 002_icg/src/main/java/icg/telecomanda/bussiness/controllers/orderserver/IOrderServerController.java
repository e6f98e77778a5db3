/*
 * Declares operations on a table's ticket, read as current, served and original versions, plus an
 * action that serves everything; Guice binds both interfaces to OrderServerController types by
 * default.
 */
package icg.telecomanda.bussiness.controllers.orderserver;

import com.google.inject.ImplementedBy;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.Ticket;

@ImplementedBy(OrderServerController.class)
public interface IOrderServerController {
	public void servirTodos();
	public Ticket getTicket();
	public Ticket getTicketServido();
	public Ticket getTicketOriginal();
	
	@ImplementedBy(OrderServerController.OrderServerControllerFactory.class)
	public interface IOrderServerControllerFactory{
		/**
		 * Builds a controller tied to one table, taking two separate Boolean event listeners.
		 */
		public IOrderServerController create(TableId table, IOnValueEventListener<Boolean> listener, IOnValueEventListener<Boolean> listenerDisenyos);
	}
}
