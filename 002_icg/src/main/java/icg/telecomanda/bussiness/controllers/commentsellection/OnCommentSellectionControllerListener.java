/*
 * Callbacks for comment selection: a typed message and the loaded comments; also nests enum
 * TMovimientoCheck with two constants.
 */
package icg.telecomanda.bussiness.controllers.commentsellection;

import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.ArrayList;

public interface OnCommentSellectionControllerListener {
	
		public void onMessage(String Msg, TMessage type);
		public void onCommentsLoaded(ArrayList<Comment> coment);
		public static enum TMovimientoCheck{TCHECKIN,TCHECKOUT};
	
}
