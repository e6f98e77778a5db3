/*
 * Declares hotel operations used by the app: listing hotels, salons, rooms and transfer concepts,
 * looking up room details, and posting charges or pax changes. Every method throws a plain
 * Exception, so callers have to catch broadly.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import android.graphics.Bitmap;

import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelExternRoom;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.entities.HotelTransferConcept;
import icg.telecomanda.bussiness.entities.Salon;
import icg.telecomanda.bussiness.entities.Ticket;

import java.util.Date;
import java.util.List;

public interface IHotelDao extends IBaseDao
{
	public List<Hotel> getHotels() throws Exception;
	public List<Salon> getSalones(int hotelId, Date lastSync) throws Exception;
	public List<HotelRoom> getRooms(int hotelId, String tarjeta, boolean habitExtern) throws Exception;
	public List<HotelTransferConcept> getTransferConcepts() throws Exception;
	public HotelExternRoom getRoomInfoExternHotel(int roomId) throws Exception;
	public HotelRoom getInfoRoom(int hotelId, String tarjeta, int tipoCaptura, int rateId, boolean habitExtern) throws Exception;
	/**
	 * Besides a large set of numeric identifiers and flags, it takes an Android Bitmap and returns
	 * a String result.
	 */
	public String doChargeRoom(int hotelId, int roomId, int idTipoHabitacion, int ticketLineId, int rateId, int pax, int saleRateId, int productId, int turnId, int ticketId, int transferConceptId, boolean doExternCharge, boolean post8s, int transferType, String event, Bitmap imageBitmap) throws Exception;
	/**
	 * Unlike doChargeRoom, it takes whole Hotel, Salon and Ticket objects, along with pax counts
	 * split into adults, children and babies.
	 */
	public String doCargoSalon(Hotel hotel, Salon salon, Ticket ticket, int adults, int children, int babies, int rate, boolean isPercent) throws Exception;
	public void expendRoomPax(int hotelId, int roomId, int adult, int children, int babies, int rate, int percent) throws Exception;
}
