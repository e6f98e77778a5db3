/*
 * Custom view that draws one Comment by handing it and a rectangle covering its full layout size
 * to the injected CommentRenderer. setComment swaps the comment and invalidates, which is how
 * CommentsAdapter reuses a button for another position.
 */
package icg.telecomanda.pantallas.comment;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.Comment;

public class CommentButton extends IcgView 
{
	@Inject
	CommentRenderer renderer;
	private Comment comentario;

	public CommentButton(Comment comment, Context context) 
	{
		super(context);
		comentario = comment;
	}

	public CommentButton(Comment comment, Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		comentario = comment;
	}

	public CommentButton(Comment comment, Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		comentario = comment;
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) 
	{
		// The rectangle starts at 0,0, e.g. 0,0,114,110 for the size the adapter sets, and the
		// renderer's offsets rely on that origin.
		renderer.render(comentario,  new Rect(0,0,getLayoutWidth(),getLayoutHeight()), canvas);
	}
	
	public void setComment(Comment c)
	{
		this.comentario = c;
		// Without invalidate a recycled button would keep drawing its previous comment until
		// something else redraws it.
		this.invalidate();
	}
	
	public Comment getComment()
	{
		return this.comentario;
	}

}
