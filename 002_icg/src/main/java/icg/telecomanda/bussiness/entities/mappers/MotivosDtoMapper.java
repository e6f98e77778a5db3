/*
 * Builds a MotivoDto from one discount-reason row, with a float discount, a type, a mask and four
 * integer flag columns; the single INSTANCE is shared because map keeps no state.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.MotivoDto;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MotivosDtoMapper implements RecordMapper<MotivoDto>
{    
    public static final MotivosDtoMapper INSTANCE = new MotivosDtoMapper();
    
    private MotivosDtoMapper()
    {
        
    }
    
    @Override
    public MotivoDto map(ResultSet rs) throws SQLException, ConnectionException
    {
        MotivoDto motivosDto = new MotivoDto();       
        motivosDto.setIdMotivo(rs.getInt("IDMOTIVO"));
        motivosDto.setDescripcion(rs.getString("DESCRIPCION"));
        motivosDto.setDescuento(rs.getFloat("DTO"));
        // Flag columns count as true for any nonzero value, so 1 or 2 both give true while 0 or
        // NULL (read as 0) give false; APLICABLE, SOBREDTO and SOBRECAMBIOPRECIO follow the same
        // rule.
        motivosDto.setModificable(rs.getInt("DTOMODIFICABLE") != 0);
        motivosDto.setAplicable(rs.getInt("APLICABLE") != 0);
        motivosDto.setTipo(rs.getInt("TIPO"));
        motivosDto.setMascara(rs.getString("MASCARA"));
        motivosDto.setSobreDto(rs.getInt("SOBREDTO") != 0);
        motivosDto.setSobreCambioPrecio(rs.getInt("SOBRECAMBIOPRECIO") != 0);
            
        return motivosDto;
    }
    
    
}
