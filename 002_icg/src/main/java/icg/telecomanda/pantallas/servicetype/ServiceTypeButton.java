/*
 * Custom view that draws one ServiceType through an injected ServiceTypeRenderer, using the view's
 * full layout size as the target. setServiceType swaps the entry and requests a redraw, which lets
 * an adapter reuse one button for another position.
 */
package icg.telecomanda.pantallas.servicetype;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.telecomanda.bussiness.entities.ServiceType;

public class ServiceTypeButton extends IcgView {

	/**
	 * Field injection: this must be filled before the first draw, because onDensityIndependentDraw
	 * dereferences it.
	 */
	@Inject ServiceTypeRenderer renderer;
	
	private ServiceType servicio;

	public ServiceTypeButton(ServiceType servicio, Context context){
		super(context);
		this.servicio = servicio;
	}

	public ServiceTypeButton(ServiceType servicio, Context context, AttributeSet attrs) {
		super(context, attrs);
		this.servicio = servicio;
	}

	public ServiceTypeButton(ServiceType servicio, Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
		this.servicio = servicio;
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		// The target rectangle starts at the origin and spans the layout width and height, in the
		// view's own coordinates.
		renderer.render(this.servicio, new Rect(0,0,getLayoutWidth(), getLayoutHeight()),canvas);
	}
	
	public void setServiceType (ServiceType st) {
		servicio = st;
		// Without this, a recycled button would keep showing the previous entry until something
		// else triggered a redraw.
		invalidate();
	}

	public ServiceType getServiceType(){
		return servicio;
	}
}
