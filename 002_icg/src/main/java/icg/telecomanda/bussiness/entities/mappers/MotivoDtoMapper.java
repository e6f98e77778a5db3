/*
 * Maps one row of a discount-reason query to a MotivoDto, with its id, description, discount
 * value, type and whether the discount can be changed.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.MotivoDto;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MotivoDtoMapper implements RecordMapper<MotivoDto>
{

	public static final MotivoDtoMapper INSTANCE = new MotivoDtoMapper();

	private MotivoDtoMapper()
	{

	}

	@Override
	public MotivoDto map(ResultSet rs) throws SQLException, ConnectionException
	{
		MotivoDto motivo = new MotivoDto();
		motivo.setIdMotivo(rs.getInt("IDMOTIVO"));
		motivo.setDescripcion(rs.getString("DESCRIPCION"));
		// Read with getFloat, so a SQL NULL DTO becomes 0.0.
		motivo.setDescuento(rs.getFloat("DTO"));
		// Any non-zero value counts as modifiable: for example, 1 or 2 give true, while 0 or a SQL
		// NULL (read as 0) give false.
		motivo.setModificable((rs.getInt("DTOMODIFICABLE") == 0 ? false : true));	
		motivo.setTipo(rs.getInt("TIPO"));
		return motivo;
	}
}
