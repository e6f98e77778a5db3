/*
 * A grid of comments whose adapter is replaced with a new CommentsListAdapter on every update
 * call. The hosting Context must be an Activity and the list must be an ArrayList, as both casts
 * require.
 */
package icg.telecomanda.pantallas.comments;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import icg.telecomanda.bussiness.entities.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentsList extends GridView {

	private CommentsListAdapter adapter;
	
	public CommentsList(Context context) {
		super(context);
		
	}
	
	public CommentsList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CommentsList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void notifyDataSetChanged(){
		// Valid only after update has created the adapter.
		adapter.notifyDataSetChanged();
	}
	
	public void update(List<Comment> comentarios){
		adapter = new CommentsListAdapter((Activity) getContext(), 0, (ArrayList<Comment>) comentarios);
		setAdapter(adapter);
	}
}
