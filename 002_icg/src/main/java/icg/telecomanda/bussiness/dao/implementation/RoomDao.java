/*
 * Reads room (SALAS) and table-cell (CONFIGSALA) settings for the ordering screens, and can clear
 * a table's OPCIONES. Every per-table lookup keys CONFIGSALA on the pair SALA and NUMMESA, passed
 * as a room id and a table id. The scalar reads hand getNumber or getObject a fallback value: -1
 * for numbers, false for the special-tax flag, -999 for the existence check. Callers therefore see
 * that fallback rather than an exception when the room has no such table.
 */
package icg.telecomanda.bussiness.dao.implementation;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.IRoomDao;
import icg.telecomanda.bussiness.entities.Room;
import icg.telecomanda.bussiness.entities.RoomConfig;
import icg.telecomanda.bussiness.entities.mappers.RoomCellMapper;
import icg.telecomanda.bussiness.entities.mappers.RoomMapper;
import icg.telecomanda.bussiness.types.ECellType;
import icg.telecomanda.bussiness.types.ESellType;

import java.util.List;

public class RoomDao extends BaseDao implements IRoomDao {

    /**
     * Load the Room configuration : cells and name
     *
     * @param roomId : Identifier of Room
     * @param roomConfig : Object containing configuration
     */
    @Override
    public void loadRoomConfiguration(int roomId, RoomConfig roomConfig) throws ConnectionException {
        // Loads the cells of the room
        String SQL = "SELECT NUMCOMENSALES, NUMMESA, POSX, POSY, TARIFA, TIPOOBJETO, OPCIONES FROM CONFIGSALA WHERE SALA = " + roomId + " ORDER BY NUMCOMENSALES DESC";
        // Cells come back with the largest NUMCOMENSALES first; OPCIONES is read here too, and it
        // is the same column that getTableState reads and getDeleteTableState blanks.
        List roomCells = getConnection().query(SQL, RoomCellMapper.INSTANCE).go();
        // Loads the name of the room
        String nameSQL = "SELECT NOMBRE FROM SALAS WHERE SALA = " + roomId;
        String description = getConnection().getString(nameSQL).go();
        // Fills in Room object
        roomConfig.setRoomCells(roomCells);
        // The caller owns roomConfig; its cells, description and id are overwritten, and any
        // earlier values are lost.
        roomConfig.setDescription(description);
        roomConfig.setRoomId(roomId);
    }

    /**
     * Returns the lowest room id
     *
     * @return the first room id, -1 if there is none
     */
    @Override
    public int getFirstRoomId() throws ConnectionException {
        // The lowest SALA is taken as the first room; -1 is the fallback that the method contract
        // gives for an empty SALAS table.
        return getConnection().getNumber("SELECT MIN(SALA) AS SALA FROM  SALAS", -1).go().intValue();
    }

    /**
     * Loads the Rooms, return list with names and ids
     *
     * @return list of Room names and ids
     */
    @Override
    public List<Room> loadRoomsList() throws ConnectionException {
        return getConnection().query("SELECT SALA, NOMBRE FROM  SALAS ORDER BY SALA", RoomMapper.INSTANCE).go();
    }

    @Override
    public ESellType getTableType(int roomId, int tableId) throws ConnectionException {
        // -1 is the fallback when the cell has no row, and that case is treated below as an
        // ordinary table.
        int cellType = getConnection().getNumber("SELECT TIPOOBJETO  FROM  CONFIGSALA WHERE SALA=? AND  NUMMESA=?", -1).withParameters(roomId, tableId).go().intValue();
        if (cellType < 0) {
            return ESellType.MESA;
        } else if (ECellType.values()[cellType].isBar()) {
            return ESellType.BARRA;
        } else {
            return ESellType.MESA;
        }
    }

    @Override
    public int getSaleRateTable(int roomId, int tableId) throws ConnectionException {
        // The result is the table's TARIFA, or -1 when the room has no such table.
        return getConnection().getNumber("SELECT TARIFA  FROM  CONFIGSALA WHERE SALA=? AND  NUMMESA=?", -1).withParameters(roomId, tableId).go().intValue();
    }

    @Override
    public int getServiceType(int roomId, int tableId) throws ConnectionException {
        // The result is TIPOSERVICIO, with the same -1 fallback when the cell is missing.
        return getConnection().getNumber("SELECT TIPOSERVICIO  FROM  CONFIGSALA WHERE SALA=? AND  NUMMESA=?", -1).withParameters(roomId, tableId).go().intValue();
    }

    @Override
    public Room getSalaById(int idRoom) throws ConnectionException {
        Room room = (Room) getConnection().getEntity("SELECT SALA, NOMBRE FROM  SALAS WHERE SALA=?",
                RoomMapper.INSTANCE)
                .withParameters(idRoom)
                .go();

        // A missing room yields an empty Room instead of null, so callers can use the result
        // without a null check.
        if (room == null) {
            room = new Room();
        }
        return room;
    }

    @Override
    public boolean getUseSpecialTax(int roomId, int tableId) throws ConnectionException {
        // A missing cell reads as false, so no special tax applies.
        return getConnection().getObject("SELECT TASAESPECIAL  FROM  CONFIGSALA WHERE SALA=? AND  NUMMESA=?", false).withParameters(roomId, tableId).go();
    }

    @Override
    public boolean getExisteSalaMesa(int idRoom, int idTableNumber) throws ConnectionException {
        // -999 is the fallback for a missing row, so the table exists exactly when the result
        // differs from -999; a real SALA of -999 would read as missing.
        return getConnection()
                .getNumber("SELECT SALA  FROM  CONFIGSALA WHERE SALA=? AND  NUMMESA=?", -999)
                .withParameters(idRoom, idTableNumber)
                .go().intValue() != -999;
    }

    @Override
    public String getTableState(int roomId, int tableId) throws ConnectionException {
        String sql = "SELECT OPCIONES FROM CONFIGSALA WHERE SALA = " + roomId + " AND NUMMESA = " + tableId;
        return getConnection().getString(sql).go();
    }

    @Override
    public void getDeleteTableState(int roomId, int tableId) throws ConnectionException {
        // Only OPCIONES is reset to an empty string; the cell row itself stays, so
        // getExisteSalaMesa still reports it.
        String sql = "UPDATE CONFIGSALA SET OPCIONES = '' WHERE SALA = " + roomId + " AND NUMMESA = " + tableId;
        getConnection().execute(sql).go();
    }

}
