/*
 * ListView for service-type lines. Each update replaces the adapter with a new one over the given
 * list, using the activity and click listener set beforehand.
 */
package icg.telecomanda.pantallas.tiposervicio;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.TipoServicioTicketLine;

import java.util.ArrayList;
import java.util.List;

public class TipoServicioList extends ListView {

	private Activity context;
	private OnTipoServicioClicked listener;
	private TipoServicioListAdapter adapter;
	
	public TipoServicioList(Context context) {
		super(context);
	}

	public TipoServicioList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TipoServicioList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setContext(Activity context) {
		this.context = context;
	}
	
	public void notifyDataSetChanged()
	{
		adapter.notifyDataSetChanged();
	}
	
	public void setOnTipoServicioClickedListener(OnTipoServicioClicked listener) {
		this.listener = listener;
	}

	public void update(List<TipoServicioTicketLine> lineas)
	{
		// The list must be an ArrayList or this cast fails. setContext and the listener must be
		// set before the first call, because both are read here.
		adapter = new TipoServicioListAdapter(context, 0, (ArrayList<TipoServicioTicketLine>) lineas);
		adapter.setOnOrderClickedListener(listener);
		setAdapter(adapter);
	}
}
