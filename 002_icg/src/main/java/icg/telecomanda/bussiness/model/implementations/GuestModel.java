/*
 * Passes guest-line lookups by control key, hotel key and comments straight through to the
 * injected guest DAO, with no checks or conversions of its own.
 */
package icg.telecomanda.bussiness.model.implementations;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.IGuestDao;
import icg.telecomanda.bussiness.entities.GuestLine;
import icg.telecomanda.bussiness.model.interfaces.IGuestModel;

import java.util.List;

public class GuestModel extends BaseModel implements IGuestModel{

	@Inject
	private IGuestDao guestdao;

    @Override
    public List<GuestLine> getGuest(int keyControl, int keyHotel, String comments  ) throws Exception {
        return guestdao.getGuest(keyControl,keyHotel,comments);
    }


}
