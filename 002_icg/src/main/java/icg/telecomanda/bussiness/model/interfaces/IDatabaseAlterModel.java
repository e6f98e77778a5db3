/*
 * Alters the database schema, given the previous and the current data version strings.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;

public interface IDatabaseAlterModel   {

	public void AlterDataBase(String lastDataVersion, String DataVersion) throws ConnectionException;
}
