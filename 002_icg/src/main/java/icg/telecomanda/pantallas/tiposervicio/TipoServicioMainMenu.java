/*
 * Toolbar with two buttons, OK as command 1 and Cancel as command 2, each labelled from the
 * message strings. The owning activity handles these numbers in onCommand.
 */
package icg.telecomanda.pantallas.tiposervicio;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class TipoServicioMainMenu extends Toolbar {

	public TipoServicioMainMenu(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
			
		addButton(1, R.drawable.botaceptar, Messages.messages.getString("OK"));
		addButton(2, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}
}
