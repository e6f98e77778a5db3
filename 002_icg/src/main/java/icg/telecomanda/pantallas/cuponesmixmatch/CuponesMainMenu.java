/*
 * Toolbar for the coupon screen with OK, Cancel and read-coupon buttons. Their ids 2, 1 and 3 are
 * the command numbers CuponesActivity.onCommand switches on, so changing an id here changes which
 * action runs.
 */
package icg.telecomanda.pantallas.cuponesmixmatch;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class CuponesMainMenu extends Toolbar {

    public CuponesMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.addButton(2, R.drawable.botaceptar, Messages.messages.getString("OK"));
        this.addButton(1, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
        this.addButton(3, R.drawable.bot_barcode, Messages.messages.getString("LeerCupon"));
    }
}
