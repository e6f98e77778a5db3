/*
 * Toolbar for the guest screen with one close button. GuestActivity.onCommand handles its command
 * id 1 by finishing the activity.
 */
package icg.telecomanda.pantallas.guest;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class GuestMainMenu extends Toolbar {

	public GuestMainMenu(Context context, AttributeSet attributeSet) 
	{
		super(context, attributeSet);

		addButton(1, R.drawable.botcerrar, Messages.messages.getString("Cerrar"));
	}
}
