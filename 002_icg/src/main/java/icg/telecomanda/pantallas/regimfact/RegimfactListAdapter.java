/*
 * Binds each Regimfact to a row showing its code and description, draws selected entries with a
 * different background, and forwards row taps to an OnRegimfactClicked listener. Rows are
 * recycled: a LineaViewHolder kept in the view tag holds the row's child views, so findViewById
 * runs only when a row is first inflated. The adapter reads straight from the list it was given,
 * so later changes to that list show up on the next redraw.
 */
package icg.telecomanda.pantallas.regimfact;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.common.android.controls.core.SingleLineTextView;
import icg.telecomanda.bussiness.entities.Regimfact;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class RegimfactListAdapter extends ArrayAdapter<Regimfact>
{
	private OnRegimfactClicked listener;
	private Activity context;
	private ArrayList<Regimfact> FLista;

	public RegimfactListAdapter(Activity a, int textViewResourceId, ArrayList<Regimfact> list) 
	{
		super(a, textViewResourceId, list);
		context = a;
		FLista = list;
	}

	public void setOnRegimfacClickedListener(OnRegimfactClicked listener)
	{
		this.listener = listener;
	}
	
	public int getCount()
	{
		// The count comes from the list passed in, so an empty list produces no rows.
		return FLista.size();
	}
	
	public long getItemId(int linea) 
	{
		// Every item reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	public View getView(int linea, View convertView, ViewGroup viewgroup) 
	{
		View rowView = convertView;
		LineaViewHolder viewholder;

		if (rowView == null)
		{
			LayoutInflater factory = context.getLayoutInflater();
			rowView = factory.inflate(R.layout.regimen_fact, null);
		
			viewholder = new LineaViewHolder();
			viewholder.codigo = (TextView)rowView.findViewById(R.id.codregimen);
			viewholder.descripcion = (SingleLineTextView)rowView.findViewById(R.id.descripcion);
			viewholder.rootLinea=(LinearLayout)rowView.findViewById(R.id.rootlinea);
			rowView.setTag(viewholder);
		}
		else
			viewholder = (LineaViewHolder) rowView.getTag();

		// With an empty list there is nothing to bind, so the row is returned unfilled.
		if (FLista.size() == 0)
			return rowView;

		final Regimfact l = FLista.get(linea);
		
		// The click listener is replaced on every bind so that a recycled row reports the entry it
		// now shows, not the one it showed before.
		rowView.setOnClickListener(null);
		rowView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if (listener != null)
					listener.OnClicked(l);
			}
		});
		
		// Both branches set a background because a recycled row may still carry the other state.
		if(l.isSelected()){
			viewholder.rootLinea.setBackgroundResource(R.drawable.list_item_selected);
		}else{
			viewholder.rootLinea.setBackgroundResource(R.drawable.list_item);
		}
		viewholder.codigo.setText(l.getCodRegimen());
		viewholder.descripcion.setText(l.getDescripcion());
		
		return rowView;
	}

	public List<Regimfact> getLista()
	{
		return FLista;
	}
	
	private static class LineaViewHolder
	{
		private TextView codigo;
		private SingleLineTextView descripcion;
		private LinearLayout rootLinea;
	}
}
