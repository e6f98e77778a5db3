/*
 * Maps one room-layout row into a RoomCell with its table number, seat count, grid position, rate,
 * object type and options string; the shared INSTANCE keeps no state.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.telecomanda.bussiness.entities.RoomCell;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class RoomCellMapper implements RecordMapper<RoomCell>
{    
    public static final RoomCellMapper INSTANCE = new RoomCellMapper();    
    
    private RoomCellMapper()
    {
        
    }
    
    @Override
    public RoomCell map(ResultSet resultSet) throws SQLException    
    {
        RoomCell cell = new RoomCell();
        
        // Every int column here reads NULL as 0, so a cell with no position lands at x 0, y 0.
        cell.setTableNumber(resultSet.getInt("NUMMESA"));
        cell.setSeatsCount(resultSet.getInt("NUMCOMENSALES"));
        cell.setX(resultSet.getInt("POSX"));
        cell.setY(resultSet.getInt("POSY"));
        cell.setRate(resultSet.getInt("TARIFA"));
        cell.setCellType(resultSet.getInt("TIPOOBJETO"));
        // OPCIONES is stored unparsed as the cell state, and a NULL column leaves it null.
        cell.setState(resultSet.getString("OPCIONES"));
        
        return cell;
    }
}
