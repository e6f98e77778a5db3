/*
 * Comment source contract in which loadComments returns nothing and may throw ConnectionException,
 * getComments returns a Comment list, and setSelected takes a list of comments.
 */
package icg.telecomanda.bussiness.model.interfaces;

import icg.common.datasource.exceptions.ConnectionException;
import icg.telecomanda.bussiness.entities.Comment;

import java.util.List;

public interface ISourceComments extends IBaseModel {

    void loadComments() throws ConnectionException;

    List<Comment> getComments();

    void setSelected(List<Comment> selectedComments);
}
