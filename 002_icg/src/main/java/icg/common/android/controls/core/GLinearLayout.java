/*
 * Linear layout that, whichever constructor builds it, injects its fields and then calls the
 * onCreate hook before the constructor returns. Drawing and touch go through overridable
 * density-independent methods: a plain Canvas is wrapped in a new IcgCanvas and each MotionEvent
 * in a DiMotionEvent, and the defaults hand them back to LinearLayout. setLayoutSize writes
 * converted sizes into the layout params, while getLayoutWidth/Height read the current measured
 * size back through ScreenHelper.
 */
package icg.common.android.controls.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.inject.Inject;

import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;

public class GLinearLayout extends LinearLayout implements IIcgControl {
	
	@Inject
	protected Robot robot;
	
	public final int getLayoutWidth(){
		return ScreenHelper.getCoordx(getWidth());
	}
	
	public final int getLayoutHeight(){
		return ScreenHelper.getCoordy(getHeight());
	}
	
	public GLinearLayout() {
		// The context comes from the injector's Activity binding, for code that creates the layout
		// without having a context at hand.
		super(InjectorAccess.getInjector().getInstance(Activity.class));
		init();
	}
	
	public GLinearLayout(Context context) {
		super(context);
		init();
	}

	public GLinearLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public GLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		//IMPORTANT: first step, inject objects
		InjectorAccess.inject(this);

		// Runs synchronously, so it executes before any subclass constructor body and before
		// subclass field initialisers; fields a subclass assigns in its own constructor are not
		// yet set here.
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
		// When draw wraps the canvas, View.draw then calls onDraw with that IcgCanvas, so onDraw
		// does not wrap it a second time.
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
		
		setLayoutParams(layoutParams);
	}
}
