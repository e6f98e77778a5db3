/*
 * Places the charge room frame below a fixed top band and above a fixed bottom band.
 */
package icg.telecomanda.pantallas.chargeroom.layout;

import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.chargeroom.ChargeRoomFrame;

@ActivityScope
public class ChargeRoomLayoutController extends TelecomandaLayoutController implements IChargeRoomLayoutController{
	
	@Override
	public void lay(ChargeRoomFrame frame) {
		// The frame starts 90 units down and spans the full width; a 600-high container leaves 600
		// - 90 - 102 = 408.
		layIcgNormalized(frame, 0, 90, diContainerWidth(), diContainerHeight() - 90 - 102);
	}
}
