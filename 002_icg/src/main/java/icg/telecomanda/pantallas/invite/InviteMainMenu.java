/*
 * Toolbar for the invite screen with OK and Cancel on the left and invite-all on the right.
 * InviteActivity.onCommand dispatches on their command ids 2, 1 and 3.
 */
package icg.telecomanda.pantallas.invite;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class InviteMainMenu extends ICGToolBar
{
	public InviteMainMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Each label is looked up in Messages by its key.
		addOpcion(2, R.drawable.botaceptar, Messages.messages.getString("OK"), HorizontalAlignment.LEFT);
		addOpcion(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"), HorizontalAlignment.LEFT);
		addOpcion(3, R.drawable.botinvitar, Messages.messages.getString("InvitarTodo"), HorizontalAlignment.RIGHT);
	}
}
