/*
 * Controller contract for guest lines: requests them by hotel, room and associated unit, accepts a
 * listener, takes lines back in, and exposes the current list.
 */
package icg.telecomanda.bussiness.controllers.guest;

import icg.telecomanda.bussiness.controllers.IBaseController;
import icg.telecomanda.bussiness.entities.GuestLine;

import java.util.List;

public interface IGuestController extends IBaseController 
{
	void getGuestLines(int hotelId, int roomId, String associatedUnit);
	void setOnGuestControllerListener(OnGuestControllerListener listener);
	void setGuestAndAdapter(List<GuestLine> lineas);
	List<GuestLine> getLines();
}
