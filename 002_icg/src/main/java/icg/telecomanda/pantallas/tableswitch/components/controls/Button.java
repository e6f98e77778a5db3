/*
 * Draws a button view by handing itself, a rectangle covering its whole layout size and the canvas
 * to an injected renderer, which reads the icon id stored here; that renderer must be injected
 * before any draw.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls;

import android.graphics.Rect;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;

public class Button
        extends IcgView {
    @Inject
    private ButtonRenderer renderer;
    
    private int iconId;
    
    public int getIcon() {
        return iconId;
    }
    
    public void setIcon(int value) {
        iconId = value;
    }
    
    public Button() {
        // The icon id stays -1 until setIcon or withIcon assigns one.
        this.iconId = -1;
    }
    
    /**
     * Returns this so that icon assignment can be chained onto construction.
     */
    public Button withIcon(int iconId) {
        this.iconId = iconId;
        return this;
    }
    
    @Override
    protected void onDensityIndependentDraw(IcgCanvas canvas) {
        renderer.render(this, new Rect(0, 0, this.getLayoutWidth(), this.getLayoutHeight()), canvas);
    }
}
