/*
 * Hotel reads and the salon charge are thin pass-throughs to one injected hotel DAO. The only
 * logic of its own is the pair of fixed extra arguments given for room lookups.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IHotelDao;
import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.entities.Salon;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.model.interfaces.IHotelModel;

import java.util.Date;
import java.util.List;

public class HotelModel extends BaseModel implements IHotelModel{

        @Inject private IHotelDao daohotel;

        @Override
    public List<Hotel> getHotels() throws Exception {
        return daohotel.getHotels();
    }
        @Override
    public List<HotelRoom> getRooms(int keyHotel ) throws Exception {
        // Rooms are always requested with an empty string and false as the DAO's extra arguments,
        // so callers cannot vary them through this model.
        return daohotel.getRooms(keyHotel,"", false);
    }
    @Override
    public List<Salon> getSalones(int keySaloon , Date fecha ) throws Exception {
        return daohotel.getSalones(keySaloon,fecha);
    }
    @Override
    public String doCargoSalon( Hotel hotel,  Salon salon, Ticket ticket, int safecode,int salon_id, int canal_id, int user_id,boolean payment_on_delivery  ) throws Exception {
        // Every argument is forwarded unchanged, and the DAO's string result is returned as is.
        return daohotel.doCargoSalon( hotel,salon, ticket,  safecode, salon_id,canal_id, user_id, payment_on_delivery);
    }
	
}
