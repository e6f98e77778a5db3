/*
 * Toolbar for the order screens whose command ids are what the activities' `onCommand` switches
 * on: 1 is OK, 2 is Cancel and 3 is set order. The constructor builds it without button 3, and
 * `rebuild` clears and re-adds the buttons on request.
 */
package icg.telecomanda.pantallas.order;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class OrderMainMenu extends Toolbar {
    public OrderMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        rebuild(false);
    }

    public void rebuild(boolean orderBtn) {
        removeOpciones();
        addButton(1, R.drawable.botaceptar, Messages.messages.getString("OK"));
        addButton(2, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
        if (orderBtn) {
            addButton(3, R.drawable.bot_establecer_orden, Messages.messages.getString("EstablecerOrden"));
        }
        invalidate();
    }

    /**
     * Swaps button 3's icon to show whether select mode is active; it matters only after
     * `rebuild(true)`.
     */
    public void switchOrderButton(boolean active) {
        if (!active)
            setButtonIcon(3, R.drawable.bot_establecer_orden);
        else
            setButtonIcon(3, R.drawable.bot_establecer_orden_active);
    }
}
