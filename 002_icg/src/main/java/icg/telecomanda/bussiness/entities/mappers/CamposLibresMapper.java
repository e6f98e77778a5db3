/*
 * Maps a row to a CampoLibre whose only field is valor, read from the column whose name was chosen
 * when this mapper was built.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.telecomanda.bussiness.entities.CampoLibre;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CamposLibresMapper implements RecordMapper<CampoLibre>
{

	public static CamposLibresMapper INSTANCE;

	private String campoLibre;

	/**
	 * The column label is fixed per instance, so a separate mapper is needed for each free-field
	 * column read.
	 */
	public CamposLibresMapper(String campoLibre)
	{
		this.campoLibre = campoLibre;
	}

	@Override
	public CampoLibre map(ResultSet rs) throws SQLException
	{
		CampoLibre campoLibre = new CampoLibre();
		// Throws SQLException if the chosen column is not in the result set; a SQL NULL is stored
		// as null.
		campoLibre.setValor(rs.getString(this.campoLibre));
		return campoLibre;
	}

}
