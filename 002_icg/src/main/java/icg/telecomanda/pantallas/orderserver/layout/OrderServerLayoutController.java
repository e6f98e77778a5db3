/*
 * Positions the order-server screen's parts below a 90-unit header. An upper title bar and ticket
 * list fill the top half of the remaining height, a second title and list fill the bottom half,
 * and a panel sits at the top right.
 */
package icg.telecomanda.pantallas.orderserver.layout;

import icg.telecomanda.controls.titlepanel.TitlePanel;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.orderserver.OrderServerTicketCollectionView;
import icg.telecomanda.pantallas.total.DissenysList;

public class OrderServerLayoutController extends TelecomandaLayoutController implements IOrderServerLayoutController{

	@Override
	public void layTicket(OrderServerTicketCollectionView ticket) 
	{
		// The height left below the header (90) and the title (28) is halved by the shift. For a
		// height of 800, (800-118)>>1 = 341, so this list starts at 118 and is 341-25 = 316 tall.
		layNormalized(ticket, 0, 118, (diContainerWidth()-10), ( ((diContainerHeight()-90-28) >> 1)-25));
	}

	@Override
	public void layServido(OrderServerTicketCollectionView servido) 
	{
		layNormalized(servido, 0, 118+ ((diContainerHeight()-90-28) >> 1)+22, diContainerWidth(), (( (diContainerHeight()-90-28) >> 1)-25));
	}
	
	@Override
	public void layTituloTicket(TitlePanel tituloticket) 
	{
		layNormalized(tituloticket, 0, 90, diContainerWidth(), 28);
	}

	@Override
	public void layTituloServido(TitlePanel tituloservido) 
	{
		// For a height of 800 this title sits at 118+341+13-28 = 444 and ends at 472, just above
		// the lower list, which starts at 481.
		layNormalized(tituloservido, 0, 118+ ((diContainerHeight()-90-28) >> 1)+13-28, diContainerWidth(), 28);
	}
	
	@Override
	public void lay(DissenysList dissenysList) {
		
		layNormalized(dissenysList, (diContainerWidth()/3)*2, 0, diContainerWidth() - (diContainerWidth()/3)*2, 80);
	}
}
