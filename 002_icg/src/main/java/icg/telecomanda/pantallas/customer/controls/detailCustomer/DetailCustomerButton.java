/*
 * View that shows one Customer card, drawn by an injected DetailCustomerRenderer, with the current
 * filter field choosing the background. The adapter reuses instances by swapping the customer and
 * filter through the setters. Each setter calls invalidate so the card redraws.
 */
package icg.telecomanda.pantallas.customer.controls.detailCustomer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;

public class DetailCustomerButton extends IcgView {

	@Inject
	DetailCustomerRenderer renderer;
	
	private Customer c;
	/**
	 * Defaults to ByNone until setCampoFiltro is called.
	 */
	private ESummaryCustomerType CampoFiltro = ESummaryCustomerType.ByNone;
	
	public DetailCustomerButton(Customer c, Context context) {
		super(context);
		this.c = c;
	}

	public DetailCustomerButton(Customer c, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.c = c;
	}

	public DetailCustomerButton(Customer c, Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.c = c;
	}
	
	public void setCampoFiltro(ESummaryCustomerType value)
	{
		CampoFiltro = value;
		invalidate();
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas)
	{
		// Renders into a rectangle from the origin to the layout width and height, passing the
		// filter so the renderer can pick the background.
		renderer.render(c, new Rect(0, 0, getLayoutWidth(), getLayoutHeight()), canvas, CampoFiltro);
	}

	public void setDetailCustomer(Customer c)
	{
		this.c=c;
		invalidate();
	}
	
	public Customer getDetailCustomer()
	{
		return c;
	}
}
