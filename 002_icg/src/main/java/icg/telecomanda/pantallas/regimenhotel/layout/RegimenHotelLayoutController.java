/*
 * Places the hotel regime frame 90 units from the top, with 102 units left free below it, so its
 * height is the container height minus 192.
 */
package icg.telecomanda.pantallas.regimenhotel.layout;

import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.regimenhotel.RegimenHotelFrame;

public class RegimenHotelLayoutController extends TelecomandaLayoutController implements IRegimenHotelLayoutController 
{
	@Override
	public void lay(RegimenHotelFrame frame)
	{
		layIcgNormalized(frame, 0, 90, diContainerWidth(), diContainerHeight() - 90 - 102);
	}
}
