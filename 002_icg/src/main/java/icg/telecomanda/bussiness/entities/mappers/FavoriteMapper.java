/*
 * Builds a Favorite from one result row, with its code, description, section flag and both
 * colours. Unlike CommentMapper, background and text colours both go through ReverseRGBColor.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.common.utilities.ICGColorUtils;
import icg.telecomanda.bussiness.entities.Favorite;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class FavoriteMapper implements RecordMapper<Favorite>
{
	public final static FavoriteMapper INSTANCE = new FavoriteMapper();

	private FavoriteMapper()
	{

	}

	@Override
	public Favorite map(ResultSet rs) throws SQLException 
	{
		Favorite favorite = new Favorite();
		favorite.setFavoriteCode(rs.getInt("CODFAVORITO"));
		favorite.setDescription(rs.getString("DESCRIPCION"));
		// Each colour column is read as a long and cast to int, keeping the low 32 bits, before
		// ReverseRGBColor converts it.
		favorite.setBackgroundColor(ICGColorUtils.ReverseRGBColor((int)rs.getLong("COLORFONDO")));
		favorite.setTextColor(ICGColorUtils.ReverseRGBColor((int)rs.getLong("COLORTEXTO")));
		// A SQL NULL in IS_SECCION reads as false under JDBC, so such a row maps to a non-section
		// favourite.
		favorite.setSection(rs.getBoolean("IS_SECCION"));
		return favorite;
	}
}
