/*
 * ArrayAdapter that draws each return reason as a motivo_devol_cocina row, reusing recycled rows
 * through a holder stored in the view tag. Each bind sets the description and the selected or
 * normal background, and attaches a click handler that passes that row's reason to the listener.
 * FLista is the same list handed to the superclass and is the source of both the count and the
 * items.
 */
package icg.telecomanda.pantallas.motivosdevolcocina;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import icg.common.android.controls.core.SingleLineTextView;
import icg.telecomanda.bussiness.entities.MotivoDevolCocina;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MotivosDevolCocinaListAdapter extends ArrayAdapter<MotivoDevolCocina>
{
	private ArrayList<MotivoDevolCocina> FLista;
	private Activity context;
	private OnMotivosDevolCocinaClicked listener;
	
	public MotivosDevolCocinaListAdapter(Activity context, int textViewResourceId, ArrayList<MotivoDevolCocina> objects)
	{
		super(context, textViewResourceId, objects);
		this.context = context;
		this.FLista = objects;
	}
	
	public void setOnMotivosDevolCocinaClickedListener(OnMotivosDevolCocinaClicked listener)
	{
		this.listener = listener;
	}	
	
	@Override
	public int getCount()
	{
		// The count comes from FLista, so adding to or removing from that list changes how many
		// rows are shown.
		return FLista.size();
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View X, ViewGroup parent) 
	{
		View v = X;
		LineaViewHolder lineaViewHolder;
		// A null recycled view means a new row is inflated and its holder built; otherwise the
		// holder is read back from the tag.
		if (v == null) 
		{
			LayoutInflater vi = context.getLayoutInflater();
			v = vi.inflate(R.layout.motivo_devol_cocina, null);				
			lineaViewHolder = new LineaViewHolder();
			lineaViewHolder.descripcion = ((SingleLineTextView)v.findViewById(R.id.descripcion)); 
			lineaViewHolder.rootLinea = (LinearLayout) v.findViewById(R.id.rootlinea);
			v.setTag(lineaViewHolder);
		} 
		else
		{
			lineaViewHolder = (LineaViewHolder) v.getTag();
		}
			
		if (FLista.size() != 0)
		{			
			final MotivoDevolCocina motivo = FLista.get(position);		
			// Recycled rows can carry another position's handler, so a new one is bound to this
			// row's reason on every call.
			v.setOnClickListener(null);
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// With no listener set, taps do nothing.
					if(listener != null)
						listener.OnClicked(motivo);
				}
			});				 
			
			// The background is set in both branches because a recycled row keeps whatever
			// background it was last given.
			if (motivo.isSelected())
				lineaViewHolder.rootLinea.setBackgroundResource(R.drawable.list_item_selected);
			else
				lineaViewHolder.rootLinea.setBackgroundResource(R.drawable.list_item);	
			
			lineaViewHolder.descripcion.setText(motivo.getDescripcion());			 
		}		
		return v;
	}		
	
	/**
	 * Returns the backing list itself, so changes made through it affect what the adapter shows.
	 */
	public List<MotivoDevolCocina> getLista() 
	{
		return this.FLista;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class LineaViewHolder
	{
		private LinearLayout rootLinea;
		private SingleLineTextView descripcion;				
	}
}
