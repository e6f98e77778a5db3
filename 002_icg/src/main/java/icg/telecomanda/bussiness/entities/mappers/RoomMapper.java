/*
 * Maps one room row to a Room, taking its name from NOMBRE and its id from SALA; the shared
 * INSTANCE keeps no state.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.telecomanda.bussiness.entities.Room;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class RoomMapper implements RecordMapper<Room>
{    
    public static final RoomMapper INSTANCE = new RoomMapper();    
    
    private RoomMapper()
    {
        
    }
    
    @Override
    public Room map(ResultSet resultSet) throws SQLException    
    {
       Room room = new Room();
       
       room.setDescription(resultSet.getString("NOMBRE"));
       // A NULL SALA is read as id 0.
       room.setRoomId(resultSet.getInt("SALA"));
       
       return room;
    }
}
