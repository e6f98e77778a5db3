/*
 * Turns the current row of a comment query into a Comment, copying the code, description and
 * reference and converting the two colour columns. The two colours are handled differently, as
 * noted below.
 */
package icg.telecomanda.bussiness.entities.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.common.utilities.ICGColorUtils;
import icg.telecomanda.bussiness.entities.Comment;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class CommentMapper implements RecordMapper<Comment>
{
	public static final CommentMapper INSTANCE = new CommentMapper(); 

	private CommentMapper()
	{

	}

	@Override
	public Comment map(ResultSet rs) throws SQLException 
	{
		Comment comment = new Comment();		
		// The long column is narrowed to int, keeping its low 32 bits, and then passed through
		// ReverseRGBColor; the text colour on the next lines is stored as the raw long without
		// that conversion.
		comment.setBackgroundColor(ICGColorUtils.ReverseRGBColor((int)rs.getLong("COLORFONDO")));
		comment.setCodComment(rs.getInt("CODCOMENTARIO"));
		comment.setDescription(rs.getString("DESCRIPCION"));
		comment.setForeColor(rs.getLong("COLORTEXTO"));
		comment.setReference(rs.getString("REFERENCIA"));

		return comment;
	}
}
