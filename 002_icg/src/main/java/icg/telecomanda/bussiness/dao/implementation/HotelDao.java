/*
 * Hotel operations, each passed unchanged to the Guice-injected IHotelWebService: listing hotels,
 * rooms, salons and transfer concepts, reading room details, and posting charges to rooms or
 * salons. Nothing is cached or transformed in this class, and every exception from the service
 * propagates to the caller. The ws field must be injected before any method is called.
 */
package icg.telecomanda.bussiness.dao.implementation;

import android.graphics.Bitmap;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IHotelDao;
import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelExternRoom;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.entities.HotelTransferConcept;
import icg.telecomanda.bussiness.entities.Salon;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.webservice.interfaces.IHotelWebService;

import java.util.Date;
import java.util.List;

public class HotelDao extends BaseDao implements IHotelDao {
    @Inject
    private IHotelWebService ws;

    @Override
    public List<Hotel> getHotels() throws Exception {
        return ws.getHotels();
    }

    @Override
    public List<HotelRoom> getRooms(int hotelId, String nombreHabitacion, boolean mostraOcupades) throws Exception {
        return ws.getRooms(hotelId, nombreHabitacion, mostraOcupades);
    }

    @Override
    public HotelRoom getInfoRoom(int hotelId, String habitacion, int adults, int ninos, boolean consultaGrupo) throws Exception {
        return ws.getInfoRoom(hotelId, habitacion, adults, ninos, consultaGrupo);
    }

    /**
     * Arguments are forwarded by position. Most are int, so swapping two when editing this
     * signature or the service call still compiles but sends the wrong values. The service's
     * string result is returned as is.
     */
    @Override
    public String doChargeRoom(int hotelId, int habitacionId, int pax, int concepto, int grupo, int cargo, int adultos, int ninos, int bebes, int idTarifa, int tipo,
                               boolean facturable, boolean abono, int grupoId, String observaciones, Bitmap firma) throws Exception {
        return ws.doChargeRoom(hotelId, habitacionId, pax, concepto, grupo, cargo, adultos, ninos, bebes, idTarifa, tipo, facturable, abono, grupoId, observaciones, firma);
    }

    @Override
    public List<HotelTransferConcept> getTransferConcepts() throws Exception {
        return ws.getTransferConcepts();
    }

    /**
     * Returns nothing; the only way a failure shows up is an exception from the service.
     */
    @Override
    public void expendRoomPax(int idHotel, int habitacionId, int adultos, int ninos, int bebes, int idTarifa, int idTraspaso) throws Exception {
        ws.expendRoomPax(idHotel, habitacionId, adultos, ninos, bebes, idTarifa, idTraspaso);
    }

    /**
     * Forwards to the service's getSalonList for the given hotel and date.
     */
    @Override
    public List<Salon> getSalones(int idHotel, Date fecha) throws Exception {
        return ws.getSalonList(idHotel, fecha);
    }

    @Override
    public String doCargoSalon(Hotel hotel, Salon salon, Ticket ticket, int numAdultos, int numNinos, int bebes, int idTarifa, boolean cargoParcial) throws Exception {
        return ws.doCargoSalon(hotel, salon, ticket, numAdultos, numNinos, bebes, idTarifa, cargoParcial);
    }

    @Override
    public HotelExternRoom getRoomInfoExternHotel(int habitacionId) throws Exception {
        return ws.getRoomInfoExternHotel(habitacionId);
    }

}
