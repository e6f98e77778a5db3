/*
 * Toolbar for a ticket step with one left-aligned option: command id 100, the cancel icon and the
 * translated "Cancel" label. TicketStepView.onCommand treats id 100 as cancel.
 */
package icg.telecomanda.pantallas.ticketstep.stepview;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class TicketStepMainMenu extends ICGToolBar {

	public TicketStepMainMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

		addOpcion(100, R.drawable.botcancelar, Messages.messages.getString("Cancel"), HorizontalAlignment.LEFT);
	}
}
