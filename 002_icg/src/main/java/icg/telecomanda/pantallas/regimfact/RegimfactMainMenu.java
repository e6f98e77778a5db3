/*
 * A toolbar with a single close button whose command id 1 is what RegimfactActivity treats as
 * close; the label comes from the Messages key Cerrar.
 */
package icg.telecomanda.pantallas.regimfact;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class RegimfactMainMenu extends Toolbar
{
	public RegimfactMainMenu(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		addButton(1, R.drawable.botcerrar, Messages.messages.getString("Cerrar"));
	}
}
