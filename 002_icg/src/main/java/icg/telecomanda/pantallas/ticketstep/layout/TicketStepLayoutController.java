/*
 * Positions a ticket step view so that it fills the whole container, starting at the origin and
 * spanning the container's full width and height.
 */
package icg.telecomanda.pantallas.ticketstep.layout;

import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.ticketstep.stepview.TicketStepView;

public class TicketStepLayoutController extends TelecomandaLayoutController implements ITicketStepLayoutController {

	@Override
	public void lay(TicketStepView ticketStepView) {
		layNormalized(ticketStepView, 0, 0, diContainerWidth(), diContainerHeight());
	}
}
