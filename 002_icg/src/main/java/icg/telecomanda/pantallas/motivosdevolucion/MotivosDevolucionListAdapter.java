/*
 * Turns each return reason into a motivo_devolucion row with its description and a background
 * chosen by isSelected. It keeps the caller's list as FLista, so later changes to those objects
 * show after notifyDataSetChanged, and it forwards each row tap to the listener with that row's
 * item.
 */
package icg.telecomanda.pantallas.motivosdevolucion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import icg.common.android.controls.core.SingleLineTextView;
import icg.telecomanda.bussiness.entities.MotivoDevolucion;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class MotivosDevolucionListAdapter extends ArrayAdapter<MotivoDevolucion> {
	
	private Activity context;
	/**
	 * The same list the constructor received, read directly by getCount and getView.
	 */
	private ArrayList<MotivoDevolucion> FLista;
	private OnMotivosDevolucionClicked listener;
	
	public MotivosDevolucionListAdapter(Activity context, int rowViewId,
			ArrayList<MotivoDevolucion> lista) {
		super(context, rowViewId, lista);
		this.context = context;
		this.FLista = lista;
	}
	
	public void setOnMotivosDevolCocinaClickedListener(OnMotivosDevolucionClicked listener){
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		if(FLista != null)
			return FLista.size();
		else
			return 0;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Stored in the row's tag so recycled rows reuse these views.
	 */
	private static class LineaViewHolder {
        private SingleLineTextView descripcion;
        private LinearLayout mainMotivo;
    }
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LineaViewHolder viewHolder;
        if( view == null ) {
        	view = context.getLayoutInflater().inflate(R.layout.motivo_devolucion, null);
        	
        	viewHolder = new LineaViewHolder();
            viewHolder.descripcion = (SingleLineTextView)view.findViewById(R.id.descripcion);
            viewHolder.mainMotivo = (LinearLayout)view.findViewById(R.id.mainMotivoDevol);
            view.setTag(viewHolder);
        }
        else
            viewHolder = (LineaViewHolder)view.getTag();
        
        // An empty list returns the row unbound.
        if (FLista.size() == 0)
        	return view;
        
		final MotivoDevolucion l = FLista.get(position);
		
		view.setOnClickListener(null);
		// Rebinding on every call keeps a recycled row's tap tied to its current item.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.OnMotivoDevolucionClicked(l);
			}
		});
		
		// Both branches set a background so a recycled row drops the old one.
		if (l.isSelected())
			viewHolder.mainMotivo.setBackgroundResource(R.drawable.list_item_selected);
		else 
			viewHolder.mainMotivo.setBackgroundResource(R.drawable.list_item_white);
			
		viewHolder.descripcion.setText(l.getDescripcion());
		
		return view;
	}
	
	public List<MotivoDevolucion> getLista(){
		return FLista;
	}

}
