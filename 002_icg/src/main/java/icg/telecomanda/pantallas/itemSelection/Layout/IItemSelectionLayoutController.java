/*
 * Declares the item-selection screen's layout contract; Guice injects
 * ItemSelectionLayoutController wherever this interface lacks an explicit binding.
 */
package icg.telecomanda.pantallas.itemSelection.Layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.itemSelector.itemSelector;
import icg.telecomanda.layout.ITelecomandaLayoutController;

@ImplementedBy(ItemSelectionLayoutController.class)
public interface IItemSelectionLayoutController extends ITelecomandaLayoutController{

	void lay(itemSelector itemSelector);

}
