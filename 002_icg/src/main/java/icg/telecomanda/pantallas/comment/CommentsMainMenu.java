/*
 * Toolbar with OK and Cancel buttons whose ids are the command ids CommentActivity.onCommand
 * switches on, with labels looked up in Messages.
 */
package icg.telecomanda.pantallas.comment;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class CommentsMainMenu extends Toolbar
{
	/**
	 * These ids come back as commandId in onCommand, so they must stay distinct.
	 */
	public final static int OK_MENU=1;
	public final static int CLOSE_MENU = 2;

	public CommentsMainMenu(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		addButton(OK_MENU, R.drawable.botaceptar, Messages.messages.getString("OK"));
		addButton(CLOSE_MENU, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}

}
