/*
 * Custom view that shows one product list summary by passing it and the view's layout size to an
 * injected SummaryProductsListRendeder on each draw. Replacing the summary through
 * setSummaryCustomer triggers a redraw.
 */
package icg.telecomanda.pantallas.products.list.controls.summaryProduct;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.ProductsList;

public class SummaryProductsListButton extends IcgView {

	@Inject
	SummaryProductsListRendeder renderer;
	
	private ProductsList sc;

	public SummaryProductsListButton(ProductsList sc, Context context) {
		super(context);
		this.sc=sc;
	}

	public SummaryProductsListButton(ProductsList sc, Context context, AttributeSet attrs) {
		super(context,attrs);
		this.sc=sc;
	}

	public SummaryProductsListButton(ProductsList sc, Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		this.sc=sc;
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {

		// The rectangle starts at the view's origin, so the renderer draws in local coordinates.
		renderer.render(sc, new Rect(0, 0, getLayoutWidth(), getLayoutHeight()), canvas);
	}

	public void setSummaryCustomer(ProductsList c){
		this.sc=c;
		invalidate();
	}

	public ProductsList getProductsList(){
		return this.sc;
	}


}
