/*
 * Toolbar with two buttons, id 1 for OK and id 2 for Cancel, each with an image and a localized
 * caption.
 */
package icg.telecomanda.controls.propina;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class PropinaMainMenu extends Toolbar
{
	public PropinaMainMenu() 
	{
		super();	
	    addButton(1, R.drawable.botaceptar, Messages.messages.getString("OK"));
	    addButton(2, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}	
}
