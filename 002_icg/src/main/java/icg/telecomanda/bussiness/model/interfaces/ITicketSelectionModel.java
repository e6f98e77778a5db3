/*
 * Tracks which ticket of a table's TicketsCollection is current, either by index or by a Ticket
 * object, with methods that step the selection. enterTable takes a TableId, a description and a
 * listener typed on Exception, and declares no checked exception. exitTable takes no argument.
 */
package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.model.implementations.TicketSelectionModel;

/**
 * Guice defaults this interface to TicketSelectionModel.
 */
@ImplementedBy(TicketSelectionModel.class)
public interface ITicketSelectionModel {
   
	TicketsCollection getCurrentTableTicketsCollection();
	Ticket getCurrentTicket();
	int getSelectedTicketIndex();
	void setCurrentTicket(Ticket t);
	void selectTicketIndex(int index);
	void enterTable(TableId tableId, String description, IOnValueEventListener<Exception> listener);
	String getDescriptionActualTorn();
	void exitTable();
    void moveLast();
    void movePrevious();
    void moveNext();
}
