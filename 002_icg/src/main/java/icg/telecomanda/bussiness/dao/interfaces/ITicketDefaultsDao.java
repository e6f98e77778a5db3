/*
 * Declares a lookup of default ticket lines for a table and turn type; Guice binds it to
 * TicketDefaultsDao when no explicit binding exists.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import com.google.inject.ImplementedBy;

import icg.telecomanda.bussiness.dao.implementation.TicketDefaultsDao;
import icg.telecomanda.bussiness.entities.TicketDefaultLine;

import java.util.List;

@ImplementedBy(TicketDefaultsDao.class)
public interface ITicketDefaultsDao {
	List<TicketDefaultLine> getTableDefaultLines(int tableId, int typeTurnID) throws Exception;
}
