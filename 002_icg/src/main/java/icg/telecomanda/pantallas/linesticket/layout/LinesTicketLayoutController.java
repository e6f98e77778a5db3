/*
 * Lays the ticket line list across the full container width, starting at y 88 and 90 units shorter
 * than the container.
 */
package icg.telecomanda.pantallas.linesticket.layout;

import icg.telecomanda.controls.ticket.LinesTicket;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class LinesTicketLayoutController extends TelecomandaLayoutController implements ILinesTicketLayoutController
{
	@Override
	public void lay(LinesTicket linesTicketMainContainer)
	{
		layNormalized(linesTicketMainContainer, 0, 88, diContainerWidth(), diContainerHeight() - 90);
	}
}
