/*
 * An abstract view that draws a framed box and routes presses on it. Each draw runs the injected
 * renderer, clips the canvas to the box, and then calls the subclass's drawContent. A press inside
 * the box goes to onPopupTouchEvent. A press outside goes to goingToHide, which returns false
 * here, so by default the dialog stays open and the event goes to IcgView. The view starts hidden,
 * and callers must call show.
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

public abstract class Dialog extends IcgView
{
	@Inject
	private ARenderer<Dialog> renderer;

	protected abstract void drawContent(Rect box, IcgCanvas canvas);

	/**
	 * These are cached sizes, updated only by setBox. Changing the Rect returned by getBox in
	 * place leaves them stale.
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

	public Dialog withBox(Rect box) {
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
		// Clipping after the frame is drawn keeps drawContent from painting outside the box.
		canvas.clipRect(getBox());
		this.drawContent(getBox(), canvas);
	}

	protected boolean goingToHide() {
		return false;
	}

	protected void onPopupTouchEvent(DiMotionEvent e) {
	}

	@Override
	public final boolean onDiTouchEvent(DiMotionEvent e) {
		// Touch coordinates are truncated to int before the test. Rect.contains excludes the right
		// and bottom edges.
		boolean covered = box.contains((int) e.getX(), (int) e.getY());

		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (covered) {
				this.onPopupTouchEvent(e);
			} else if (this.goingToHide()) {
				this.hide();
			} else {
				return super.onDiTouchEvent(e);
			}
			// Presses handled here are consumed; all other actions fall through to IcgView.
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
