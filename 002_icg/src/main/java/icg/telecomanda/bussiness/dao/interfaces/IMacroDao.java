/*
 * Returns a boolean from MacroDisponible for one macro id, throwing ConnectionException on
 * datasource failure.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.datasource.exceptions.ConnectionException;

public interface IMacroDao extends IBaseDao
{
    boolean MacroDisponible(int idMacro) throws ConnectionException;
}
