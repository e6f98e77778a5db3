/*
 * Toolbar for the service-type screen with a single cancel button, command id 1, which the
 * activity's onCommand handles as cancel.
 */
package icg.telecomanda.pantallas.servicetype;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class ServiceTypeMainMenu extends Toolbar
{

	public ServiceTypeMainMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
	}
}
