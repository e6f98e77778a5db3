/*
 * Loads the list of Comment entities, reporting datasource failures through ConnectionException,
 * and inherits getConnection.
 */
package icg.telecomanda.bussiness.dao.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.Comment;

import java.util.List;

public interface ICommentsDao extends IBaseDao
{
    List<Comment> loadComments() throws ConnectionException;
}
