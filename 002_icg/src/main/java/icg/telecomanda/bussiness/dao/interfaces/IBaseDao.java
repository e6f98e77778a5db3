/*
 * Base contract through which the data-access interfaces expose the Connection they work on.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.datasource.connection.Connection;

public interface IBaseDao
{
    public Connection getConnection();
}
