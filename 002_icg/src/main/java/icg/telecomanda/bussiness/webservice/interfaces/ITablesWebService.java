/*
 * Declares table operations addressed by an idTable and idSection pair: locking, unlocking and
 * lock requests, splitting and joining tables, default products, aliases and section information.
 * Lock-related calls also take the terminal, and some take the seller. All methods declare
 * Exception.
 */
package icg.telecomanda.bussiness.webservice.interfaces;

import icg.telecomanda.bussiness.entities.LockTableRequest;
import icg.telecomanda.bussiness.entities.RoomInfo;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TicketDefaultLine;

import java.util.List;

public interface ITablesWebService {
	/**
	 * The lock flag lets one call both read and take the lock state.
	 */
	LockTableRequest getTableLocked(int idTable, int idSection, int idTerminal, boolean lock) throws Exception;
	void unlockTable(int idTable, int idSection) throws Exception;
	void setRequestLockTable(int idTable, int idSection, int idTerminal, int idSeller) throws Exception;
	List<TicketDefaultLine> getDefaultProductsTable(int idTable, int idSection) throws Exception;
	void deleteTableStatus() throws Exception;
	void deleteState(int idTable, int idSection) throws Exception;
	TableId getIdTableAlias(int idTable, int idSection, String alias) throws Exception;
	void splitTable(int idTable, int idSection) throws Exception;
	void joinTables(int idTable, int idSection, int idTargetTable) throws Exception;
	RoomInfo getRoomInfo(int idSection) throws Exception;
	int getFirstFreeTable(int idSection) throws Exception;
	void lockTable(int idTable, int idSection) throws Exception;
	/**
	 * Here idTerminal comes before idSection, unlike getTableLocked, so argument order must follow
	 * each signature.
	 */
	void updateLockTableSellScreen(int idTable, int idTerminal, int idSection, boolean value) throws Exception;
	/**
	 * Uses the same table, terminal and section order as the method above it.
	 */
	void updateCustomerLockTable(int idTable, int idTerminal, int idSection, int idCustomer) throws Exception;
}
