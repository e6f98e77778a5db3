/*
 * Horizontal list view that is built from the injector's Activity, gets its fields injected, then
 * calls the onCreate hook. Every draw and every touch is wrapped: a plain Canvas becomes an
 * IcgCanvas and a MotionEvent becomes a DiMotionEvent. These reach overridable methods whose
 * defaults hand them back to HorizontalListView. Sizes go in through setLayoutSize, converted by
 * ScreenHelper.getdpix/getdpiy, and come out through ScreenHelper.getCoordx/getCoordy.
 */
package icg.common.android.controls.core;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.inject.Inject;

import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;

public class GHorizontalListLayout extends HorizontalListView implements IIcgControl {
	
	/**
	 * Set by InjectorAccess.inject inside the constructor, so it is still null in any override
	 * that the superclass constructor calls.
	 */
	@Inject
	protected Robot robot;
	
	public final int getLayoutWidth(){
		return ScreenHelper.getCoordx(getWidth());
	}
	
	public final int getLayoutHeight(){
		return ScreenHelper.getCoordy(getHeight());
	}

	public GHorizontalListLayout() {
		// This is the only constructor, and its context is the Activity instance the injector
		// supplies, so the injector must be able to provide one before any instance is made.
		super(InjectorAccess.getInjector().getInstance(Activity.class), null);
		
		//IMPORTANT: first step, inject objects
		InjectorAccess.inject(this);
		
		onCreate();
	}
	
	//optional method to override. Called after all injection
	public void onCreate() {
		
	}

	@Override
	protected void onDraw(Canvas canvas){
		//plain canvases are wrapped so that subclasses always draw on an IcgCanvas
		if (!(canvas instanceof IcgCanvas))
			onDensityIndependentDraw(new IcgCanvas(canvas));
		else
			onDensityIndependentDraw((IcgCanvas) canvas);
	}
	
	@Override
	public void draw(Canvas canvas){
		if (!(canvas instanceof IcgCanvas))
			densityIndependentDraw(new IcgCanvas(canvas));
		else
			densityIndependentDraw((IcgCanvas) canvas);

	}
	
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		super.onDraw(canvas);
	}
	
	protected void densityIndependentDraw(IcgCanvas canvas) {
		super.draw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		DiMotionEvent diEvent = new DiMotionEvent(event);
		return onDiTouchEvent(diEvent);
	}
	
	public boolean onDiTouchEvent(DiMotionEvent event) {
		return super.onTouchEvent(event.getNativeMotionEvent());
	}
	
	/**
	 * Set the dimensions of the layout in dpi
	 * @param width in dpi
	 * @param height in dpi
	 */
	@Override
	public void setLayoutSize(int width, int height) {
		ViewGroup.LayoutParams layoutParams;
		
		layoutParams = getLayoutParams();
		
		if (layoutParams == null)
			layoutParams = new ViewGroup.LayoutParams(ScreenHelper.getdpix(width), ScreenHelper.getdpiy(height));
		else {
			layoutParams.width = ScreenHelper.getdpix(width);
			layoutParams.height = ScreenHelper.getdpiy(height);
		}
		
		// Called even when the existing params were changed in place, since setLayoutParams is
		// what requests a new layout.
		setLayoutParams(layoutParams);
	}
}
