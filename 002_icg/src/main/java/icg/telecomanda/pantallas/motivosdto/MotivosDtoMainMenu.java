/*
 * Toolbar for the discount reason screen with a single Cancel button, whose command id 1 the
 * activity treats as cancel.
 */
package icg.telecomanda.pantallas.motivosdto;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MotivosDtoMainMenu extends Toolbar 
{
	public MotivosDtoMainMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));		
	}
}
