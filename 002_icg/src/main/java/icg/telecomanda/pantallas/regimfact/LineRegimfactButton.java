/*
 * Touchable view for one RegimfactLine that tracks a pressed state and draws the line through an
 * injected LineRegimfactRenderer. The pressed flag is pushed to the renderer right before each
 * render, and touch handling sets it and fires a click on release.
 */
package icg.telecomanda.pantallas.regimfact;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.RegimfactLine;
import icg.telecomanda.controls.regimfact.LineRegimfactRenderer;

public class LineRegimfactButton extends IcgView {


	@Inject
	LineRegimfactRenderer renderer;

	private RegimfactLine linea;
	private boolean down;

	public LineRegimfactButton(RegimfactLine l, Context context) {
		super(context);
		down = false;
		linea=l;
	}

	public LineRegimfactButton(RegimfactLine l,Context context, AttributeSet attrs) {
		super(context);
		down = false;
		linea=l;
	}

	public LineRegimfactButton(RegimfactLine l,Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		down = false;
		linea=l;
	}

	public RegimfactLine getLinea(){
		return linea;
	}

	public void setLine(RegimfactLine l){
		this.linea=l;
		invalidate();
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {

		// setDown must come before render so the renderer draws this button's pressed state.
		renderer.setDown(down);
		renderer.render(linea, new Rect(0, 0, getLayoutWidth(), getLayoutHeight()), canvas);
	}

	@Override
	protected boolean onDiTouchEvent(DiMotionEvent event) {

		// Any touch event marks the button pressed; only UP or CANCEL clear it, and only UP counts
		// as a click.
		down = true;
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) 
		{
			down = false;
			if (event.getAction() == MotionEvent.ACTION_UP)
				this.performClick();
		}

		invalidate();

		// Returning true consumes every event, so the later move and up events keep coming to this
		// view.
		return true;
	}



}
