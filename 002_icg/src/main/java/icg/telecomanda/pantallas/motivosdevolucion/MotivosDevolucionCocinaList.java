/*
 * ListView showing kitchen return reasons. The activity must call setContext and the listener
 * setter before update, because update builds a new adapter from those two fields each time.
 */
package icg.telecomanda.pantallas.motivosdevolucion;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.MotivoDevolucionCocina;

import java.util.ArrayList;
import java.util.List;

public class MotivosDevolucionCocinaList extends ListView{

	private MotivosDevolucionCocinaListAdapter adapter;
	/**
	 * Used by the adapter to inflate rows; null until setContext is called.
	 */
	private Activity context;
	private OnMotivosDevolucionCocinaClicked listener;
	
	public MotivosDevolucionCocinaList(Context context) {
		super(context);
	}
	
	public MotivosDevolucionCocinaList(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public MotivosDevolucionCocinaList(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setContext(Activity context) {
		this.context = context;
	}
	
	public void setOnMotivosDevolucionCocinaClickedListener(
			OnMotivosDevolucionCocinaClicked listener) {
		this.listener = listener;
		
	}
	
	/**
	 * Update the list with new data
	 * @param lista
	 */
	public void update(List<MotivoDevolucionCocina> lista){
		// The list must be an ArrayList; any exception here, a failed cast included, is printed
		// and the earlier adapter stays in place.
		try{
			adapter = new MotivosDevolucionCocinaListAdapter(context, 0, (ArrayList<MotivoDevolucionCocina>) lista);
			adapter.setOnMotivosDevolCocinaClickedListener(listener);
			setAdapter(adapter);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The adapter keeps the list passed to update, so selection changes made on those objects show
	 * after this redraw.
	 */
	public void refresh(){
		if (adapter!=null)
			adapter.notifyDataSetChanged();
	}
}
