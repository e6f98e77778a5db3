/*
 * Toolbar shown with the generic selection list, holding one cancel button whose command id 1 is
 * the one GenericSelectionActivity.onCommand handles to close the screen.
 */
package icg.telecomanda.pantallas.genericSelection;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuGenericSelection extends Toolbar
{
	public MainMenuGenericSelection(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}
}
