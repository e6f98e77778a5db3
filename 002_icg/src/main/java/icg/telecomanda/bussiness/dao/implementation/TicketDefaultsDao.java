/*
 * Gets a table's default ticket lines for a turn by passing the call straight to the injected
 * tables web service instead of querying a local database.
 */
package icg.telecomanda.bussiness.dao.implementation;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.dao.interfaces.ITicketDefaultsDao;
import icg.telecomanda.bussiness.entities.TicketDefaultLine;
import icg.telecomanda.bussiness.webservice.interfaces.ITablesWebService;

import java.util.List;

public class TicketDefaultsDao implements ITicketDefaultsDao {

    /**
     * Guice fills this field after the empty constructor runs, so it stays null if the object is
     * created with new.
     */
    @Inject
    ITablesWebService tablesws;

    public TicketDefaultsDao() {}

    @Override
    public List<TicketDefaultLine> getTableDefaultLines(int turn, int tableId) throws Exception {
        return tablesws.getDefaultProductsTable(turn, tableId);
    }

}
