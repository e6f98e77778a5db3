/*
 * Custom view that draws one GuestLine through an injected LineGuestRenderer and tracks whether it
 * is pressed. Every touch event marks the button as down, and an up or a cancel clears it again;
 * only an up fires performClick. Each event invalidates the view, so the draw passes the current
 * pressed state to the renderer.
 */
package icg.telecomanda.pantallas.guest;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.GuestLine;
import icg.telecomanda.controls.guest.LineGuestRenderer;

public class LineGuestButton extends IcgView
{
	private GuestLine linea;
	@Inject
	LineGuestRenderer renderer;
	private boolean down = false;
	
	public LineGuestButton(GuestLine linea, Context context)
	{
		super(context);
		this.linea = linea;
	}

	/**
	 * This overload ignores attrs and calls the one-argument super constructor.
	 */
	public LineGuestButton(GuestLine linea, Context context, AttributeSet attrs) 
	{
		super(context);
		this.linea = linea;
	}

	public LineGuestButton(GuestLine linea, Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		this.linea = linea;
	}
	
	public GuestLine getLinea()
	{
		return linea;
	}
	
	public void setLine(GuestLine l)
	{
		linea = l;
		invalidate();
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) 
	{
		// render takes only the line, the bounds and the canvas, so the pressed state is pushed
		// into the renderer just before each render call.
		renderer.setDown(down);
		renderer.render(linea, new Rect(0, 0, getLayoutWidth(), getLayoutHeight()), canvas);
	}
	
    @Override
    protected boolean onDiTouchEvent(DiMotionEvent event)
    {
        down = true;

        if (event.getAction() == MotionEvent.ACTION_UP|| event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            down = false;
            if (event.getAction() == MotionEvent.ACTION_UP)
            	performClick();
        }

        invalidate();

        // Returning true consumes every event, so the view keeps receiving the gesture through to
        // its up or cancel.
        return true;
    }
}
