/*
 * Declares one query returning a List of GuestLine for a table id, sale-rate id and room code.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.telecomanda.bussiness.entities.GuestLine;

import java.util.List;

public interface IGuestWebService {

    public List<GuestLine> getGuest(int idTable, int idSaleRate, String roomCode) throws Exception;
}
