/*
 * Reads delivery service types from TIPOSERVICIOSDELIVERY through the shared connection from
 * BaseDao, either as a whole list or by ordinal position.
 */
package icg.telecomanda.bussiness.dao.implementation;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.ITipoServicioDao;
import icg.telecomanda.bussiness.entities.TipoServicio;
import icg.telecomanda.bussiness.entities.mappers.TipoServicioMapper;

import java.util.List;

public class TipoServicioDao extends BaseDao implements ITipoServicioDao
{
	@Override
	public void loadTipoServicios(List<TipoServicio> lst) throws ConnectionException
	{
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("SELECT TIPO, DESCRIPCION ");
		sqlQuery.append("FROM TIPOSERVICIOSDELIVERY ");
		
		// Appends to the caller's list rather than replacing it, so any entries already in lst are
		// kept.
		lst.addAll(getConnection().query(sqlQuery.toString(), TipoServicioMapper.INSTANCE).go());
	}

	@Override
	public int getTipoServicioPorPosicion(int position) throws ConnectionException
	{
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("SELECT TIPO FROM ");
		sqlQuery.append("( ");
		// POS counts the rows whose TIPO is less than or equal to this row's, giving a 1-based
		// rank in ascending order; for TIPO values 2, 5 and 9 the ranks are 1, 2 and 3, so
		// position 2 returns 5. Duplicate TIPO values share the higher rank and leave the lower
		// one unused.
		sqlQuery.append("  SELECT TIPO, (SELECT COUNT(*) FROM TIPOSERVICIOSDELIVERY TS WHERE T.TIPO >= TS.TIPO) AS POS ");
		sqlQuery.append("  FROM TIPOSERVICIOSDELIVERY T ");
		sqlQuery.append(") Q ");
		sqlQuery.append("WHERE POS = ? ");
		
		Number response = getConnection().getNumber(sqlQuery.toString()).withParameters(position).go();
				
		// A null result, such as for position 0 or a position past the last row, is returned as
		// -1.
		return response != null ? response.intValue() : -1;
	}
}
