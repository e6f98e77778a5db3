/*
 * Returns the list of Regimfact entities, passing any Exception on to the caller.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.telecomanda.bussiness.entities.Regimfact;

import java.util.List;

public interface IRegimfactDao extends IBaseDao
{
    List<Regimfact> getRegimfact()  throws Exception;
}
