/*
 * Toolbar for the free-fields screen with two buttons, OK with id 1 and Cancel with id 2, each
 * with its own icon and localized caption.
 */
package icg.telecomanda.pantallas.camposlibres;

import android.content.Context;
import android.util.AttributeSet;

import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class CamposLibresMainMenu extends ICGToolBar {
	
	public CamposLibresMainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		addButton(1, R.drawable.botaceptar, Messages.messages.getString("OK"));
		addButton(2, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}
}
