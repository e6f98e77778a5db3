/*
 * Custom view that draws one CuponLine by handing it to an injected LineCuponRenderer, filling the
 * view's whole layout area.
 */
package icg.telecomanda.pantallas.cuponesmixmatch.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.CuponLine;
import icg.telecomanda.controls.cupon.LineCuponRenderer;

public class LineCuponButton extends IcgView
{
    @Inject
    LineCuponRenderer renderer;

    /**
     * The line shown by this view; setLine can replace it later.
     */
    private CuponLine linea;
    
    public LineCuponButton(CuponLine l, Context context)
    {
    	super(context);
    	linea = l;
    }

    public LineCuponButton(CuponLine l, Context context, AttributeSet attrs)
    {
    	super(context);
    	linea = l;
    }

    public LineCuponButton(CuponLine l, Context context, AttributeSet attrs, int defStyle)
    {
    	super(context, attrs, defStyle);
    	linea = l;
    }

    public CuponLine getLinea()
    {
		return linea;
    }
    
    public void setLine(CuponLine l)
    {
		linea=l;
		// invalidate schedules a redraw so the new line appears.
		invalidate();
	}

	@Override
    protected void onDensityIndependentDraw(IcgCanvas canvas)
    {
        // The rectangle starts at the origin and spans the layout width and height, so a 300 by 50
        // view renders into Rect(0, 0, 300, 50).
        renderer.render(linea, new Rect(0, 0, getLayoutWidth(), getLayoutHeight()), canvas);
    }

}
