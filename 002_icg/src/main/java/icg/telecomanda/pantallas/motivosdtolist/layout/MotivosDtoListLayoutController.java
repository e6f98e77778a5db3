/*
 * Places the item list at 0,90, using the full container width and the container height less 90.
 * For example, a height of 600 gives a list 510 high.
 */
package icg.telecomanda.pantallas.motivosdtolist.layout;

import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.motivosdtolist.LinesMotivosDtoList;

public class MotivosDtoListLayoutController extends TelecomandaLayoutController implements IMotivosDtoListLayoutController {

	@Override
	public void lay(LinesMotivosDtoList lineas) {
		layNormalized(lineas, 0, 90, diContainerWidth(), diContainerHeight() - 90);
		
	}
}
