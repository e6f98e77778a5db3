/*
 * Contract for loading comments, fetching one by position, and reading or replacing the selection;
 * getCommentsSelected returns an ArrayList while setSelected accepts any List.
 */
package icg.telecomanda.bussiness.controllers.commentsellection;

import icg.telecomanda.bussiness.entities.Comment;

import java.util.ArrayList;
import java.util.List;

public interface ICommentSellectionController {

	 public void loadComments();
	 public void setOnCommentSellectionControllerListener(OnCommentSellectionControllerListener listener);
	 public Comment getCommentByPosition(int Position);
	 public ArrayList<Comment> getCommentsSelected();
	 public void setSelected(List<Comment> comentarios);
}
