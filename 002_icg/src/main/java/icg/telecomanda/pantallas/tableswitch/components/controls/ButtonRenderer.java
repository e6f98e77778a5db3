/*
 * Draws a button by painting its icon bitmap, taken from the inherited robot, unscaled at the
 * rectangle's top-left corner.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls;

import android.graphics.Rect;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;

public class ButtonRenderer extends ARenderer<Button>{

    @Override
    public void render(Button button, Rect rectangle, IcgCanvas canvas) {
        canvas.drawBitmap(robot.getBitmap(button.getIcon()), rectangle.left, rectangle.top, null);
    }
}
