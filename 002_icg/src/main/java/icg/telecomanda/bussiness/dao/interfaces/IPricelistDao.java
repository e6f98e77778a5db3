/*
 * Returns the PricelistLine entries, passing any Exception on to the caller.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.telecomanda.bussiness.entities.PricelistLine;

import java.util.List;

public interface IPricelistDao extends IBaseDao
{
    List<PricelistLine> getPricelist() throws Exception;
}
