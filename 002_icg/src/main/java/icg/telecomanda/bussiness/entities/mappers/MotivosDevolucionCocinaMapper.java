/*
 * Maps one row of a kitchen-return reason query to a MotivoDevolucionCocina, copying only the code
 * and description. Both columns must be in the result set.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.MotivoDevolucionCocina;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MotivosDevolucionCocinaMapper implements RecordMapper<MotivoDevolucionCocina>
{

	/**
	 * Holds no state, so one shared instance serves every query; the private constructor keeps it
	 * the only one.
	 */
	public static final MotivosDevolucionCocinaMapper INSTANCE = new MotivosDevolucionCocinaMapper();

	private MotivosDevolucionCocinaMapper()
	{

	}

	@Override
	public MotivoDevolucionCocina map(ResultSet rs) throws SQLException, ConnectionException
	{
		MotivoDevolucionCocina motivo = new MotivoDevolucionCocina();
		motivo.setCodigo(rs.getInt("CODMOTIVO"));
		motivo.setDescripcion(rs.getString("DESCRIPCION"));
		return motivo;
	}
}
