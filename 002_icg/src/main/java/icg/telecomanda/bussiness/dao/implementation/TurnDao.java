/*
 * Reads turn (shift) configuration through BaseDao's connection. getTurnId finds the turn whose
 * CONFIGTURNOS window on a weekday covers a given time. The other methods use a turn code to read
 * TURNOS, pick the sale rate for a sell type, and attach the per-turn default articles. loadTurn
 * calls loadPerTurnTicketDefaults, so a full Turn needs two queries.
 */
package icg.telecomanda.bussiness.dao.implementation;

import icg.common.datasource.connection.Parameter;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.ITurnDao;
import icg.telecomanda.bussiness.entities.TicketDefaultLine;
import icg.telecomanda.bussiness.entities.Turn;
import icg.telecomanda.bussiness.entities.mappers.TicketDefaultLinePerTurnMapper;
import icg.telecomanda.bussiness.entities.mappers.TurnMapper;
import icg.telecomanda.bussiness.types.ESellType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.List;

public class TurnDao extends BaseDao implements ITurnDao
{
	@Override
	public int getTurnId(int weekDay, Date date) throws ConnectionException
	{
		// The same TIME-typed parameter is bound twice, once for each end of the window.
		Parameter timeParam = new Parameter(date, Types.TIME);
		
		// Both bounds are inclusive, so a time exactly equal to HORAINICIO or HORAFIN matches.
		// CODTURNO > 0 leaves out turn codes of zero or below. -1 is passed as the second argument
		// to getNumber.
		Number turnId = getConnection().getNumber("SELECT CODTURNO FROM CONFIGTURNOS " +
							"WHERE CODTURNO > 0 " +
							"AND DIASEMANA   = ? " +
							"AND HORAINICIO <= ? " +
							"AND HORAFIN    >= ?", -1)
							.withParameters(weekDay, timeParam, timeParam)
							.go();
		
		return turnId.intValue();
	}

	@Override
	public int getDefaultSaleRate(int turnId, final ESellType sellType) throws ConnectionException
	{
		// All four rate columns are selected, and the mapper returns only the one that matches
		// sellType, which the anonymous class captures as a final variable.
		List<Integer> response = getConnection().query("SELECT TARIFABARRAS, TARIFAMESAS, TARIFAVDIRECTA, TARIFADELIVERY " + 
							" FROM TURNOS " + 
							" WHERE  CODTURNO=? ", new RecordMapper<Integer>()
								{
									@Override
									public Integer map(ResultSet rs) throws SQLException 
									{
										try
										{
											switch (sellType)
											{
												case BARRA:
													return rs.getInt("TARIFABARRAS");
												case DELIVERY:
													return rs.getInt("TARIFADELIVERY");
												case DIRECTA:
													return rs.getInt("TARIFAVDIRECTA");
												case MESA:
													return rs.getInt("TARIFAMESAS");
												default:
													return -1;
											}
										}
										catch (Exception ex)
										{
											return -1;
										}
									}
								}
							)
							.withParameters(turnId)
							.go();
		
		// Only the first row is used, and -1 is returned when the turn code has no row in TURNOS.
		if (response.size() > 0)
			return response.get(0);
		
		return -1;
	}

	@Override
	public Turn loadTurn(int turnId) throws ConnectionException 
	{
		Turn turn = getConnection().getEntity("SELECT CODTURNO, DESCRIPCION, MOSTRARFAMILIAS, CONFIGIMPAUTOTELEC FROM TURNOS WHERE CODTURNO = ?", TurnMapper.INSTANCE)
				.withParameters(turnId)
				.go();
		
		// Adds the default articles from a second query, so the Turn returned carries its default
		// lines as well as its base columns.
		turn.setItemsPorDefecto(loadPerTurnTicketDefaults(turnId));
		
		return turn;
	}
	
	@Override
	public List<TicketDefaultLine> loadPerTurnTicketDefaults(int turnId) throws ConnectionException 
	{
		// Gives one line per article and unit count configured for the turn, and an empty list
		// when none are configured.
		return getConnection().query("SELECT CODARTICULO, UDS FROM TURNOSARTICULOSDEFECTO WHERE CODTURNO = ?", TicketDefaultLinePerTurnMapper.INSTANCE)
				.withParameters(turnId)
				.go();
	}
	
	@Override
	public List<Turn> getListaTurnos() throws ConnectionException
	{
		// Returns the turns ordered by code, without their default article lines, which only
		// loadTurn fills in.
		return getConnection().query("SELECT CODTURNO, MOSTRARFAMILIAS, DESCRIPCION,CONFIGIMPAUTOTELEC FROM TURNOS ORDER BY  CODTURNO ", TurnMapper.INSTANCE).go();
	}
}
