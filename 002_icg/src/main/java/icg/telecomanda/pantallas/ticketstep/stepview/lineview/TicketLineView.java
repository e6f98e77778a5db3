/*
 * Custom view that draws one ticket line by passing the line to an injected renderer, together
 * with a rectangle covering its whole layout size, on each density-independent draw.
 */
package icg.telecomanda.pantallas.ticketstep.stepview.lineview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.TicketLine;

public class TicketLineView  extends IcgView {

	private TicketLine line;

	public TicketLine getLine() {
		return line;
	}

	public void setLine(TicketLine line) {
		this.line = line;
	}
	
	/**
	 * Does the same as setLine but returns this view, so a line can be set in the same expression
	 * that creates the view.
	 */
	public TicketLineView withLine(TicketLine line) {
		this.line = line;
		return this;
	}

	@Inject
	TicketLineViewRenderer renderer;
	
	public TicketLineView(Context context) {
		super(context);
	}
	
	public TicketLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TicketLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas)
	{		
		// The rectangle is rebuilt on every draw, so it follows any change in layout size.
		renderer.render(line, new Rect(0, 0, getLayoutWidth(), getLayoutHeight()), canvas);
	}
}
