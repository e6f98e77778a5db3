/*
 * Places the guest list below a top offset of 90, with height container minus 90, so the list
 * reaches the bottom edge.
 */
package icg.telecomanda.pantallas.guest.layout;

import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.guest.GuestList;

public class GuestLayoutController extends TelecomandaLayoutController implements IGuestLayoutController
{
	@Override
	public void lay(GuestList lista) 
	{
		layNormalized(lista, 0 , 90, this.diContainerWidth(), this.diContainerHeight() - 90);
	}	
}
