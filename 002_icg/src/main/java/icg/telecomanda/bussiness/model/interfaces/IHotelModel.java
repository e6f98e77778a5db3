/*
 * Hotel queries: lists the hotels, then the rooms or salons of a chosen hotel id, with salons also
 * filtered by date.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.entities.Salon;
import icg.telecomanda.bussiness.entities.Ticket;

import java.util.Date;
import java.util.List;

public interface IHotelModel extends IBaseModel {
	
	List<Hotel> getHotels() throws Exception;
	
	List<HotelRoom> getRooms(int idHotel) throws Exception;
	
	List<Salon> getSalones(int idHotel, Date date) throws Exception ;
	
	/**
	 * Takes a ticket together with hotel, salon, seller, turn, client and setting values, and
	 * returns a String.
	 */
	String doCargoSalon(Hotel hotel, Salon salon, Ticket ticket, int sellerId, int turnId, 
			int clientId, int defaultSetting, boolean boolean1) throws Exception;
}
