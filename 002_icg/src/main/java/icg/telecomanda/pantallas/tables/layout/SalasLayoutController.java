/*
 * Pushes the rooms list down by 100 density-independent pixels, converted to screen pixels by
 * ScreenHelper.
 */
package icg.telecomanda.pantallas.tables.layout;

import android.widget.ListView;
import android.widget.RelativeLayout;

import icg.common.android.graphics.ScreenHelper;
import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.layout.TelecomandaLayoutController;

@ActivityScope
public class SalasLayoutController extends TelecomandaLayoutController implements ISalasLayoutController {

    @Override
    public void lay(ListView control) {
        // Casts the list's layout params, so the list must sit inside a RelativeLayout or the cast
        // fails at run time.
        RelativeLayout.LayoutParams sdRoomsParams = (RelativeLayout.LayoutParams)control.getLayoutParams();
        sdRoomsParams.setMargins(0, ScreenHelper.getdpix(100), 0, 0);
    }

}
