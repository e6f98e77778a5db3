/*
 * Places three controls as full-width horizontal bands in the normalized coordinates of
 * TelecomandaLayoutController. LinesTicket starts 90 units down, PTotal is a 40-unit strip at the
 * bottom, and PConsumicionMinima is 33 units tall, starting 72 above the bottom.
 */
package icg.telecomanda.pantallas.updatesell.layout;

import icg.telecomanda.controls.ticket.LinesTicket;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.updatesell.PConsumicionMinima;
import icg.telecomanda.pantallas.updatesell.PTotal;

public class UpdateSellLayoutController extends TelecomandaLayoutController 
implements IUpdateSellLayoutController {

	@Override
	public void lay(LinesTicket control) {
		// The height is the container height minus the 90-unit top offset, a 5-unit gap and the
		// 40-unit total strip; for a height of 600 the lines run from 90 to 555.
		layNormalized(control,
			0, 
			90, 
			this.diContainerWidth(),
			this.diContainerHeight()
				- 90
				- 5 // miniticket
				- 40 // total
					);
	}
	
	@Override
	public void lay(PTotal control) {
		layNormalized(control,
			0,
			this.diContainerHeight() 
				- 40,
			this.diContainerWidth(),
			40
				);
	}

	@Override
	public void lay(PConsumicionMinima control) {
		layNormalized(control, 
				0, 
				this.diContainerHeight() 
					- 72,
				this.diContainerWidth(), 
				33);
	}
}
