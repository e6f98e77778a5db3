/*
 * Declares the layout operations for the table-switch screen: placing a title panel, an
 * order-server ticket collection view, and separate source and destination ticket collection
 * views. Guice injects TableswitchLayoutController by default through @ImplementedBy.
 */
package icg.telecomanda.pantallas.tableswitch.components.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.titlepanel.TitlePanel;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.orderserver.OrderServerTicketCollectionView;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.TicketCollectionView;

@ImplementedBy(TableswitchLayoutController.class)
public interface ITableswitchLayoutController extends ITelecomandaLayoutController
{
	void lay(TitlePanel title);
	void lay(OrderServerTicketCollectionView tablesMenu, boolean isDrawingFromTablesMenu);
	void layFrom(TicketCollectionView drawingFrom);
	void layTo(TicketCollectionView drawingTo);
	/**
	 * This overload of layTo takes a TitlePanel, where the other takes a TicketCollectionView.
	 */
	void layTo(TitlePanel to);
}
