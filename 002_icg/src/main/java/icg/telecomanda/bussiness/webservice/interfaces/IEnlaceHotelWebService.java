/*
 * Declares two lookups: one takes a boolean loadFormasPago and returns an EnlaceHotel, the other
 * takes a hotel id and room code.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.telecomanda.bussiness.entities.EnlaceHotel;
import icg.telecomanda.bussiness.entities.InfoHabSihot;

public interface IEnlaceHotelWebService {

    public EnlaceHotel checkEnlaceHotel(boolean loadFormasPago) throws Exception;

    public InfoHabSihot loadInfoHabSihot(int idHotel, String roomCode) throws Exception;
}
