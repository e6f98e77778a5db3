/*
 * Maps a service-type row into a TipoServicio holding its numeric TIPO and its DESCRIPCION; one
 * INSTANCE is shared because map keeps no state.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.telecomanda.bussiness.entities.TipoServicio;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class TipoServicioMapper implements RecordMapper<TipoServicio>
{
    public static final TipoServicioMapper INSTANCE = new TipoServicioMapper();

    private TipoServicioMapper()
    {

    }

    @Override
    public TipoServicio map(ResultSet rs) throws SQLException
    {
        TipoServicio tipoServicio = new TipoServicio();
        // A NULL TIPO is read as 0.
        tipoServicio.setTipo(rs.getInt("TIPO"));
        tipoServicio.setDescripcion(rs.getString("DESCRIPCION"));
        return tipoServicio;
        
    }
}
