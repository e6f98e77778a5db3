/*
 * Returns GuestLine entries for the place identified by idSala, idMesa and mesaNombre.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.telecomanda.bussiness.entities.GuestLine;

import java.util.List;

public interface IGuestDao extends IBaseDao
{
    List<GuestLine> getGuest(int idSala, int idMesa, String mesaNombre) throws Exception;
}
