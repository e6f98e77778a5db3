/*
 * Array adapter that renders each service type as a row showing its description, and forwards row
 * clicks to a listener. Rows are recycled through a view holder, and the click handler is re-bound
 * on every getView call so that each recycled row reports the item it currently shows.
 */
package icg.telecomanda.pantallas.servicetype;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.ServiceType;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeListAdapter extends ArrayAdapter<ServiceType>{
	private Activity context;
	private ArrayList<ServiceType> FLista ;
	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip the findViewById calls.
	 */
	private static class LineaViewHolder{
		private TextView descripcion;
		private LinearLayout rootLinea;
	}
	private OnServiceTypeClicked listener;
	public ServiceTypeListAdapter(Activity context, int textViewResourceId, ArrayList<ServiceType> objects) {
		super(context, textViewResourceId, objects);
		this.context=context;
		this.FLista=objects;
	}

	public void setOnServiceTypeClickedListener(OnServiceTypeClicked listener){
		this.listener = listener;
	}

	@Override
	public int getCount(){
		return FLista.size() ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		LineaViewHolder viewholder ;
		// A null convertView means no recycled row is available, so a new one is inflated and
		// given a holder. Otherwise the holder is read back from the tag.
		if (convertView == null){
			convertView = context.getLayoutInflater().inflate(R.layout.service_type, null);
			viewholder = new LineaViewHolder();
			viewholder.descripcion  =(TextView)convertView.findViewById(R.id.descripcion );
			viewholder.rootLinea = (LinearLayout) convertView.findViewById(R.id.rootlinea);
			convertView.setTag(viewholder);
		}else{
			viewholder = (LineaViewHolder) convertView.getTag();
		}
		// An empty list returns the bare row without binding it.
		if (FLista.size() == 0) {
			return convertView;
		}
		final ServiceType l = FLista.get(position);
		convertView.setOnClickListener(null);
		// The final local captures the item at this position, so a click reports that item even
		// after the row is later recycled for another position.
		convertView.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {		
				// The listener is read at click time. Clicks are ignored while it is null.
				if(listener!=null)
					listener.OnClicked(l);
			}
		});
		viewholder.rootLinea.setBackgroundResource(R.drawable.fondo_row_grid);
		viewholder.descripcion.setText(l.getDescription());
		return convertView;
	}		

	public List<ServiceType> getLista(){
		return FLista;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
