/*
 * Room and table lookups: listing Room entities and the first room id, filling a caller-supplied
 * RoomConfig, and per room and table queries for service type, ESellType, sale rate, special tax
 * use and state. Guice binds RoomDao by default, and the interface does not extend IBaseDao.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import com.google.inject.ImplementedBy;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.implementation.RoomDao;
import icg.telecomanda.bussiness.entities.Room;
import icg.telecomanda.bussiness.entities.RoomConfig;
import icg.telecomanda.bussiness.types.ESellType;

import java.util.List;

@ImplementedBy(RoomDao.class)
public interface IRoomDao
{
    List<Room> loadRoomsList() throws ConnectionException;

    int getFirstRoomId() throws ConnectionException;

    /**
     * Writes into the RoomConfig passed in instead of returning a new one, so the caller must
     * create it.
     */
    void loadRoomConfiguration(int roomId, RoomConfig roomConfig) throws ConnectionException;

    int getServiceType(int idSala, int idMesa) throws ConnectionException;

    Room getSalaById(int roomId) throws ConnectionException;

    ESellType getTableType(int roomId, int tableId) throws ConnectionException;

    int getSaleRateTable(int roomId, int tableId) throws ConnectionException;

    boolean getUseSpecialTax(int roomId, int tableId) throws ConnectionException;

    String getTableState(int roomId, int tableId) throws ConnectionException;

    /**
     * Despite the get prefix it returns nothing; it takes the same room and table ids as
     * getTableState.
     */
    void getDeleteTableState(int roomId, int tableId) throws ConnectionException;

    /**
     * Parameters are named salaId and mesaId here but roomId and tableId elsewhere; in both cases
     * the room id comes first.
     */
    boolean getExisteSalaMesa(int salaId, int mesaId) throws ConnectionException;
}
