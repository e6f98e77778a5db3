/*
 * Toolbar for the product info screen with a close button (1). When there is more than one
 * product, it also adds right-aligned next (2) and previous (3) buttons.
 */
package icg.telecomanda.pantallas.productinfo;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuProductInfo extends Toolbar
{
	public MainMenuProductInfo(Context context, AttributeSet attrs, boolean hasMoreProducts) 
	{
		super(context, attrs);

		addButton(1, R.drawable.botcerrar, Messages.messages.getString("Cerrar"));
		
		if(hasMoreProducts)
		{
			addButton(2, R.drawable.next_button2, "", HorizontalAlignment.RIGHT);
			addButton(3, R.drawable.prev_button2, "", HorizontalAlignment.RIGHT);
		}
	}
	
	public void checkNavigation(boolean isFirst, boolean isLast)
	{
		// At index 0 of three products, previous is disabled and next is enabled; at index 2 it is
		// the reverse.
		setButtonEnabled(2, !isLast);
		setButtonEnabled(3, !isFirst);
	}
}
