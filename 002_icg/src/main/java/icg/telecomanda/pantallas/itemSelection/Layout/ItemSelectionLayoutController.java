/*
 * Positions the item-selection screen's selector control inside its container.
 */
package icg.telecomanda.pantallas.itemSelection.Layout;

import icg.telecomanda.controls.itemSelector.itemSelector;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class ItemSelectionLayoutController extends TelecomandaLayoutController implements IItemSelectionLayoutController{

	@Override
	public void lay(itemSelector itemSelector) {
		// The height passed is the container height less the 90 offset, so a 600-high container
		// gives 510.
		layIcgNormalized(itemSelector, 0, 90, diContainerWidth(), diContainerHeight() - 90);
	}

}
