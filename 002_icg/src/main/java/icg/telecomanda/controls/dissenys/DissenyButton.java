/*
 * Draws a single print design as a button-sized view. It holds the PrintDesign and, on each
 * density-independent draw, hands it to the injected DissenyRenderer with a rect covering the
 * whole layout size. Replacing the design through the setter triggers a redraw.
 */
package icg.telecomanda.controls.dissenys;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.PrintDesign;

public class DissenyButton extends IcgView {

	@Inject
	DissenyRenderer renderer; //the renderer used to draw the buttons
	private PrintDesign design;
		
	public DissenyButton(PrintDesign design, Context context) {
		super(context); 
		this.design = design;
	}

	public DissenyButton(PrintDesign design, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.design = design;
	}

	public DissenyButton(PrintDesign design, Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.design = design;
	}
		
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		renderer.render(design, new Rect(0, 0, getLayoutWidth(), getLayoutHeight()), canvas);
	}
	
	/**
	 * Swaps the design and invalidates, so the next draw renders the new one.
	 */
	public void setPrintDesign(PrintDesign printDesign) {
		design = printDesign;
		invalidate();
	}
	
	public PrintDesign getPrintDesign() {
		return design;
	}
}
