/*
 * Base list adapter that builds item views with genItem on first use and reuses recycled ones, so
 * subclasses only fill a view for a position in updateItem.
 */
package icg.common.android.controls.complex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class IcgBaseAdapter<T extends View> extends BaseAdapter {

	protected abstract T genItem();
	protected abstract void updateItem(T item, int position);

	@Override
	public final Object getItem(int position) {
	    return null;
	}

	@Override
	public final long getItemId(int position) {
	    return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		T view;
		
		if (convertView == null) {
			view = genItem();
		} else {
			// The recycled view is cast unchecked to T, relying on the list holding only views
			// this adapter created.
			view = (T) convertView;
		}

		updateItem(view, position);
		return view;
	}
	
}
