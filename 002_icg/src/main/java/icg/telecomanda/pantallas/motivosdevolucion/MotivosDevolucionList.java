/*
 * ListView showing return reasons, the counterpart of MotivosDevolucionCocinaList. setContext and
 * the listener setter must be called before update, since update builds a new adapter from them.
 */
package icg.telecomanda.pantallas.motivosdevolucion;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.MotivoDevolucion;

import java.util.ArrayList;
import java.util.List;

public class MotivosDevolucionList extends ListView{

	private MotivosDevolucionListAdapter adapter;
	private Activity context;
	private OnMotivosDevolucionClicked listener;
	
	public MotivosDevolucionList(Context context) {
		super(context);
	}
	
	public MotivosDevolucionList(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public MotivosDevolucionList(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setContext(Activity context) {
		this.context = context;
	}
	
	public void setOnMotivosDevolucionClickedListener(
			OnMotivosDevolucionClicked listener) {
		this.listener = listener;
		
	}
	
	/**
	 * Update the list with new data
	 * @param lista
	 */
	public void update(List<MotivoDevolucion> lista){
		// No try block here: a list that is not an ArrayList throws ClassCastException to the
		// caller.
		adapter = new MotivosDevolucionListAdapter(context, 0, (ArrayList<MotivoDevolucion>) lista);
		// Despite its name, this setter takes the OnMotivosDevolucionClicked listener.
		adapter.setOnMotivosDevolCocinaClickedListener(listener);
		setAdapter(adapter);
	}
	
	public void refresh(){
		if (adapter!=null)
			adapter.notifyDataSetChanged();
	}
}
