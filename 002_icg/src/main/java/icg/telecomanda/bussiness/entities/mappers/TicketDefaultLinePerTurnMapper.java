/*
 * Maps a per-turn default line row into a TicketDefaultLine with its product and unit count; the
 * shared INSTANCE keeps no state.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.telecomanda.bussiness.entities.TicketDefaultLine;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class TicketDefaultLinePerTurnMapper implements RecordMapper<TicketDefaultLine>
{       
    public static final TicketDefaultLinePerTurnMapper INSTANCE = new TicketDefaultLinePerTurnMapper();
    
    private TicketDefaultLinePerTurnMapper()
    {
        
    }
    
    @Override
    public TicketDefaultLine map(ResultSet rs) throws SQLException    
    {
        TicketDefaultLine defaultLine = new TicketDefaultLine();
        defaultLine.setProductId(rs.getInt("CODARTICULO"));
        // UDS is read as a float, and NULL gives 0 units.
        defaultLine.setUnits(rs.getFloat("UDS"));
        // Lines from this mapper are always fixed quantities, never scaled per guest, whatever the
        // row holds.
        defaultLine.setPerGuest(false);
        
        return defaultLine;
    }       
    
}
