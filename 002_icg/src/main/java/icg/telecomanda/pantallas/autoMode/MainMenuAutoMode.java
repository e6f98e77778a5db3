/*
 * Toolbar for the automatic sale screen. The sellers button has id 1, which AutoModeActivity
 * treats as exit. The sales button, id 2, is added only when the selected seller's config allows
 * refunds.
 */
package icg.telecomanda.pantallas.autoMode;

import android.content.Context;
import android.util.AttributeSet;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.telecomanda.controls.ICGToolBar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class MainMenuAutoMode extends ICGToolBar
{
    public MainMenuAutoMode(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        addOpcion(1, R.drawable.botvendedor, Messages.messages.getString("Sellers"), HorizontalAlignment.LEFT);
        if (selectedSeller.getSelectedSeller().getConfig().isCanRefund())
            addOpcion(2, R.drawable.botventas, Messages.messages.getString("Ventas"), HorizontalAlignment.LEFT);
    }
}
