/*
 * Relative layout whose reported size comes from its layout params rather than from measurement,
 * so the size can be read before any layout pass. Construction injects fields and then posts
 * onCreate to run later. Every setLayoutParams call, including the one inside setLayoutSize, is
 * followed by the applyLayout hook. Drawing and touch go through the same wrappers as the other
 * controls, so an IcgCanvas and a DiMotionEvent reach overridable methods that default to
 * RelativeLayout's behaviour.
 */
package icg.common.android.controls.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.inject.Inject;

import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;

/**
 * Layout whose reported size is taken from its layout params.
 */
public class GManagedLayout extends RelativeLayout implements IIcgControl {
	
	@Inject
	protected Robot robot;
	
	public final int getLayoutWidth(){
		ViewGroup.LayoutParams params = getLayoutParams();
		
		// With no params yet, for example before the view is added to a parent or sized, this
		// reads as 0. params.width may also hold MATCH_PARENT (-1) or WRAP_CONTENT (-2), and these
		// reach getCoordx as they are.
		if (params == null)
			return 0;
		else
			return ScreenHelper.getCoordx(params.width);
	}
	
	public final int getLayoutHeight(){
		ViewGroup.LayoutParams params = getLayoutParams();
		
		if (params == null)
			return 0;
		else
			return ScreenHelper.getCoordy(params.height);
	}
	
	public GManagedLayout() {
		super(InjectorAccess.getInjector().getInstance(Activity.class));
		init();
	}
	
	public GManagedLayout(Context context) {
		super(context);
		init();
	}

	public GManagedLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public GManagedLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		//IMPORTANT: first step, inject objects
		InjectorAccess.inject(this);

		//We wait until the contructor is completed...
		postDelayed(new Runnable() {
			@Override
			public void run() {
				onCreate();
			}
		}, 1);
	}
	
	//optional method to override. Called after all injection
	public void onCreate() {
		
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		
		// Runs after super so the hook sees the new params through getLayoutParams.
		applyLayout();
	}
	
	/**
	 * Optional method to override to apply changes whenever the layout params are set
	 */
	protected void applyLayout() {
		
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
		
		// When params already exist the same object is changed, which keeps its class and any
		// extra fields such as margins.
		if (layoutParams == null)
			layoutParams = new ViewGroup.LayoutParams(ScreenHelper.getdpix(width), ScreenHelper.getdpiy(height));
		else {
			layoutParams.width = ScreenHelper.getdpix(width);
			layoutParams.height = ScreenHelper.getdpiy(height);
		}
		
		setLayoutParams(layoutParams);
	}
}
