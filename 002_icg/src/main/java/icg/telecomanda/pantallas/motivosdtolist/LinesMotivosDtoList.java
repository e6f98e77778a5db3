/*
 * Shows a list of MotivoDto rows and forwards a tap on any row to one registered listener. The
 * inner adapter builds a LineMotivosDtoListButton for each position, sized to the list's width and
 * 50 units high. It wires each row's click to the listener. Passing a new list replaces the whole
 * adapter instead of changing the old one.
 */
package icg.telecomanda.pantallas.motivosdtolist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import icg.common.android.controls.core.GListLayout;
import icg.telecomanda.bussiness.entities.MotivoDto;

import java.util.ArrayList;
import java.util.List;

public class LinesMotivosDtoList extends GListLayout {

	private LinesMotivosDtoListAdapter adapter;
	private OnMotivosDtoListLineClicked listener;
	
	public LinesMotivosDtoList(Context context) {
		super(context);
	}
	
	public LinesMotivosDtoList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	public LinesMotivosDtoList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * The list must be an ArrayList, because the cast throws ClassCastException for any other List
	 * type.
	 */
	public LinesMotivosDtoList(Context context, AttributeSet attrs , List<MotivoDto> lineas) {
		super(context, attrs);
		adapter = new LinesMotivosDtoListAdapter(getContext(), 0, (ArrayList<MotivoDto>) lineas);
		setAdapter(adapter);
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
	}  
	
	public LinesMotivosDtoListAdapter getCustomAdapter() {
		return adapter;
	}
	

	/**
	 * The listener is read when a click happens, not when a row is built, so rows built earlier
	 * still reach a listener set later.
	 */
	public void setOnMotivosDtoLineClickedListener (OnMotivosDtoListLineClicked lineClickedListener){
		this.listener = lineClickedListener;
	}
	
	/**
	 * A fresh adapter is built and set rather than notifying the old one, so the rows are rebuilt
	 * from the given list. The ArrayList cast rule holds here too.
	 */
	public void update( List<MotivoDto> lineas){
		adapter= new LinesMotivosDtoListAdapter(getContext(), 0, (ArrayList<MotivoDto>) lineas);
		setAdapter(adapter);
	}
	
	/**
	 * Backs each row with the same ArrayList it was given, and getCount reads that list's size.
	 */
	public class LinesMotivosDtoListAdapter extends ArrayAdapter<MotivoDto> {

		private ArrayList<MotivoDto> FLista;

		public LinesMotivosDtoListAdapter(Context context, int textViewResourceId, ArrayList<MotivoDto> objects) {
			super(context, textViewResourceId, objects);
			FLista = objects;
		}
		
		@Override
		public int getCount() {
			return FLista.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		private void crearClickButton(int position,final LineMotivosDtoListButton lineButton) {
			// clear any previous listener before setting the new one
			lineButton.setOnClickListener(null);

			lineButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clicked view's own line is forwarded, not the position captured when the
					// listener was set.
					LineMotivosDtoListButton clicked = (LineMotivosDtoListButton) v;
					if (listener != null) {
						listener.OnClicked(clicked.getLinea(), clicked);
					}
				}
			});
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LineMotivosDtoListButton lb = null;
			
			if (!(convertView instanceof LineMotivosDtoListButton)) {
				lb = new LineMotivosDtoListButton(FLista.get(position), getContext());
			} else {
				lb = (LineMotivosDtoListButton) convertView;
				lb = new LineMotivosDtoListButton(FLista.get(position), getContext());
			}
			crearClickButton(position, lb);
			// The width follows this list's layout width, and every row gets a fixed height of 50.
			lb.setLayoutSize(getLayoutWidth(), 50);
			return lb;
		}

	}
}
