/*
 * Places the room panel and the print-design list on this screen, in the same units that
 * diContainerWidth and diContainerHeight use.
 */
package icg.telecomanda.pantallas.chargeroom2.layout;

import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.total.DissenysList;

@ActivityScope
public class ChargeRoomLayoutController extends TelecomandaLayoutController implements IChargeRoomLayoutController {


	@Override
	public void lay(PanelInfoRoom panelInfoRoom) {
		// The panel takes the full width below the top 90 units, so it never overlaps the
		// 80-unit-high design list.
		layIcgNormalized(panelInfoRoom, 0, 90, diContainerWidth(), diContainerHeight()-90);
	}

	@Override
	public void lay(DissenysList dissenysList) {
		// The list fills the right half of the top band, starting at x equal to half the width.
		layNormalized(dissenysList, diContainerWidth()/2, 0, diContainerWidth()/2, 80);
	}
	

}
