/*
 * Custom view that draws one product as a list item by handing the product, its own layout size
 * and the current filter field to an injected DetailProductsListRenderer. Changing the product or
 * the filter through the setters triggers a redraw.
 */
package icg.telecomanda.pantallas.products.list.controls.detailProduct;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.types.EProductsList;

public class DetailProductsListButton extends IcgView {

	@Inject
	DetailProductsListRenderer renderer;
	
	private Product p;
	/**
	 * Defaults to ByDescription until setCampoFiltro is called, and is passed to the renderer on
	 * every draw.
	 */
	private EProductsList CampoFiltro=EProductsList.ByDescription;

	public DetailProductsListButton(Product p, Context context) {
		super(context);
		this.p=p;
	}

	public DetailProductsListButton(Product p, Context context, AttributeSet attrs) {
		super(context,attrs);
		this.p=p;
	}

	public DetailProductsListButton(Product p, Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		this.p=p;
	}
	
	public void setCampoFiltro(EProductsList value){
		this.CampoFiltro=value;		
		// invalidate schedules a redraw, so the new filter shows without any other call.
		invalidate();
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {

		renderer.render(p, new Rect(0, 0, getLayoutWidth(), getLayoutHeight()), canvas,this.CampoFiltro);
	}

	public void setDetailProduct(Product p){
		this.p=p;
		invalidate();
	}

	public Product getDetailProduct(){
		return this.p;
	}
	


}
