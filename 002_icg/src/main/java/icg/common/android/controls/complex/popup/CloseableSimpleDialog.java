/*
 * A dialog that draws nothing in its box and, on a press outside the box, runs a callback and then
 * lets the base class hide it. A null callback becomes one that does nothing.
 */
package icg.common.android.controls.complex.popup;

import android.graphics.Rect;

import icg.common.android.graphics.IcgCanvas;

public class CloseableSimpleDialog extends Dialog {

    private final Runnable onClosing;

    public CloseableSimpleDialog() {
        this.onClosing = new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    public CloseableSimpleDialog(Runnable onClosing) {
        this.onClosing = onClosing != null ? onClosing : new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    @Override
    protected boolean goingToHide() {
        // The callback runs before the hide, while the dialog is still visible.
        onClosing.run();
        return true;
    }

    @Override
    protected void drawContent(Rect box, IcgCanvas canvas) {
    }
}
