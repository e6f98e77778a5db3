/*
 * Lays out the charge-salon screen. The ChargeSalonFrame spans the full width as a
 * FRAME_HEIGHT-high band starting at y=90, and the table list sits directly below it, inset 20 on
 * each side.
 */
package icg.telecomanda.pantallas.chargesalon.layout;

import android.widget.ListView;

import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.chargesalon.ChargeSalonFrame;

public class ChargeSalonLayoutController extends TelecomandaLayoutController implements IChargeSalonLayoutController{

	private static int FRAME_HEIGHT = 190;
	
	public ChargeSalonLayoutController(){
		super();
	}
	
	@Override
	public void layout(ChargeSalonFrame chargeSalonFrame) {
		layNormalized(chargeSalonFrame, 0, 90, ScreenHelper.screenWidth, FRAME_HEIGHT);
	}

	@Override
	public void layout(ListView lvTablesToCharge) {
		// The list fills the remaining height. Its top is 90 + 190 = 280, so on a 1280-high screen
		// it is 1000 high.
		layNormalized(lvTablesToCharge, 20, 90 + FRAME_HEIGHT, ScreenHelper.screenWidth - 40, ScreenHelper.screenHeight - 90 - FRAME_HEIGHT);
		
	}
}
