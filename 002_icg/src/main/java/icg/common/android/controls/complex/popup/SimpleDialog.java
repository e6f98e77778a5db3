/*
 * A Dialog whose box shows only what the injected renderer draws.
 */
package icg.common.android.controls.complex.popup;

import android.graphics.Rect;

import icg.common.android.graphics.IcgCanvas;

public class SimpleDialog extends Dialog {

    @Override
    protected void drawContent(Rect box, IcgCanvas canvas) {
    }
}
