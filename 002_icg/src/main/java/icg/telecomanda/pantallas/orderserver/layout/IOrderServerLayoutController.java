/*
 * Layout contract for the order-server screen: it places a DissenysList, two ticket collection
 * views through layTicket and layServido, and their title panels.
 */
package icg.telecomanda.pantallas.orderserver.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.titlepanel.TitlePanel;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.orderserver.OrderServerTicketCollectionView;
import icg.telecomanda.pantallas.total.DissenysList;

/**
 * Guice falls back to OrderServerLayoutController when no explicit binding is configured.
 */
@ImplementedBy(OrderServerLayoutController.class)
public interface IOrderServerLayoutController extends ITelecomandaLayoutController
{
	void lay(DissenysList dissenys);
	void layTicket(OrderServerTicketCollectionView fromCollection);
	void layServido(OrderServerTicketCollectionView toCollection);
	void layTituloTicket(TitlePanel panel);
	void layTituloServido(TitlePanel panel);
}
