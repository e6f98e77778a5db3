/*
 * Draws one Comment as a custom view by passing it to the injected CommentRenderer, along with a
 * rectangle covering the view's layout size. setComment swaps the comment and invalidates the view
 * so the next draw uses the new one.
 */
package icg.telecomanda.pantallas.comments;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.Comment;

public class CommentButton extends IcgView {

	private Comment comentario;

	@Inject
	CommentRenderer renderer;
	
	public CommentButton(Comment comment, Context context) {
		super(context);
		this.comentario = comment;
	}
	
	public CommentButton(Comment comment, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.comentario = comment;
	}
	
	public CommentButton(Comment comment, Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.comentario = comment;
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		// The bounds start at 0,0 because the renderer draws in the view's own coordinates and
		// insets them itself.
		Rect bounds = new Rect(0, 0, getLayoutWidth(), getLayoutHeight());
		renderer.render(comentario, bounds, canvas);
	}
	
	public void setComment(Comment comment){
		this.comentario = comment;
		invalidate();
	}
	
	public Comment getComment(){
		return comentario;
	}
	
}
