/*
 * Lays the full view out 4 units in from the left, right and bottom, below a 94-unit top offset,
 * and fixes the format button height at 92.
 */
package icg.telecomanda.pantallas.ticketstep.steps.format.layout;

import android.view.View;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class FormatStepLayoutController extends TelecomandaLayoutController implements IFromatStepLayoutController{
	
	@Override
	public void layFull(View view) {
		layNormalized(view, 4, 94, 
				diContainerWidth() - 8, 
				diContainerHeight() - 90 - 8);
	}

	@Override
	public int getFormatButtonHeight() {
		return 92;
	}
}
