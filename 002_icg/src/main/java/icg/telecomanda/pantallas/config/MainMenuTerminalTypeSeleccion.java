/*
 * Toolbar with a single button, command id 1, labeled Cancel, which
 * TerminalTypeSeleccionActivity.onCommand treats as closing the picker.
 */
package icg.telecomanda.pantallas.config;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuTerminalTypeSeleccion extends Toolbar{
	
	public MainMenuTerminalTypeSeleccion(Context context, AttributeSet attrs){
		super(context, attrs);
		addButton(1, R.drawable.botcancelar,Messages.messages.getString("Cancel"));
	}

}
