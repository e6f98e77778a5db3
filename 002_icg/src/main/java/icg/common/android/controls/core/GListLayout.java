/*
 * Extends a list view with the same density-independent drawing, touch wrapping and sizing as the
 * grid control, plus scrolling adjustments. The constructors inject fields and call the onCreate
 * hook. draw catches any exception thrown while drawing and logs it. The overridden getChildCount
 * reports one child fewer on the first call after smoothScrollBy, and the flag is cleared at that
 * point. smoothScrollToPosition is deferred through post and shifts the target by one.
 */
package icg.common.android.controls.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;

import icg.common.android.events.DiMotionEvent;
import icg.common.android.events.UiRunnable;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;

public class GListLayout extends ListView implements IIcgControl
{
	@Inject
	protected Robot robot;

	public final int getLayoutWidth() {
		return ScreenHelper.getCoordx(getWidth());
	}

	public final int getLayoutHeight() {
		return ScreenHelper.getCoordy(getHeight());
	}

	/**
	 * Gets its context from the Activity bound in the Guice injector.
	 */
	public GListLayout()
	{
		super(InjectorAccess.getInjector().getInstance(Activity.class));
		init();
	}

	public GListLayout(Context ctx)
	{
		super(ctx);
		init();
	}

	public GListLayout(Context ctx, AttributeSet attrs)
	{
		super(ctx, attrs);
		init();
	}

	public GListLayout(Context ctx, AttributeSet attrs, int defStyle)
	{
		super(ctx, attrs, defStyle);
		init();
	}

	private void init()
	{
		InjectorAccess.inject(this);
		onCreate();
	}

	/**
	 * Empty extension point, called after injection in every constructor.
	 */
	public void onCreate()
	{
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (!(canvas instanceof IcgCanvas))
		{
			this.onDensityIndependentDraw(new IcgCanvas(canvas));
		}
		else
		{
			this.onDensityIndependentDraw((IcgCanvas)canvas);
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		// Any exception from the drawing chain is caught here, and only its message is logged, so
		// nothing thrown while drawing leaves this method.
		try{
			if (!(canvas instanceof IcgCanvas))
			{
				this.densityIndependentDraw(new IcgCanvas(canvas));
			}
			else
			{
				this.densityIndependentDraw((IcgCanvas)canvas);
			}
		}
		catch(Exception e){
			Log.e("Telecomanda GListLayout", e.getMessage());
		}
	}

	/**
	 * Runs the plain ListView onDraw on the wrapped canvas. Subclasses override it to draw in
	 * density-independent terms.
	 */
	protected void onDensityIndependentDraw(IcgCanvas igcCanvas)
	{
		super.onDraw(igcCanvas);
	}

	protected void densityIndependentDraw(IcgCanvas icgCanvas)
	{
		super.draw(icgCanvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return onDiTouchEvent(new DiMotionEvent(event));
	}

	/**
	 * Passes the unwrapped native event to ListView's own touch handling.
	 */
	public boolean onDiTouchEvent(DiMotionEvent event){
		return super.onTouchEvent(event.getNativeMotionEvent());
	}

	@Override
	public void setLayoutSize(int width, int height) {

		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

		// Sizes are converted with getdpix and getdpiy. New params are created only when the view
		// has none yet.
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ScreenHelper.getdpix(width), ScreenHelper.getdpiy(height));
		} else {
			layoutParams.width = ScreenHelper.getdpix(width);
			layoutParams.height = ScreenHelper.getdpiy(height);
		}

		this.setLayoutParams(layoutParams);
	}

	//Tras un smoothScrollBy, la siguiente consulta de getChildCount devuelve un hijo menos
	private boolean overrideGetChildCount = false;

	@Override
	public int getChildCount(){
		int childCount;
		// The flag is cleared on read, so only the first call after smoothScrollBy is reduced.
		// Math.max keeps the count at 0 or above, for example 0 children gives 0 and not -1.
		if(overrideGetChildCount){
			overrideGetChildCount = false;
			childCount = Math.max(0, super.getChildCount() - 1);
		}
		else{
			childCount = super.getChildCount();
		}
		return childCount;
	}

	@Override
	public void smoothScrollBy(int distance, int duration){
		// The flag is set before the scroll starts, so any getChildCount call made during or after
		// the scroll sees the reduction once.
		overrideGetChildCount = true;
		super.smoothScrollBy(distance, duration);
	}

	@Override
	public void smoothScrollToPosition(final int position){
		// The scroll is posted to the view's message queue instead of running at once. The target
		// is shifted by one, so position 4 scrolls to position 5.
		post(new UiRunnable() {
			@Override
			public void uiRun(){
				doSmoothScrollToPosition(position + 1);
			}
		});
	}

	/**
	 * Calls ListView's smoothScrollToPosition directly, which avoids re-entering the posting
	 * override.
	 */
	private void doSmoothScrollToPosition(int position){
		super.smoothScrollToPosition(position);
	}
}
