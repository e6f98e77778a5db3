/*
 * Draws one Format as a custom view by handing the item, plus a rectangle covering the view's
 * whole layout size, to the shared FormatRenderer on every draw.
 */
package icg.telecomanda.pantallas.ticketstep.steps.format.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.pantallas.sell.layout.ISellLayoutController;

public class FormatButton extends IcgView{

    @Inject
    ISellLayoutController layoutController;

    @Inject
    FormatRenderer renderer;

    private Format item;

    public FormatButton(Format item, Context context) {
        super(context);
        this.item = item;
    }

    public FormatButton(Format item, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.item = item;
    }

    public FormatButton(Format item, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.item = item;
    }

    @Override
    protected void onDensityIndependentDraw(IcgCanvas canvas) {
        renderer.render(item, new Rect(0, 0, getLayoutWidth(), getLayoutHeight()), canvas);
    }

    /**
     * Replacing the item calls invalidate, so the next draw pass renders the new format through
     * the same renderer.
     */
    public void setItem(Format item){
        this.item = item;
        invalidate();
    }
}
