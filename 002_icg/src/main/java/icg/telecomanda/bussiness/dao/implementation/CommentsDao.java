/*
 * Loads every row of COMENTARIOS, ordered by DESCRIPCION, as Comment objects built by the shared
 * CommentMapper instance.
 */
package icg.telecomanda.bussiness.dao.implementation;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.dao.interfaces.ICommentsDao;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.entities.mappers.CommentMapper;

import java.util.List;

public class CommentsDao extends BaseDao implements ICommentsDao {

	/**
	 * Takes a connection from BaseDao on each call, and any ConnectionException from connecting or
	 * querying reaches the caller unchanged.
	 */
	@Override
	public List<Comment> loadComments() throws ConnectionException {
		StringBuffer queryBuffer = new StringBuffer();

		// Definime el Select
		queryBuffer.append("SELECT * FROM COMENTARIOS ORDER BY DESCRIPCION ");

		// Obtinim la conexió amb la base de dades
		Connection connection = getConnection();

		// Executem la consulta per carregar els comentaris i retornem el resultat
		return connection.query(queryBuffer.toString(), CommentMapper.INSTANCE).go();

	}

}
