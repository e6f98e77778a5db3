/*
 * Toolbar with a single Cancel button, command id 1, whose label comes from Messages and which the
 * activity's onCommand turns into closing.
 */
package icg.telecomanda.pantallas.motivosdevolcocina;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MotivosDevolCocinaMainMenu extends Toolbar
{
	public MotivosDevolCocinaMainMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}
}
