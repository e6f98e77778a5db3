/*
 * A toolbar for the currency choice screen with a single left-aligned OK option. Its command id 1
 * is the value CurrencyItemActivity.onCommand treats as confirmation.
 */
package icg.telecomanda.pantallas.tef;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class CurrencyItemMainMenu extends ICGToolBar {

    public CurrencyItemMainMenu(Context context, AttributeSet attr) {

        super(context, attr);

        addOpcion(1, R.drawable.botaceptar, Messages.messages.getString("OK"), HorizontalAlignment.LEFT);
    }
}
