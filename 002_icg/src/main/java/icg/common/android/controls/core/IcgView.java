/*
 * Abstract view that keeps its own size: setLayoutSize stores the values as given,
 * getLayoutWidth/Height return them unchanged, and onMeasure always reports them converted by
 * ScreenHelper.getdpix/getdpiy. Fields are injected and onCreate is called during construction.
 * Draws and touches are wrapped in IcgCanvas and DiMotionEvent for overridable hooks that default
 * to View's behaviour.
 */
package icg.common.android.controls.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.inject.Inject;

import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;

public abstract class IcgView extends View implements IIcgControl {
	
	@Inject
	protected Robot robot;
	
	/**
	 * Held in setLayoutSize's input units, not pixels, and 0 until setLayoutSize is called.
	 */
	private int width, height;
	
	public final int getLayoutWidth(){
		return width;
	}
	
	public final int getLayoutHeight(){
		return height;
	}
	
	public IcgView() {
		super(InjectorAccess.getInjector().getInstance(Activity.class));
		width = 0;
		height = 0;
		
		init();
	}
	
	public IcgView(Context context) {
		super(context);
		
		init();
	}
	
	public IcgView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}

	public IcgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		//IMPORTANT: first step, inject objects
		InjectorAccess.inject(this);

		onCreate();
	}
	
	@Override
	public void setLayoutSize(int width, int height) {
		this.width = width;
		this.height = height;
		
		setMeasuredDimension(ScreenHelper.getdpix(this.width), ScreenHelper.getdpiy(this.height));
		// invalidate only triggers a redraw. The next measure pass replaces the measured size set
		// above, but it yields the same values because they come from the stored fields.
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored. Before setLayoutSize the view measures
		// getdpix(0) by getdpiy(0); after setLayoutSize(100, 50) it measures getdpix(100) by
		// getdpiy(50), whatever room the parent offers.
		setMeasuredDimension(ScreenHelper.getdpix(this.width), ScreenHelper.getdpiy(this.height));
	}
	
    @Override
	protected void onDraw(Canvas canvas) {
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
	
	protected boolean onDiTouchEvent(DiMotionEvent event) {
		return super.onTouchEvent(event.getNativeMotionEvent());
	}
	
	//optional method to override. Called after all injection
	public void onCreate() {

	}
}
