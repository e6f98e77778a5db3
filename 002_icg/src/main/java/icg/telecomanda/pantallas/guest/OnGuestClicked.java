/*
 * Callback that receives the guest line the user clicked.
 */
package icg.telecomanda.pantallas.guest;

import icg.telecomanda.bussiness.entities.GuestLine;

public interface OnGuestClicked {
	public void OnClicked(GuestLine l);
}
