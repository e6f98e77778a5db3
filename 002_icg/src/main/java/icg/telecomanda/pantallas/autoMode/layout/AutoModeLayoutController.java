/*
 * Lays out the options panel of the automatic mode screen, using fixed normalized positions shared
 * through public constants.
 */
package icg.telecomanda.pantallas.autoMode.layout;

import android.graphics.Rect;
import android.view.View;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class AutoModeLayoutController extends TelecomandaLayoutController implements IAutoModeLayoutController {

    public final static int BUTTONS_LINE = 145;
    private final static int HEIGHT = 225;
    private final static int TOP = 270;
    public final Rect POPUP_BOX= new Rect(70, TOP, 410, TOP + HEIGHT);

    @Override
    public void layLinearOpciones(View linearOpciones) {
        // Options panel starts 20 in and 130 down, with width leaving 20 on the right and height
        // leaving 160 in total.
        layNormalized(linearOpciones,20,130, diContainerWidth() - 40, diContainerHeight() - 90 - 70);
    }
}
