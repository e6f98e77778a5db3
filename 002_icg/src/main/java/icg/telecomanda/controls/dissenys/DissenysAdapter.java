/*
 * Binds print designs to grid cells: each row shows the description, gets one of two background
 * drawables according to the document type, and reports taps to an OnDissenysClicked listener. It
 * keeps its own copy of the items in FLista, and getCount and getView read that copy, so setLista
 * refreshes both it and the base ArrayAdapter list.
 */
package icg.telecomanda.controls.dissenys;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class DissenysAdapter extends ArrayAdapter<PrintDesign> {
	private List<PrintDesign> FLista;

	private OnDissenysClicked listener;

   /**
    * Caches the looked-up child views on a recycled row so findViewById runs only when a row is
    * first inflated.
    */
   private static class LineaViewHolder {
	   	private TextView descripcion;
        private RelativeLayout rootLinea;
   }
   
	public DissenysAdapter(Activity context, int resource, ArrayList<PrintDesign> list) {		
		super(context, resource, new ArrayList<PrintDesign>(list));
		
		// A separate list is filled, so later changes to the caller's list do not reach the rows.
		FLista = new ArrayList<PrintDesign>();
		FLista.addAll(list);		
	}

	public void setOnDissenysListener(OnDissenysClicked listener) {
		this.listener = listener;
	}

	public void setLista(List<PrintDesign> list){
		FLista.clear();
		FLista.addAll(list);
		clear();
		addAll(list);
	}
		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View linea = convertView; 
		
		LineaViewHolder viewColumnHolder;
		
		if (linea == null) {
			LayoutInflater vi = ((Activity) this.getContext()).getLayoutInflater();
			linea = vi.inflate(R.layout.disseny, null);
			viewColumnHolder = new LineaViewHolder();
			viewColumnHolder.descripcion = (TextView) linea.findViewById(R.id.descripcion);
			viewColumnHolder.rootLinea = (RelativeLayout) linea.findViewById(R.id.rootlinea);
			linea.setTag(viewColumnHolder);
		}else{
			viewColumnHolder = (LineaViewHolder) linea.getTag();
		}
		// With no items there is nothing to bind, and the bare row is returned.
		if (FLista.size() == 0){
			return linea;
		}
				
		final PrintDesign disseny = FLista.get(position);
		
		
		// A recycled row still has the click handler of the design it showed before, so it is
		// replaced and a tap reports the design now in this position.
		linea.setOnClickListener(null);
		linea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onDissenysClicked(disseny);
			}
		});
	
			
		// Type 0 gets one background drawable and every other type gets the other.
		if  (disseny.getTipoDocumento() == 0 ) {
   			viewColumnHolder.rootLinea.setBackgroundResource(R.drawable.bigbutton_green);
   		}else {
   			viewColumnHolder.rootLinea.setBackgroundResource(R.drawable.bigbutton_blue);
   		}
		

		viewColumnHolder.descripcion.setText(disseny.getDescripcion());
				
		return linea;
	}

	@Override
	public int getCount() {		
		return FLista.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
}
