/*
 * Resolves a References entity either from a codBarras string or from a producto string, throwing
 * ConnectionException on failure.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.References;

public interface IReferencesDao extends IBaseDao
{
    References getCodBarras(String codBarras) throws ConnectionException;

    References getReference(String producto) throws ConnectionException;
}
