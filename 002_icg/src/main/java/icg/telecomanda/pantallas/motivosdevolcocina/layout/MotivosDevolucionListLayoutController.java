/*
 * Places the return-reasons list full width, from 90 units down to the bottom of the container.
 */
package icg.telecomanda.pantallas.motivosdevolcocina.layout;

import android.widget.LinearLayout;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class MotivosDevolucionListLayoutController extends TelecomandaLayoutController implements IMotivosDevolucionListLayoutController {

	@Override
	public void lay(LinearLayout motivos){
		layNormalized(motivos, 0, 90, diContainerWidth(), diContainerHeight() - 90);
	}
}
