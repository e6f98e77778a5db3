/*
 * Toolbar for the line selection screen, with OK and Cancel buttons whose labels come from
 * Messages.
 */
package icg.telecomanda.pantallas.linesticket;

import android.content.Context;
import android.util.AttributeSet;

import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class LinesTicketMainMenu extends ICGToolBar 
{
	public LinesTicketMainMenu (Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);	
		// Ids 1 and 2 match ACEPTAR and CANCELAR in LinesTicketActivity.
		addButton(1, R.drawable.botaceptar, Messages.messages.getString("OK"));
		addButton(2, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}
}
