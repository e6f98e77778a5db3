/*
 * Callback for reporting one chosen Comment to a listener.
 */
package icg.telecomanda.pantallas.comment;

import icg.telecomanda.bussiness.entities.Comment;

public interface OnCommentSelected
{
	void OnSelected(Comment guia);
}
