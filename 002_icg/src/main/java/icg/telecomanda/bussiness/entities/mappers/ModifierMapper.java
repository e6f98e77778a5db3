/*
 * Copies one row of a modifier query into a Modifier, field by field, with no defaults or checks.
 * Every column is required, so a missing column makes map throw SQLException. A SQL NULL reads as
 * 0 or false under JDBC.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.telecomanda.bussiness.entities.Modifier;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class ModifierMapper implements RecordMapper<Modifier>
{

	
	/**
	 * Stateless, so this one shared instance can be reused; the private constructor prevents
	 * creating others.
	 */
	public static final ModifierMapper INSTANCE = new ModifierMapper();
	
	private ModifierMapper()
	{

	}
	@Override
	public Modifier map(ResultSet rs) throws SQLException 
	{
		Modifier modifier = new Modifier();
		modifier.setModifierId(rs.getInt("CODMODIFICADOR"));
		modifier.setDescription(rs.getString("DESCRIPCION"));
		modifier.setSplitable(rs.getBoolean("DIVISIBLE"));
		modifier.setPosition(rs.getInt("POSICION"));
		modifier.setMultiselection(rs.getBoolean("MULTISELEC"));
		// MINIMO and MAXIMO are copied as they are, with no check that the minimum is not above
		// the maximum.
		modifier.setMinimum(rs.getInt("MINIMO"));
		modifier.setMaximum(rs.getInt("MAXIMO"));
		modifier.setAutomatic(rs.getBoolean("AUTO"));
		modifier.setFreeProducts(rs.getInt("GRATIS"));
		modifier.setOrder(rs.getInt("ORDEN"));	
		modifier.setExpensivePortion(rs.getBoolean("COBRARDIVCARA"));
		modifier.setOptionalOrder(rs.getBoolean("ORDENOPCIONAL"));
		return modifier;
	}
}
