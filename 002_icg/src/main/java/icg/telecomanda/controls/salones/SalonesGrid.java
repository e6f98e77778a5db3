/*
 * A list of Salon rows whose behaviour all lives in a SalonesGridAdapter. update creates that
 * adapter, so it must run before the listener setter, setLineas, notifyDataSetChanged, unSelectAll
 * or getSelected, because each of those dereferences the adapter field.
 */
package icg.telecomanda.controls.salones;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.Salon;

import java.util.ArrayList;
import java.util.List;

public class SalonesGrid extends ListView {
	private SalonesGridAdapter adapter;

	public SalonesGrid(Context context) {
		super(context);
		configuration();
	}
	
	public SalonesGrid(Context context, AttributeSet set) {
		super(context, set);
		configuration();
	}
	
	public SalonesGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configuration();
	}
	
	/**
	 * Setting the divider to null and then giving it a 3dp height leaves a blank 3dp gap between
	 * rows, with 15dp of right padding.
	 */
	public void configuration() {
		this.setDivider(null);
		this.setDividerHeight(Utils.densityPixelsToPixels(getContext(), 3));
		this.setPadding(0, 0, Utils.densityPixelsToPixels(getContext(), 15), 0);
	}

	public void setOnSalonesGridClickedListener(OnSalonesGridClicked listener) {
		adapter.setOnSalonesGridClickedListener(listener);
	}

	public void update(List<Salon> listItems) {
		// The context is cast to Activity and the list to ArrayList, so this view must sit in an
		// Activity and receive an ArrayList. Each call builds a new adapter without a listener, so
		// a listener set before this call is dropped.
		adapter = new SalonesGridAdapter((Activity) this.getContext(), 0, (ArrayList<Salon>) listItems);
		this.setAdapter(adapter);
	}

	public void setLineas(List<Salon> listItems) {
		adapter.setLineas(listItems);
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	public void unSelectAll() {
		adapter.unSelectAll();
	}

	public Salon getSelected() {
		return adapter.getSelected();
	}

	
}
