/*
 * Maps one turn row into a Turn with its id, its description, the show-families flag and the value
 * from CONFIGIMPAUTOTELEC; the shared INSTANCE keeps no state.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.telecomanda.bussiness.entities.Turn;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class TurnMapper implements RecordMapper<Turn>
{    
    public static final TurnMapper INSTANCE = new TurnMapper();
    
    private TurnMapper()
    {
        
    }
    
    @Override
    public Turn map(ResultSet resultSet) throws SQLException    
    {
        Turn turn = new Turn();
        turn.setShowFamilies(resultSet.getBoolean("MOSTRARFAMILIAS"));
        turn.setTurnId(resultSet.getInt("CODTURNO"));
        turn.setDescription(resultSet.getString("DESCRIPCION"));
        // CONFIGIMPAUTOTELEC feeds setcodImpresionCocina, and a NULL column gives 0.
        turn.setcodImpresionCocina(resultSet.getInt("CONFIGIMPAUTOTELEC"));
        return turn;
    }
}
