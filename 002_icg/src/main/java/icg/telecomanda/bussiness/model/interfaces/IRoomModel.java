/*
 * Contract for room and table state. It covers loading a room and its table states, locking and
 * unlocking tables per seller, recording table state, splitting and joining tables, and reading
 * per-table settings such as sell type, special tax and sale rate. Guice injects RoomModel by
 * default.
 */
package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.LockTableRequest;
import icg.telecomanda.bussiness.entities.Room;
import icg.telecomanda.bussiness.entities.RoomConfig;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.model.implementations.RoomModel;
import icg.telecomanda.bussiness.types.ESellType;

@ImplementedBy(RoomModel.class)
public interface IRoomModel extends IBaseModel {

    boolean loadEstadoMesas() throws Exception;
    void loadSala(int idRoom) throws ConnectionException;
    RoomConfig getSala();
    int getFirstFreeTable(int roomId) throws Exception;
    TableId getIdTableAlias(int roomAlias, int tableAlias, String alias);
    void unlockTables() throws Exception;
    void lockTable(int tableId) throws Exception;
    /**
     * The lock and state methods from here through getTableLocked declare no checked exceptions,
     * so an implementation must handle failures itself or raise unchecked ones.
     */
    void setRequestLockTable (int id_restaurant, int id_table, int id_seller, int id_cashdro);
    void updateLockTableSellScreen(int id_restaurant, int id_table, int id_seller, boolean blnSellScreen);
    void deleteState(int id_restaurant, int id_table);
    String getTableState(int id_restaurant, int id_table);
    LockTableRequest getTableLocked(int id_restaurant, int id_table, int id_seller, boolean blnUpdateRequest);
    int getFirstIdSala() throws ConnectionException;
    void splitTables(int origenId, int destinoId) throws Exception;
    /**
     * Unlike splitTables, joining also takes a sell id.
     */
    void joinTables(int origenId, int destinoId, int sellId) throws Exception;
    Room getSalaById(int id) throws ConnectionException;
    ESellType getTableType(int idTable) throws ConnectionException;
    boolean getUseSpecialTax(int id_restaurant, int id_table) throws ConnectionException;
    int getSaleRateTable(int id_table) throws ConnectionException;
    void deleteTableStatus();
    boolean getExisteSalaMesa(int id_restaurant, int id_table) throws ConnectionException;
    void updateCustomerLockTable(int id_restaurant, int id_table, int id_customer, int id_seller);
}
