/*
 * Fetches a hotel reservation's guest lines by passing the arguments straight to the injected
 * guest web service. There is no database access here, and exceptions reach the caller unchanged.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IGuestDao;
import icg.telecomanda.bussiness.entities.GuestLine;
import icg.telecomanda.bussiness.webservice.interfaces.IGuestWebService;

import java.util.List;

public class GuestDao extends BaseDao implements IGuestDao {
    @Inject
    private IGuestWebService ws;

    @Override
    public List<GuestLine> getGuest(int hotelId, int reservaId, String filtro) throws Exception {
        return ws.getGuest(hotelId, reservaId, filtro);
    }
}
