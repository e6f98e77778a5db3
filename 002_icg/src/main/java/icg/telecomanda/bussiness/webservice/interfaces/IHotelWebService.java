/*
 * Declares hotel operations: listing hotels, rooms, salons and transfer concepts, looking up a
 * room's details, and posting a table's charge to a room or a salon. Charges are addressed by a
 * table, section, terminal and seller, plus hotel-side identifiers. All methods declare Exception.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import android.graphics.Bitmap;

import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelExternRoom;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.entities.HotelTransferConcept;
import icg.telecomanda.bussiness.entities.Salon;
import icg.telecomanda.bussiness.entities.Ticket;

import java.util.Date;
import java.util.List;

public interface IHotelWebService {
	String doCargoSalon(Hotel hotel, Salon salon, Ticket ticket, int idTable, int idSection, int idTerminal, int idSeller, boolean print) throws Exception;
	/**
	 * Eleven of the sixteen parameters are ints in a row, so swapping two of them still compiles;
	 * callers must keep this exact order.
	 */
	String doChargeRoom(int idHotel, int idRoom, int idTable, int idSection, int idTerminal, int idSeller, int idPaymentMean, int idCustomer, int pax, int idTransferConcept, int idPrinter, boolean print, boolean checkCredit, int idGuest, String guestName, Bitmap signature) throws Exception;
	void expendRoomPax(int idHotel, int idRoom, int idTable, int idSection, int idTerminal, int idSeller, int pax) throws Exception;
	List<Hotel> getHotels() throws Exception;
	HotelExternRoom getRoomInfoExternHotel(int idHotel) throws Exception;
	HotelRoom getInfoRoom(int idHotel, String roomNumber, int idTable, int idSection, boolean checkCredit) throws Exception;
	/**
	 * The onlyOccupied flag narrows the list of rooms, and filter narrows it further.
	 */
	List<HotelRoom> getRooms(int idHotel, String filter, boolean onlyOccupied) throws Exception;
	List<HotelTransferConcept> getTransferConcepts() throws Exception;
	List<Salon> getSalonList(int idHotel, Date date) throws Exception;
}
