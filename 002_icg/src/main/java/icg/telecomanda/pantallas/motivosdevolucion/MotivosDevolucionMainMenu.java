/*
 * Toolbar with a cancel button with id 1 and an accept button with id 2, the command values that
 * MotivosDevolucionActivity.onCommand switches on; labels come from Messages.
 */
package icg.telecomanda.pantallas.motivosdevolucion;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MotivosDevolucionMainMenu extends Toolbar {
	
	public MotivosDevolucionMainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));	
		addButton(2, R.drawable.botaceptar, Messages.messages.getString("OK"));
	}
}
