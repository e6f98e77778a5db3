/*
 * Supplies connections by passing each request to the datasource that Guice injects into the
 * field.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.telecomanda.bussiness.dao.interfaces.IBaseDao;
import icg.telecomanda.bussiness.datasource.TelecomandaDatasource;

public class BaseDao implements IBaseDao {

    /**
     * Filled by Guice field injection, so build instances through the injector before calling
     * getConnection.
     */
    @Inject
    private TelecomandaDatasource telecomandaDatasouce;

    @Override
    public Connection getConnection(){
        return telecomandaDatasouce.getConnection();
    }
}
