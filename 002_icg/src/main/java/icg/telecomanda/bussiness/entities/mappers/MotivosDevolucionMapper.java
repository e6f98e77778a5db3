/*
 * Turns one return-reason row into a MotivoDevolucion by copying its CODMOTIVO code and
 * DESCRIPCION text; one INSTANCE serves every caller because map keeps no state between rows.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.MotivoDevolucion;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MotivosDevolucionMapper implements RecordMapper<MotivoDevolucion>
{    
    public static final MotivosDevolucionMapper INSTANCE = new MotivosDevolucionMapper();
    
    private MotivosDevolucionMapper()
    {
        
    }

    @Override
    public MotivoDevolucion map(ResultSet rs) throws SQLException, ConnectionException {
        MotivoDevolucion motivosDevolucion = new MotivoDevolucion();       
        // JDBC getInt reads a NULL CODMOTIVO as 0, so it cannot be told apart from a real code 0.
        motivosDevolucion.setCodigo(rs.getInt("CODMOTIVO")); 
        motivosDevolucion.setDescripcion(rs.getString("DESCRIPCION"));
            
        return motivosDevolucion;
    }
}
