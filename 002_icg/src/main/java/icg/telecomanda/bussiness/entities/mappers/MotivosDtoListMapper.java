/*
 * Turns one result-set row into a MotivoDto, reading the id, description, discount, modifiable
 * flag and type by column name. A single shared instance is used.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.MotivoDto;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MotivosDtoListMapper implements RecordMapper<MotivoDto> {
	
	/**
	 * The constructor is private, so this is the only instance.
	 */
	public static final MotivosDtoListMapper INSTANCE = new MotivosDtoListMapper();
	
	private MotivosDtoListMapper() {		
	}
	
	@Override
	public MotivoDto map(ResultSet resultSet) throws SQLException, ConnectionException {
		
		MotivoDto motivosDtoListLine = new MotivoDto();
		
		motivosDtoListLine.setIdMotivo(resultSet.getInt("IDMOTIVO"));
		motivosDtoListLine.setDescripcion(resultSet.getString("DESCRIPCION"));
		motivosDtoListLine.setDescuento(resultSet.getFloat("DTO"));
		// Any nonzero DTOMODIFICABLE counts as modifiable: 2 gives true and 0 gives false.
		motivosDtoListLine.setModificable(resultSet.getInt("DTOMODIFICABLE") != 0);
		motivosDtoListLine.setTipo(resultSet.getInt("TIPO"));
		
		return motivosDtoListLine;
	}
}
