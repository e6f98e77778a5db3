/*
 * Custom view that draws one SummaryCustomer by handing it and the view's full layout bounds to an
 * injected SummaryCustomerRendeder. setSummaryCustomer can swap the entry after construction and
 * invalidates the view, so the next draw uses the new entry; the adapter relies on this when it
 * recycles buttons.
 */
package icg.telecomanda.pantallas.customer.controls.summaryCustomer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.SummaryCustomer;

public class SummaryCustomerButton extends IcgView
{
	private SummaryCustomer sc;
	
	/**
	 * Filled by injection rather than by the constructors, and it must be set before the first
	 * draw.
	 */
	@Inject
	SummaryCustomerRendeder renderer;
	
	public SummaryCustomerButton(SummaryCustomer sc, Context context) 
	{
		super(context);
		this.sc = sc;
	}
	
	public SummaryCustomerButton(SummaryCustomer sc, Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.sc = sc;
	}

	public SummaryCustomerButton(SummaryCustomer sc, Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		this.sc = sc;
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) 
	{
		renderer.render(sc, new Rect(0, 0, getLayoutWidth(), getLayoutHeight()), canvas);
	}
	
	public void setSummaryCustomer(SummaryCustomer c)
	{
		this.sc = c;
		invalidate();
	}
	
	public SummaryCustomer getSummaryCustomer()
	{
		return sc;
	}
}
