/*
 * Turns each kitchen return reason into a motivo_devolucion row with its description and a
 * selected or white background taken from isSelected. The caller's list is kept as FLista, so
 * getCount and getView read that same list, and each row's tap is forwarded to the listener with
 * the item at that position.
 */
package icg.telecomanda.pantallas.motivosdevolucion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import icg.common.android.controls.core.SingleLineTextView;
import icg.telecomanda.bussiness.entities.MotivoDevolucionCocina;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class MotivosDevolucionCocinaListAdapter extends ArrayAdapter<MotivoDevolucionCocina> {
	
	private Activity context;
	/**
	 * The list object passed to the constructor, not a copy.
	 */
	private ArrayList<MotivoDevolucionCocina> FLista;
	private OnMotivosDevolucionCocinaClicked listener;
	
	public MotivosDevolucionCocinaListAdapter(Activity context, int rowViewId,
			ArrayList<MotivoDevolucionCocina> lista) {
		super(context, rowViewId, lista);
		this.context = context;
		this.FLista = lista;
	}
	
	public void setOnMotivosDevolCocinaClickedListener(OnMotivosDevolucionCocinaClicked listener){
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
	 * Cached in the row's tag so recycled rows skip the findViewById lookups.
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
        
        // An empty list returns the row without binding data or a click handler.
        if (FLista.size() == 0)
        	return view;
        
		final MotivoDevolucionCocina l = FLista.get(position);
		
		view.setOnClickListener(null);
		// A recycled row still carries the handler bound to its previous item; replacing it makes
		// a tap report the item now at this position.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.OnMotivoDevolucionCocinaClicked(l);
			}
		});
		
		// Both branches set a background because a recycled row keeps whatever the last item gave
		// it.
		if (l.isSelected())
			viewHolder.mainMotivo.setBackgroundResource(R.drawable.list_item_selected);
		else 
			viewHolder.mainMotivo.setBackgroundResource(R.drawable.list_item_white);
			
		viewHolder.descripcion.setText(l.getDescripcion());
		
		return view;
	}
	
	public List<MotivoDevolucionCocina> getLista(){
		return FLista;
	}

}
