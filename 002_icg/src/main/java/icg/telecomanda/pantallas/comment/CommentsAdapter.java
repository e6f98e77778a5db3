/*
 * Adapts the comment list to a grid of CommentButtons, each sized 114×110, which toggle their
 * comment's selection on tap. A new button gets a click listener that flips getSelected and calls
 * notifyDataSetChanged so tiles redraw, while a recycled button only swaps its comment. The
 * selection is stored in the Comment objects themselves, shared with whoever holds the same list.
 */
package icg.telecomanda.pantallas.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import icg.telecomanda.bussiness.entities.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends ArrayAdapter<Comment> 
{
	private List<Comment> comentarios;
	
	public CommentsAdapter(Context context, int textViewResourceId, ArrayList<Comment> objects) 
	{
		super(context, textViewResourceId, objects);
		// getCount reads this reference, so the count follows the list that was passed in.
		comentarios = objects;
	}
	
	@Override
	public int getCount()
	{
		return comentarios.size();
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		CommentButton lb;

		if (convertView == null)
		{
				lb = new CommentButton(comentarios.get(position),getContext());
				// The listener reads the comment from the clicked view at click time, so it stays
				// correct after the view is recycled for another position.
				lb.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						CommentButton c = ((CommentButton)v);
						c.getComment().setSelected(!c.getComment().getSelected());
						notifyDataSetChanged();
					}
				});
				
		}
		else
		{
			lb = (CommentButton) convertView;
			lb.setComment(comentarios.get(position));
		}

		// Runs on both paths, so new and recycled buttons get the same size.
		lb.setLayoutSize(114, 110);
		return lb;
	}


	
}
