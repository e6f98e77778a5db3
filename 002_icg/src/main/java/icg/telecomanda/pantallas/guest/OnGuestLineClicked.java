/*
 * Callback for a tapped guest line that receives the line and the button showing it.
 */
package icg.telecomanda.pantallas.guest;

import icg.telecomanda.bussiness.entities.GuestLine;

public interface OnGuestLineClicked 
{
	public void OnClicked(GuestLine line, LineGuestButton button);
}
