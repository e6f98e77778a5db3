/*
 * Adds density-independent drawing, touch handling and sizing to an auto-fit grid view. Each
 * constructor runs init, which injects fields, sets the column mode and then calls the onCreate
 * hook. draw and onDraw wrap the platform canvas in an IcgCanvas and pass it to two protected
 * hooks, which subclasses can override. Touch events are wrapped in a DiMotionEvent the same way.
 * Sizes given in layout units are converted through ScreenHelper before they reach the platform.
 */
package icg.common.android.controls.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.inject.Inject;

import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;

public class GGridLayout extends GridView implements IIcgControl
{
	@Inject
	protected Robot robot;

	/**
	 * Returns the pixel width converted by ScreenHelper.getCoordx, so it is only meaningful after
	 * layout has given the view a width.
	 */
	public final int getLayoutWidth() {
		return ScreenHelper.getCoordx(getWidth());
	}

	public final int getLayoutHeight() {
		return ScreenHelper.getCoordy(getHeight());
	}

	/**
	 * Takes its context from the Activity bound in the Guice injector, so an Activity binding must
	 * exist when this constructor runs.
	 */
	public GGridLayout()
	{
		super(InjectorAccess.getInjector().getInstance(Activity.class));
		init();
	}

	public GGridLayout(Context ctx)
	{
		super(ctx);
		init();
	}

	public GGridLayout(Context ctx, AttributeSet attrs)
	{
		super(ctx, attrs);
		init();
	}

	public GGridLayout(Context ctx, AttributeSet attrs, int defStyle)
	{
		super(ctx, attrs, defStyle);
		init();
	}

	private void init()
	{
		// Injection runs before onCreate, so the onCreate hook already sees robot filled in.
		InjectorAccess.inject(this);
		setNumColumns(AUTO_FIT);
		setStretchMode(STRETCH_COLUMN_WIDTH);

		onCreate();
	}

	/**
	 * Empty hook, called once at the end of every constructor, for subclasses to extend.
	 */
	public void onCreate()
	{
	}

	/**
	 * The width is converted with ScreenHelper.getdpix before the grid uses it.
	 */
	public void setDiColumnWidth(int columnWidth)
	{
		setColumnWidth(ScreenHelper.getdpix(columnWidth));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// A canvas that is already an IcgCanvas is passed on as it is, so it is never wrapped
		// twice.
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
		if (!(canvas instanceof IcgCanvas))
		{
			this.densityIndependentDraw(new IcgCanvas(canvas));
		}
		else
		{
			this.densityIndependentDraw((IcgCanvas)canvas);
		}
	}

	/**
	 * Default behaviour is the plain GridView drawing, run on the wrapped canvas.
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
	 * Unwraps the event and hands the native MotionEvent to GridView, so overriding this changes
	 * touch behaviour.
	 */
	public boolean onDiTouchEvent(DiMotionEvent event)
	{
		return super.onTouchEvent(event.getNativeMotionEvent());
	}

	@Override
	public void setLayoutSize(int width, int height) {

		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

		// A view that is not yet attached has no params, so new ones are built; otherwise the
		// existing object is changed in place. setLayoutParams runs in both cases so the new size
		// takes effect.
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ScreenHelper.getdpix(width), ScreenHelper.getdpiy(height));
		} else {
			layoutParams.width = ScreenHelper.getdpix(width);
			layoutParams.height = ScreenHelper.getdpiy(height);
		}

		this.setLayoutParams(layoutParams);
	}
}
