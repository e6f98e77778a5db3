/*
 * Turns a list of Salon objects into rows inflated from salon_grid. FLista is the list that
 * getCount, getItem, getView, unSelectAll and getSelected read, while the base ArrayAdapter list
 * is kept filled alongside it. A tap on a row hands that row's Salon to the listener. Selection is
 * stored on the Salon objects themselves and shown as the row background.
 */
package icg.telecomanda.controls.salones;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.common.utilities.ICGDateUtils;
import icg.telecomanda.bussiness.entities.Salon;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class SalonesGridAdapter extends ArrayAdapter<Salon> {
	private Activity context;
	private List<Salon> FLista;
	private OnSalonesGridClicked listener;

	public SalonesGridAdapter(Activity context, int resourceId, ArrayList<Salon> lista) {
		super(context, resourceId, lista);
		this.context = context;
		// FLista is a separate list, but the Salon objects are shared with the caller, so
		// selection flags changed here are visible there too.
		FLista = new ArrayList<Salon>();
		FLista.addAll(lista);
	}

	public void setOnSalonesGridClickedListener(OnSalonesGridClicked listener) {
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return FLista.size();
	}
	
	@Override
	public Salon getItem(int i) {
		return FLista.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Both FLista and the base adapter list are emptied and refilled, so they stay in step.
	 */
	public void setLineas(List<Salon> lista) {
		this.FLista.clear();
		this.FLista.addAll(lista);
		this.clear();
		this.addAll(lista);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LineaViewHolder holder;
		if (convertView == null) {
			LayoutInflater vi = context.getLayoutInflater();
			convertView = vi.inflate(R.layout.salon_grid, null);

			holder = new LineaViewHolder();
			holder.ocupante = (TextView) convertView.findViewById(R.id.ocupante);
			holder.pax = (TextView) convertView.findViewById(R.id.pax);
			holder.regimen = (TextView) convertView.findViewById(R.id.regimen);
			holder.checkin = (TextView) convertView.findViewById(R.id.checkin);
			holder.checkout = (TextView) convertView.findViewById(R.id.checkout);
			holder.rootlinea = (LinearLayout) convertView.findViewById(R.id.rootlinea);

			convertView.setTag(holder);
		} else
			holder = (LineaViewHolder) convertView.getTag();

		// With an empty list the freshly inflated row is returned with no data bound to it.
		if (FLista.size() == 0)
			return convertView;

		final Salon s = FLista.get(position);

		convertView.setOnClickListener(null);
		// The listener captures this position's Salon, so a recycled view reports the item it
		// currently shows rather than an earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.OnClicked(s);
			}
		});

		if (s.getSelected())
			holder.rootlinea.setBackgroundResource(R.drawable.room_item_selected);
		else
			holder.rootlinea.setBackgroundResource(R.drawable.room_item);

		holder.ocupante.setText(s.getNombreRecurso());
		holder.pax.setText(s.getCustomerName());
		// The regimen field shows the Salon date as day, abbreviated month and year. The pax field
		// shows the customer name.
		holder.regimen.setText(ICGDateUtils.getDateAsString(s.getFecha(), "dd MMM yyyy"));
		holder.checkin.setText(s.getHoraInicio());
		holder.checkout.setText(s.getHoraFin());

		return convertView;
	}

	private static class LineaViewHolder {
		private TextView ocupante;
		private TextView pax;
		private TextView regimen;
		private TextView checkin;
		private TextView checkout;
		private LinearLayout rootlinea;
	}

	/**
	 * Every flag is cleared, then the list is redrawn so the unselected backgrounds appear.
	 */
	public void unSelectAll() {
		for (Salon s : FLista)
			s.setSelected(false);

		notifyDataSetChanged();
	}

	/**
	 * Returns the first selected Salon in list order, or null when none is selected.
	 */
	public Salon getSelected() {
		for (Salon s : FLista)
			if (s.getSelected())
				return s;

		return null;
	}

}
