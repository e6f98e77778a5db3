/*
 * Shows a popup that lists each modifier the controller reports as a tappable title, followed by
 * one row per ticket line, grouped by slice. Tapping a title navigates to that modifier and hides
 * the popup. Tapping a row asks the controller to remove that line, or one unit of it. Every show
 * rebuilds the list from ModifiersScreenController, and every hide calls its fixNavigation. A row
 * tap copies its view, separator, modifier index, slice and line into the aux fields, and
 * removeLine then acts on whatever those fields hold.
 */
package icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.dishes;

import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.core.GManagedLayout;
import icg.common.android.events.DiMotionEvent;
import icg.common.android.graphics.ScreenHelper;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.types.ESlice;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.components.dishes.components.DishesLayout;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.controller.ModifiersScreenController;
import icg.telecomanda1.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Dishes extends GManagedLayout {

	/**
	 * Starts false, so onCreate leaves the popup hidden; switchVisibility toggles from this value.
	 */
	private boolean visible = false;
	private TextView background;
	private TextView closeButton;
	private TextView closeButtonClickArea;
	
	@Inject 
	private DishesLayout layoutController;
	private ScrollView scroll;
	private LinearLayout list;

	/**
	 * The fields from here down to tvBorderAux describe the last tapped row. removeLine reads
	 * them, so a row tap must have set them before it is called.
	 */
	private int modifierIndexAux;

	private ESlice sliceAux;

	private TicketLine auxLine;

	private LinearLayout tvAux;

	private TextView tvBorderAux;
	
	@Inject
	private ModifiersScreenController controller;

	/**
	 * Holds at most one listener, replaced by each addOnDishesClosedListener call. It gets 0 only
	 * when the close area is tapped, not when a modifier title hides the popup.
	 */
	private IOnValueEventListener<Integer> onDishesClosed = null;

	/**
	 * Order matters: the views must exist before initEvents attaches the close listener and before
	 * setVisible touches scroll and list. The initial hidden state also causes one fixNavigation
	 * call.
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
		// Must come first, because every DishesLayout position below is derived from this width
		// and height.
		layoutController.setDiContainerSize(getLayoutWidth(), getLayoutHeight());
		layoutController.layBackground(background);
		layoutController.layClose(closeButton);
		layoutController.layCloseClickArea(closeButtonClickArea);
		layoutController.lay(scroll);
		layoutController.lay(list);
	}

	private void createContent() {
		addView(background = new TextView(getContext()));
		addView(closeButton = new TextView(getContext()));
		addView(scroll = new ScrollView(getContext()));
		scroll.addView(list = new LinearLayout(getContext()));
		background.setBackgroundResource(R.drawable.popup_uparrow);
		closeButton.setBackgroundResource(R.drawable.close_popup);
		list.setOrientation(LinearLayout.VERTICAL);
		// Added last, so it sits above the close button it overlaps and receives the touch there.
		addView(closeButtonClickArea = new TextView(getContext()));
	}

	private void initEvents() {
		closeButtonClickArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisible(false);
				if (onDishesClosed != null) {
					onDishesClosed.onEvent(0);
				}
			}
		});
	}

	/**
	 * Always reports the touch as handled.
	 */
	@Override
	public boolean onDiTouchEvent(DiMotionEvent event) {
		return true;
	}

	public void addOnControlUnidadesListener(
			IOnValueEventListener<TicketLine> iOnValueEventListener) {
	}
	

	public void addOnDishesClosedListener(
			IOnValueEventListener<Integer> iOnValueEventListener) {
		onDishesClosed = iOnValueEventListener;
	}
	

	/**
	 * Clears all rows, then walks the controller's list by index, using the same index into
	 * getModifiers for each title, so modifiers needs at least as many entries. For two maps it
	 * emits title 0, then the rows of every slice in map iteration order, then title 1 and its
	 * rows.
	 */
	private void fillList() {
		list.removeAllViews();
		List<Map<ESlice, List<TicketLine>>> l = controller.generateDishesList();
		List<Modifier> modifiers = controller.getModifiers();
		for(int i=0; i<l.size(); i++){
			Map<ESlice, List<TicketLine>> t = l.get(i);
			genModifierTitle(i, modifiers.get(i));
			Iterator<Entry<ESlice, List<TicketLine>>> it = t.entrySet().iterator();
			while(it.hasNext()){
				Entry<ESlice, List<TicketLine>> slice = it.next();
				Iterator<TicketLine> tls = slice.getValue().iterator();
				while(tls.hasNext()){
					TicketLine line = tls.next();
					genTicketLineEntry(i, slice.getKey(), line);
				}
			}
		}
	}

	private void genModifierTitle(final int modIndex, Modifier modifier) {
		TextView tv = new TextView(getContext());
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(18);
		tv.setText(modifier.getDescription());
		tv.setEllipsize(TruncateAt.END);
		tv.setSingleLine();
		tv.getPaint().setFakeBoldText(true);
		// The first title is 55 tall and later ones 65, which leaves 10 more space above each
		// later group. Unlike the row heights, these values are not passed through ScreenHelper.
		tv.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				modIndex==0?55:65));
		tv.setGravity(Gravity.LEFT|Gravity.BOTTOM);
		list.addView(tv);

		//línea
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		TextView tvLinea = new TextView(getContext());
		tvLinea.setBackgroundColor(Color.LTGRAY);
		tvLinea.setLayoutParams(lp);
		list.addView(tvLinea);
		
		// navigate runs before setVisible(false), so fixNavigation is called after the new
		// modifier is selected.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.navigate(modIndex, false);
				setVisible(false);
			}
		});
	}

	private void genTicketLineEntry(final int modifierIndex, final ESlice slice, final TicketLine line){
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		setLineText(ll, line);
	
		ll.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getdpiy(50)));
		ll.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		ll.setBackgroundResource(R.drawable.trash);
		ll.setPadding(0, 0, ScreenHelper.getdpix(40), 0);
		list.addView(ll);

		//línea
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				ScreenHelper.getdpiy(2));
		final TextView tvLinea = new TextView(getContext());
		tvLinea.setBackgroundColor(0xff555555);
		tvLinea.setLayoutParams(lp);
		list.addView(tvLinea);
		
		// The listener captures this row's separator and line, so a later removeLine can drop both
		// views together.
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvAux = (LinearLayout)v;
				tvBorderAux = tvLinea;
				modifierIndexAux = modifierIndex;
				sliceAux = slice;
				auxLine = line;
				removeLine(true);
			}
		});

	}
	/**
	 * Rebuilds the row's children from the line's current state, so it can be called again after
	 * the unit count changes.
	 */
	private void setLineText(LinearLayout ll, TicketLine line) {
		ll.removeAllViews();
		
		TextView tv = new TextView(getContext());
		TextView tvDescr = new TextView(getContext());
		
		// For negated lines, the upper-cased "No" message becomes a separate leading view. Its
		// first occurrence is stripped from the description below so it is not shown twice.
		if(line.isNo()){
			tv.setText(Messages.messages.getString("No").toUpperCase()+" ");
			ll.addView(tv);
			tv.setTextColor(0xfffd5f5e);
			tv.setTextSize(16);

		}
		tvDescr.setTextColor(0xffdddddd);
		tvDescr.setTextSize(16);
		tvDescr.setEllipsize(TruncateAt.END);
		tvDescr.setSingleLine();
		
		String descripcion = new String(line.getDescription());
		// The units prefix appears only when units differ from 1, and it is truncated to int. For
		// example, units 3 with description "Ham" reads "3 x Ham", and units 2.5 reads "2 x Ham".
		tvDescr.setText((line.getUnits() == 1?"":((int)line.getUnits())+" x ")+(line.isNo()?descripcion.replaceFirst(Messages.messages.getString("No").toUpperCase()+" ", "").toString():descripcion));
		ll.addView(tvDescr);
	}

	/**
	 * Showing scrolls back to the top and rebuilds every row, so changes made elsewhere appear
	 * each time the popup opens.
	 */
	private void setVisible(boolean visible) {
		this.visible = visible;
		if (visible) {
			scroll.scrollTo(0, 0);
			fillList();
		} else {
			controller.fixNavigation();
		}
		// INVISIBLE keeps the popup's space in the parent layout while hidden.
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}
	
	/**
	 * The controller decides the removal; the view changes only when it returns true.
	 */
	public void removeLine(boolean descontar){
		boolean borrado = controller.removeLine(modifierIndexAux, sliceAux, auxLine, descontar);
		if(borrado){
			// A line of one unit, or one sold by weight, loses its row and separator. Otherwise
			// one unit is subtracted locally and the text is redrawn: 3 units becomes "2 x ...",
			// and 2 becomes a line with no prefix.
			if(auxLine.getUnits() <= 1 || auxLine.getProduct().isByWeight()){
				if(tvAux != null)
					list.removeView(tvAux);
				if(tvBorderAux != null)
					list.removeView(tvBorderAux);
				
			} else{
				auxLine.setUnits(auxLine.getUnits()-1, 1.0, 1);
				if(tvAux != null)
					setLineText(tvAux, auxLine);
			}
			list.invalidate();
		}
	}
	
}
