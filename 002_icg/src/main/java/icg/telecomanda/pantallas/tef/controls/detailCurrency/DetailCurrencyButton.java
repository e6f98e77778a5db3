/*
 * A view that shows one currency item. The renderer is injected and must be present before the
 * first draw, because drawing passes the item and the view's full layout rectangle to it.
 * Replacing the item through setDetailCurrency redraws the view.
 */
package icg.telecomanda.pantallas.tef.controls.detailCurrency;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.CurrencyItem;

public class DetailCurrencyButton extends IcgView{

	private CurrencyItem currency;
	
	/**
	 * Set by injection rather than by the constructors, so drawing fails if injection has not run.
	 */
	@Inject
	DetailCurrencyRenderer renderer;
	
	public DetailCurrencyButton(CurrencyItem detailCurrency,Context context) {
		super(context);
		currency=detailCurrency;
	}

	public DetailCurrencyButton(CurrencyItem detailCurrency,Context context, AttributeSet attrs) {
		super(context, attrs);
		currency=detailCurrency;
	}

	public DetailCurrencyButton(CurrencyItem detailCurrency,Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		currency=detailCurrency;
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		renderer.render(currency, new Rect(0,0,getLayoutWidth(),getLayoutHeight()), canvas);
	}

	public void setDetailCurrency(CurrencyItem detailCurrency){
		currency=detailCurrency;
		// The invalidate makes the new item appear at the next draw.
		invalidate();
	}
	
	public CurrencyItem getDetailCurrency(){
		return currency;
	}
}
