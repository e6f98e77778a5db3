/*
 * Toolbar with OK, Cancel and read-coupon buttons, each with an icon and a caption looked up in
 * Messages.
 */
package icg.telecomanda.pantallas.cuponesmixmatch.controls;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class CuponesMainMenu extends Toolbar
{
	public CuponesMainMenu()
	{
		// The first argument is the button's numeric id: OK is 2, Cancel is 1 and read coupon is
		// 3.
		addButton(2, R.drawable.botaceptar, Messages.messages.getString("OK"));
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
		addButton(3, R.drawable.bot_barcode, Messages.messages.getString("LeerCupon"));
		
	}
	
	
}
