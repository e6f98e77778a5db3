/*
 * Positions the design screen's controls: the panel as a 40-unit-high strip at y 90, and the menu
 * list in the area below it with 5-unit side margins.
 */
package icg.telecomanda.pantallas.dissenys.layout;

import icg.telecomanda.controls.ListViewer;
import icg.telecomanda.controls.Panel;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class DissenysLayoutController extends TelecomandaLayoutController implements IDissenysLayoutController {

	@Override
	public void lay(ListViewer lMenu) {
		
		//the ListViewer starts at y 135 and ends 135 pixels above the container height
		layNormalized(lMenu, 5, 130 + 5, diContainerWidth() - 5, (diContainerHeight() - 90 - 45));

		// After the normalized placement, the list size is set directly to the same width as the
		// normalized placement and to the container height minus 135 (90 plus 45).
		lMenu.setSize(diContainerWidth() - 5, diContainerHeight() - 90 - 45);
	}

	@Override
	public void lay(Panel panel) {
		layNormalized(panel, 0, 90, diContainerWidth(), 40);
	}

}
