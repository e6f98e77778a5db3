/*
 * Declares the hotel meal-service controller. It covers background loading of hotels and room
 * info, choosing a hotel, room and meal service, adjusting guest counts and charging them, and
 * registering listeners for results and for room-number changes.
 */
package icg.telecomanda.bussiness.controllers.regimenhotel;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.types.TPax;
import icg.telecomanda.bussiness.types.TServicioComida;

import java.util.List;

public interface IRegimenHotelController {
	public void LoadHotelsAsync();
	public void LoadRoomInfoAsync(String cCode, int nNumber, boolean bToResult, int nState, boolean bOnlyVisible);
	public void FijarServicio(TServicioComida servicio, boolean showMessage);
	public void ExpendRoomPax();
	
	public TServicioComida getServicioActual();
	
	public List<Hotel> getListHotels();
	public List<HotelRoom> getListRooms(String cCode, boolean bOnlyVisible);
	public Hotel getActualHotel();
	public HotelRoom getActualRoom();

	public int getRoomNumber();

	public int getPaxAdult();
	public int getPaxNen();
	public int getPaxBebe();
	public void setHotel(Hotel hotel);

	public void clearHabitacion();
	public void setRoomNumber(int roomNumber);

	/**
	 * The int is a signed change applied to the count for the given guest type, not a new total.
	 */
	public void addPax(TPax adulto, int i);

	public void setOnRegimenHotelControllerListener(OnRegimenHotelControllerListener listener);

	public void addOnRoomNumberChanged(IOnValueEventListener<Integer> listener);

	public void setServicioActual(TServicioComida servicioComida);
}
