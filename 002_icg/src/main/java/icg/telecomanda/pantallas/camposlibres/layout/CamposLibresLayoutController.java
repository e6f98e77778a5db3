/*
 * Places either a LinearLayout or a ScrollView in the same normalized rectangle: it starts at x 0,
 * y 90, spans the full container width and takes the height left below that 90-unit offset.
 */
package icg.telecomanda.pantallas.camposlibres.layout;

import android.widget.LinearLayout;
import android.widget.ScrollView;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class CamposLibresLayoutController extends TelecomandaLayoutController implements ICamposLibresLayoutController {

    @Override
    public void lay(LinearLayout optionsLayout) {
        layNormalized(optionsLayout, 0, 90, diContainerWidth(), diContainerHeight() - 90);
    }

    @Override
    public void lay(ScrollView scrollView) {
        layNormalized(scrollView, 0, 90, diContainerWidth(), diContainerHeight() - 90);

    }
}
