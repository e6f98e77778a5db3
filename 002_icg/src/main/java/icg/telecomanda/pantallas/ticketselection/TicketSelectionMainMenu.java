/*
 * Toolbar for the ticket selection screen with one left-aligned close option, command id 1.
 * TicketSelectionActivity handles that command by finishing with RESULT_OK.
 */
package icg.telecomanda.pantallas.ticketselection;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class TicketSelectionMainMenu extends ICGToolBar {

    public TicketSelectionMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOpcion(1, R.drawable.botcerrar, Messages.messages.getString("Cerrar"), HorizontalAlignment.LEFT);
    }

}
