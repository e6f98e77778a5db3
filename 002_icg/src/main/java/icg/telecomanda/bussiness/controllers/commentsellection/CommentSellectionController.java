/*
 * Loads the comment list from the comments model on a background thread and answers selection
 * queries against that same model list. The position and selection queries read the model's
 * current list on every call, so they see comments only after loadComments has filled it. The
 * listener receives either the loaded list or the error message.
 */
package icg.telecomanda.bussiness.controllers.commentsellection;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.model.interfaces.ISourceComments;
import icg.telecomanda.bussiness.types.TMessage;

import java.util.ArrayList;
import java.util.List;

public class CommentSellectionController implements ICommentSellectionController
{
	//***** Models
	@Inject private ISourceComments modelComments;
	
	//***** Controller Listener
	private OnCommentSellectionControllerListener eventlistener=null;
	
	//------------------------------------------------------------------------------
	@Override
	public void loadComments() 
	{
		// Loads comments
		new Thread(new Runnable() {
			
			@Override public void run() {
				try {
					modelComments.loadComments();
					
					if (eventlistener!=null)
						eventlistener.onCommentsLoaded((ArrayList<Comment>)modelComments.getComments());
									
				} catch (Exception ex) {
					if (eventlistener!=null)
						eventlistener.onMessage(ex.getMessage(),TMessage.TERROR);
				}
			}
		}).start();

	}

	//------------------------------------------------------------------------------
	@Override
	public void setOnCommentSellectionControllerListener(OnCommentSellectionControllerListener listener) 
	{
			this.eventlistener=listener;		
	}	
	
	//------------------------------------------------------------------------------
	@Override
	public Comment getCommentByPosition(int iPos) 
	{
		// Out-of-range positions give null instead of throwing. For example, position 3 on a
		// three-item list returns null.
		if ((iPos<0) || (iPos>=modelComments.getComments().size()))
			return null;
		
		return modelComments.getComments().get(iPos);
	}
	
	//------------------------------------------------------------------------------	
	@Override
	public ArrayList<Comment> getCommentsSelected()
	{
		// Built fresh on each call in the model's order; it is empty when no comment is selected.
		ArrayList<Comment> selectedComments=new ArrayList<Comment>();
		
		for(Comment com: modelComments.getComments())		
			if (com.getSelected())
				selectedComments.add(com);
		
		return selectedComments;
	}	
	
	//------------------------------------------------------------------------------
	@Override
	public void setSelected(List<Comment> selected)
	{
		// Delegates to the model; getCommentsSelected reads the result back only through each
		// comment's getSelected flag.
		modelComments.setSelected(selected);
	}
	
}
