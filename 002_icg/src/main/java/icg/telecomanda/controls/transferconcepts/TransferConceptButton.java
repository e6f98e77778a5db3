/*
 * A view that shows one hotel transfer concept by handing it and its full layout bounds to the
 * injected renderer on each draw. The concept can be replaced later, and replacing it invalidates
 * the view so the new one is drawn.
 */
package icg.telecomanda.controls.transferconcepts;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.HotelTransferConcept;

public class TransferConceptButton extends IcgView
{
	@Inject
	TransferConceptRenderer renderer;
	private HotelTransferConcept concept;

	public TransferConceptButton(HotelTransferConcept transferConcept,Context context) 
	{
		super(context);
		concept=transferConcept;
	}
	public TransferConceptButton(HotelTransferConcept transferConcept, Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		concept=transferConcept;
	}
	public TransferConceptButton(HotelTransferConcept transferConcept, Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		concept=transferConcept;
	}
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) 
	{
		// The rectangle is rebuilt on each draw, so it always matches the current layout size.
		renderer.render(concept, new Rect(0,0,getLayoutWidth(),getLayoutHeight()), canvas);
	}
	/**
	 * Invalidates after the swap, because the view is not redrawn otherwise.
	 */
	public void setConceptTransfer(HotelTransferConcept transferConcept) 
	{
		concept=transferConcept;
		invalidate();
	}
	public HotelTransferConcept getConceptTransfer() 
	{
		return concept;
	}
}
