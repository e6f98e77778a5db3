/*
 * Toolbar for the price list screen holding one close button with command id 1, which
 * PricelistActivity handles by closing with RESULT_OK.
 */
package icg.telecomanda.pantallas.pricelist;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class PricelistMainMenu extends Toolbar
{
	public PricelistMainMenu(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		addButton(1, R.drawable.botcerrar, Messages.messages.getString("Cerrar"));
	}
}
