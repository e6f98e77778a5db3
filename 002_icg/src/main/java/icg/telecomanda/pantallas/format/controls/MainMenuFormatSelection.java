/*
 * Toolbar for the format selection screen with a single cancel button, command id 1, labelled with
 * the localized "Cancel" text.
 */
package icg.telecomanda.pantallas.format.controls;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuFormatSelection extends Toolbar
{
	public MainMenuFormatSelection(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}
}
