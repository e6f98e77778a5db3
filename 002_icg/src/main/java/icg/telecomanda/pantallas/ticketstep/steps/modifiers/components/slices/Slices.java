/*
 * Shows a popup listing the seven ESlice choices under a "slices" title, each with its icon, and
 * highlights the one the controller currently holds. Tapping a row navigates to that slice and
 * hides the popup. Every show rebuilds the rows so the highlight matches the controller, and every
 * hide calls fixNavigation. Rows use their own touch listener for pressed feedback and fire their
 * click only when the finger lifts inside the row.
 */
package icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.slices;

import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.core.GManagedLayout;
import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.ScreenHelper;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.types.ESlice;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.slices.components.SlicesLayout;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.controller.ModifiersScreenController;
import icg.telecomanda1.R;

public class Slices extends GManagedLayout {

	/**
	 * Starts false, so the popup is created hidden.
	 */
	private boolean visible = false;
	private TextView background;
	private TextView closeButton;
	private TextView closeButtonClickArea;
	
	@Inject 
	private SlicesLayout layoutController;
	private LinearLayout list;
	
	@Inject
	private ModifiersScreenController controller;


	/**
	 * The views must exist before initEvents and setVisible use them; the initial hidden state
	 * calls fixNavigation once.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		createContent();
		initEvents();
		setVisible(visible);
		applyLayout();
	}

	public void switchVisibility() {
		setVisible(!visible);
	}

	@Override
	protected void applyLayout() {
		layoutController.setDiContainerSize(getLayoutWidth(), getLayoutHeight());
		layoutController.layBackground(background);
		layoutController.layClose(closeButton);
		layoutController.layCloseClickArea(closeButtonClickArea);
		// The container size must be set first, since SlicesLayout derives the positions from it.
		layoutController.lay(list);
	}

	private void createContent() {
		addView(background = new TextView(getContext()));
		addView(closeButton = new TextView(getContext()));
		// Added straight to the popup with no scroll view, so the list does not scroll.
		addView(list = new LinearLayout(getContext()));
		background.setBackgroundResource(R.drawable.popup_uprightarrow);
		closeButton.setBackgroundResource(R.drawable.close_popup);
		list.setOrientation(LinearLayout.VERTICAL);
		// Added last, so it is above the close button it overlaps and takes the touch there.
		addView(closeButtonClickArea = new TextView(getContext()));
	}

	private void initEvents() {
		closeButtonClickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisible(false);
			}
		});
	}

	@Override
	public boolean onDiTouchEvent(DiMotionEvent event) {
		return true;
	}

	/**
	 * The order is fixed: title, FULL, TOP, BOTTOM, then the four quarters.
	 */
	private void fillList() {
		list.removeAllViews();
		genModifierTitle();
		fillSlice(ESlice.FULL);
		fillSlice(ESlice.TOP);
		fillSlice(ESlice.BOTTOM);
		fillSlice(ESlice.TOP_LEFT);
		fillSlice(ESlice.TOP_RIGHT);
		fillSlice(ESlice.BOTTOM_LEFT);
		fillSlice(ESlice.BOTTOM_RIGHT);
	}
	
	private void fillSlice(final ESlice slice) {
		TextView tv = new TextView(getContext());
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(16);
		tv.setText(slice.getDescription());
		tv.setEllipsize(TruncateAt.END);
		tv.setSingleLine();
		tv.getPaint().setFakeBoldText(true);
		tv.setGravity(Gravity.LEFT|Gravity.BOTTOM);
		tv.setPadding(ScreenHelper.getdpix(20), 0, 0, ScreenHelper.getdpiy(5));
		
		final LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(getSliceIcon(slice));
		imageView.setPadding(ScreenHelper.getdpix(20), 0, 0, 0);
		ll.addView(imageView);
		ll.addView(tv);
		ll.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getdpiy(60)));
		ll.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		
		// The highlight is computed once at build time from the controller's current slice.
		boolean selected = slice == controller.getCurrentSlice();
		if(selected)
			ll.setBackgroundResource(R.drawable.t_seleccion_slice);
		else
			ll.setBackgroundResource(0);
		ll.setPadding(0, 0, 0, 0);
		list.addView(ll);
	
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.navigate(slice);
				setVisible(false);
			}
		});
		
		// Handles every touch itself and always returns true, so the row's normal click detection
		// never runs. The performClick below is the only way onClick fires.
		ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        // Builds the row's bounds from its window location and size, then tests the raw
		        // pointer position against them.
		        int[] coords = new int[2];
		        ll.getLocationInWindow(coords); 
		        float leftLimit = coords[0];
		        float rightLimit = coords[0] + v.getWidth();
		    	float topLimit = coords[1];
		        float bottomLimit = coords[1] + v.getHeight();
		        boolean close = event.getRawX() >= leftLimit  &&
		                event.getRawX() <= rightLimit &&
		                event.getRawY() >= topLimit &&
		                event.getRawY() <= bottomLimit;
				// When the pointer is outside, this restores the selected or plain background and
				// swallows the event, so lifting the finger outside never selects.
				if(!close){
					boolean selected = slice == controller.getCurrentSlice();
					if(selected)
						ll.setBackgroundResource(R.drawable.t_seleccion_slice);
					else
						ll.setBackgroundResource(0);
					ll.setPadding(0, 0, 0, 0);
					return true;
				}
				// Shows pressed feedback while the pointer is down or moving inside; any other
				// action restores the normal background.
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
					ll.setBackgroundResource(R.drawable.t_seleccion_tiquet);
				else {
					boolean selected = slice == controller.getCurrentSlice();
					if(selected)
						ll.setBackgroundResource(R.drawable.t_seleccion_slice);
					else
						ll.setBackgroundResource(0);
				}
				ll.setPadding(0, 0, 0, 0);
				// Lifting inside triggers onClick, which navigates to the slice and hides the
				// popup.
				if(event.getAction() == MotionEvent.ACTION_UP)
					ll.performClick();
				return true;
			}
		});
	}

	
	/**
	 * Adds the title, a one-pixel gray rule and a blank spacer 20 units high (scaled by
	 * ScreenHelper) before the first row.
	 */
	private void genModifierTitle() {
		TextView tv = new TextView(getContext());
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		tv.setText(Messages.messages.getString("slices"));
		tv.setEllipsize(TruncateAt.END);
		tv.setSingleLine();
		tv.getPaint().setFakeBoldText(true);
		tv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getdpiy(40)));
		tv.setGravity(Gravity.LEFT|Gravity.BOTTOM);
		list.addView(tv);

		//línea
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		TextView tvLinea = new TextView(getContext());
		tvLinea.setBackgroundColor(Color.LTGRAY);
		tvLinea.setLayoutParams(lp);
		list.addView(tvLinea);
		
		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				ScreenHelper.getdpiy(20));
		TextView tvSeparation = new TextView(getContext());
		tvSeparation.setLayoutParams(lp2);
		list.addView(tvSeparation);
	}
	
	/**
	 * Rebuilding on show picks up the controller's current slice for the highlight; hiding uses
	 * INVISIBLE, which keeps the popup's space.
	 */
	private void setVisible(boolean visible) {
		this.visible = visible;
		if (visible) {
			fillList();
		} else {
			controller.fixNavigation();
		}
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}
	
	/**
	 * Maps each slice to its icon drawable; a constant not listed in the switch reaches the
	 * RuntimeException.
	 */
	private static int getSliceIcon(ESlice slice){
	    Nulls.check(slice);
		switch(slice){
		case BOTTOM:
			return R.drawable.pop_pizza_inf;
		case BOTTOM_LEFT:
			return R.drawable.pop_pizza_inf_izq;
		case BOTTOM_RIGHT:
			return R.drawable.pop_pizza_inf_der;
		case FULL:
			return R.drawable.pop_pizza_toda;
		case TOP:
			return R.drawable.pop_pizza_sup;
		case TOP_LEFT:
			return R.drawable.pop_pizza_sup_izq;
		case TOP_RIGHT:
			return R.drawable.pop_pizza_sup_der;
		}
		throw new RuntimeException("Código inalcanzable");
	}
}
