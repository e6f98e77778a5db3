/*
 * Places the regime list 90 units from the top across the full width, so its height is the
 * container height minus 90.
 */
package icg.telecomanda.pantallas.regimfact.layout;

import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.regimfact.RegimfactList;

public class RegimfactLayoutController extends TelecomandaLayoutController implements IRegimfactLayoutController 
{

	@Override
	public void lay(RegimfactList list) 
	{
		layNormalized(list,0, 90, diContainerWidth(), diContainerHeight()-90);
	}

}
