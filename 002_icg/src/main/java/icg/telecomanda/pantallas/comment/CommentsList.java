/*
 * Grid for the comment tiles, fixed at four columns with a 120 column width set in onCreate.
 */
package icg.telecomanda.pantallas.comment;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.core.GGridLayout;

public class CommentsList extends GGridLayout 
{
	private static final int MIN_COLUMN_WITH = 120;
	
	public CommentsList(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	

	public CommentsList(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public CommentsList(Context context) 
	{
		super(context);
	}

	@Override
	public void onCreate() 
	{
		// 120 leaves room for the 114-wide buttons CommentsAdapter creates.
		setDiColumnWidth(MIN_COLUMN_WITH);
		setNumColumns(4);

	}


}
