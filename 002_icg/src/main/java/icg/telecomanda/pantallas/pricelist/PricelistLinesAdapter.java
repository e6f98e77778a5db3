/*
 * Binds price lines to rows inflated from the price_list layout and reuses rows through a view
 * holder kept in the tag. It shades selected lines and forwards row taps to the listener.
 */
package icg.telecomanda.pantallas.pricelist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import icg.common.android.controls.core.SingleLineTextView;
import icg.telecomanda.bussiness.entities.PricelistLine;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class PricelistLinesAdapter  extends ArrayAdapter<PricelistLine> 
{
	private Activity context;
	private ArrayList<PricelistLine> FLista;
	private OnPricelistClicked listener;

	public PricelistLinesAdapter(Activity context, int resource, ArrayList<PricelistLine> objects) 
	{
		super(context, resource, objects);
		
		this.context = context;
		// The list is kept by reference, so getCount and getLista reflect any later change the
		// caller makes to it.
		FLista = objects;
	}
	
	public void setOnPricelistClickedListener(OnPricelistClicked listener) 
	{
		this.listener=listener;
	}
	
	@Override
	public int getCount() 
	{
		return FLista.size();
	}
	
	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final LineaViewHolder holder;
		
		View rowView;
		if (convertView == null) 
		{
			// create a new reusable view
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.price_list, null);
			
			holder = new LineaViewHolder();
			holder.descripcion = (SingleLineTextView) rowView.findViewById(R.id.descripcion);
			holder.rootLinea = (LinearLayout) rowView.findViewById(R.id.rootlinea);
			rowView.setTag(holder);
		} 
		else 
		{
		    // reuse view
			rowView = convertView;
			holder = (LineaViewHolder) rowView.getTag();
		}
		
		// With an empty list the row is returned unbound, so get is never called on an empty list.
		if (FLista.size() == 0)
		{
			return rowView;
		}

		final PricelistLine line = FLista.get(position);

		// The listener is replaced on every bind, so a recycled row reports the line now at its
		// position rather than the one it showed before.
		rowView.setOnClickListener(null);
		rowView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
					listener.OnClicked(line);
			}
		});
		
		// The background is set in both cases because a recycled row may still carry the selected
		// look.
		if(line.isSelected())
			holder.rootLinea.setBackgroundResource(R.drawable.list_item_selected);
		else
			holder.rootLinea.setBackgroundResource(R.drawable.list_item);
		
		holder.descripcion.setText(line.getDescripcion());
		
		return rowView;
	}

	public List<PricelistLine> getLista()
	{
		return FLista;
	}
	
	/**
	 * Holds the row's text view and root layout so that rebinding skips findViewById.
	 */
	private static class LineaViewHolder
	{
		private SingleLineTextView descripcion;
		private LinearLayout rootLinea; 		
	}
}
