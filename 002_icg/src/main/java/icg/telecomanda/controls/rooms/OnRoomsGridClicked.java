/*
 * Callback taking a HotelRoom; RoomsGrid passes any implementation on to its adapter.
 */
package icg.telecomanda.controls.rooms;

import icg.telecomanda.bussiness.entities.HotelRoom;

public interface OnRoomsGridClicked
{
	public void OnClick(HotelRoom button);
}
