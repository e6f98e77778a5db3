/*
 * Declares two lookups that each map a reference string to a References entity and may throw
 * ConnectionException.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.References;

public interface IReferencesModel {

    References loadReference(String reference) throws ConnectionException;

    References loadFormatCodBarras(String reference) throws ConnectionException;


}
