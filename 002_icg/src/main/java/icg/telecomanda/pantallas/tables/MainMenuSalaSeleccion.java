/*
 * Room-selection toolbar with a single cancel button, command id 1, labelled from the shared
 * message table; the hosting activity receives its presses as commands.
 */
package icg.telecomanda.pantallas.tables;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuSalaSeleccion extends Toolbar 
{
	public MainMenuSalaSeleccion(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		this.addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}
}
