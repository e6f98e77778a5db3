/*
 * An abstract view that draws a framed box and closes when touched outside it. Each draw runs the
 * injected renderer, clips the canvas to the box and calls drawContent. A press inside the box
 * goes to onPopupTouchEvent. A press outside calls goingToHide, which returns true here, so the
 * popup hides itself and consumes the press unless a subclass returns false. The view starts
 * hidden after onCreate.
 */
package icg.common.android.controls.complex.popup;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;

import java.util.Objects;

public abstract class Popup extends IcgView
{
	@Inject
	private ARenderer<Popup> renderer;

	protected abstract void drawContent(Rect box, IcgCanvas canvas);

	/**
	 * These are cached sizes, refreshed only through setBox.
	 */
	int boxW = 0,
	boxH = 0;

	private Rect box = new Rect();

	public Rect getBox() {
		return this.box;
	}

	public void setBox(Rect box) {
		Objects.requireNonNull(box, "Invalid visibility box");
		this.box = box;

		this.boxW = box.width();
		this.boxH = box.height();
	}

	public Popup withBox(Rect box) {
		this.setBox(box);
		return this;
	}

	@Override
	public void onCreate()
	{
		this.hide();
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
		this.invalidate();
	}
	
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		this.renderer.render(this, getBox(), canvas);
		// Clipping happens after the frame so that subclass content stays inside the box.
		canvas.clipRect(getBox());
		this.drawContent(getBox(), canvas);
	}

	protected boolean goingToHide() {
		return true;
	}

	protected void onPopupTouchEvent(DiMotionEvent e) {
	}

	@Override
	public final boolean onDiTouchEvent(DiMotionEvent e) {
		// Coordinates are cast to int. Points on the right or bottom edge count as outside.
		boolean covered = box.contains((int) e.getX(), (int) e.getY());

		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (covered) {
				this.onPopupTouchEvent(e);
			} else if (this.goingToHide()) {
				this.hide();
			} else {
				// When a subclass refuses to hide, the outside press is left to IcgView.
				return super.onDiTouchEvent(e);
			}
			return true;
		} else {
			return super.onDiTouchEvent(e);
		}
	}

	public void hide() {
		this.setVisibility(View.INVISIBLE);
		this.invalidate();
	}
}
