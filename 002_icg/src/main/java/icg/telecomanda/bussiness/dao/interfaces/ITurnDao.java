/*
 * Declares data access for turns: listing and loading them, a turn's default sale rate per sell
 * type, its default ticket lines, and the turn for a table at a date.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.TicketDefaultLine;
import icg.telecomanda.bussiness.entities.Turn;
import icg.telecomanda.bussiness.types.ESellType;

import java.util.Date;
import java.util.List;

public interface ITurnDao extends IBaseDao {
	List<Turn> getListaTurnos() throws ConnectionException;
	Turn loadTurn(int id) throws ConnectionException;
	int getDefaultSaleRate(int id, ESellType type) throws ConnectionException;
	List<TicketDefaultLine> loadPerTurnTicketDefaults(int turnId) throws ConnectionException;
	int getTurnId(int tableId, Date date) throws ConnectionException;
}
