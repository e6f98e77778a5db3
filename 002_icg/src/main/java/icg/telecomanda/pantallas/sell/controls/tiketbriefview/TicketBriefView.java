/*
 * Shows the sell controller's current ticket brief and reports taps on it. onCreate subscribes to
 * the controller's ticket-brief updates and invalidates the view on each one. Each redraw then
 * fetches getCurrentTicketBrief and passes it with the full layout bounds to the renderer. Every
 * touch is consumed, and a release notifies the listener set with setOnClickTicketListener, but
 * only while the view is enabled.
 */
package icg.telecomanda.pantallas.sell.controls.tiketbriefview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.inject.Inject;

import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.IcgCanvas;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.sell.declaration.ISellController;
import icg.telecomanda.bussiness.entities.TicketBrief;

public class TicketBriefView extends IcgView {

	@Inject
	ISellController controller;
	
	@Inject
	TicketBriefViewRenderer renderer;

	private OnClickTicketListener onClickListener = null;

	public TicketBriefView(Context context) {
		super(context);
	}

	public TicketBriefView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TicketBriefView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	

	@Override
	public void onCreate() {
		controller.addOnUpdatedTicketBriefListener(new IOnValueEventListener<TicketBrief>() {
			@Override
			public void onEvent(TicketBrief entry) {
				invalidate();
			}
		});
	}
	
	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas) {
		Rect bounds;
	
		bounds = new Rect(0, 0, getLayoutWidth(), getLayoutHeight());

		renderer.render(controller.getCurrentTicketBrief(), bounds, canvas);
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// performClick runs only on release, before the listener is notified.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
			SendClick();  
		}

		// Returning true claims the whole gesture, which is what makes the later ACTION_UP reach
		// this view.
		return true;
	}

	public void setOnClickTicketListener(OnClickTicketListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	private void SendClick() {
		// With no listener set, a release does nothing.
		if (!isEnabled()) // If the button is disabled, do nothing
			return;
		if (onClickListener != null)
			onClickListener.OnTicketClicked();
	}
}
