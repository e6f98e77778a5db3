/*
 * Declares the layout steps for a modifiers screen: it sizes a view flipper, navigation buttons, a
 * point view, a mini popup, a title and a fixed-order row, and it gets and sets a screen height
 * value.
 */
package icg.telecomanda.pantallas.ticketstep.steps.modifiers.layout;

import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.MiniPopup;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.PointView;

/**
 * Guice injects ModifiersStepLayoutController wherever this interface is requested and no explicit
 * binding overrides it.
 */
@ImplementedBy(ModifiersStepLayoutController.class)
public interface IModifiersStepLayoutController extends ITelecomandaLayoutController{

    void lay(ViewFlipper main, boolean tactilButtons);

    void lay(LinearLayout navigationButtons);

    void lay(PointView pointView);

    void lay(MiniPopup miniPopup);

    void layTitle(LinearLayout title);

    int getScreenHeightMetric();

    void setScreenHeightMetric(int lastHeightReference);

    void layFixedOrder(LinearLayout llfixedOrder);

}
