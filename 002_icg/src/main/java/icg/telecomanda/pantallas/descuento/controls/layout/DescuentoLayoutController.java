/*
 * Lays out a form under a toolbar band 90 units high and 0 wide, across diContainerWidth() and the
 * height the caller passes in.
 */
package icg.telecomanda.pantallas.descuento.controls.layout;

import icg.telecomanda.controls.form.Form;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class DescuentoLayoutController extends TelecomandaLayoutController implements IDescuentoLayoutController {

	@Override
	public void lay(Form form, int containerHeight) {
		int toolbarWidth = 0;
		int toolbarHeight = 90;

		layNormalized(form, toolbarWidth, toolbarHeight, diContainerWidth(), containerHeight);
	}

}
