/*
 * Scroll view that injects its fields and calls onCreate synchronously from every constructor; the
 * constructor without a context takes the injector's Activity. Draw calls and touch events are
 * wrapped as IcgCanvas and DiMotionEvent and passed to overridable methods whose defaults forward
 * to ScrollView, so subclasses can intercept them without handling raw types. Size is set in
 * converted units through the layout params and read back from the measured width and height.
 */
package icg.common.android.controls.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.google.inject.Inject;

import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;

public class GScrollView extends ScrollView implements IIcgControl {
	
	@Inject
	protected Robot robot;
	
	/**
	 * Reads getWidth, which stays 0 until the first layout. A size set with setLayoutSize shows
	 * here only after the next layout pass.
	 */
	public final int getLayoutWidth(){
		return ScreenHelper.getCoordx(getWidth());
	}
	
	public final int getLayoutHeight(){
		return ScreenHelper.getCoordy(getHeight());
	}

	public GScrollView() {
		super(InjectorAccess.getInjector().getInstance(Activity.class));
		init();
	}
	
	public GScrollView(Context context) {
		super(context);
		init();
	}

	public GScrollView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public GScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		//IMPORTANT: first step, inject objects
		InjectorAccess.inject(this);

		onCreate();
	}
	
	//optional method to override. Called after all injection
	public void onCreate() {

	}


	@Override
	protected void onDraw(Canvas canvas){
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
		// Returns ScrollView's answer, so drag scrolling keeps working unless an override skips
		// this call.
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
		
		// setLayoutParams requests a new layout, which is why it is called even when the existing
		// params were changed in place.
		setLayoutParams(layoutParams);
	}
}
