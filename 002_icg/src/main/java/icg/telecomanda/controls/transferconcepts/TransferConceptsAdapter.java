/*
 * Backs a grid of transfer concepts in which tapping a cell makes that concept the only selected
 * one. The adapter keeps its own list, FLista, which drives getCount and getView. setLista refills
 * both FLista and the ArrayAdapter's inner list so they stay in step. Each cell shows the
 * concept's description and a marker image that is visible only while the concept is selected. A
 * click clears every selection, selects the tapped concept and redraws the grid through
 * notifyDataSetChanged.
 */
package icg.telecomanda.controls.transferconcepts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.HotelTransferConcept;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class TransferConceptsAdapter extends ArrayAdapter<HotelTransferConcept>
{
	/**
	 * Built in the constructor as a new ArrayList filled from listaDatos, so later adds or removes
	 * on the caller's list do not change what this adapter shows.
	 */
	private List<HotelTransferConcept> FLista;

	public TransferConceptsAdapter(Activity context, int resource, ArrayList<HotelTransferConcept> listaDatos)
	{
		super(context, resource, listaDatos);
		
		FLista = new ArrayList<HotelTransferConcept>();
		FLista.addAll(listaDatos);	
	}

	@Override
	public int getCount()
	{
		// Counts FLista, not the superclass list, so the number of cells follows whatever setLista
		// last stored.
		return FLista.size();
	}

	public void setLista(List<HotelTransferConcept> newLista)
	{
		FLista.clear();			
		FLista.addAll(newLista);

		this.clear();
		this.addAll(newLista);
	}	
	
	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View listItem = convertView;
		LineaViewHolder viewHolder = null;

		// A recycled row already carries its LineaViewHolder as its tag, so findViewById runs only
		// for newly inflated rows.
		if (listItem == null)
		{
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			listItem = inflater.inflate(R.layout.transfer_concept, null);

			viewHolder = new LineaViewHolder();
			viewHolder.descripcion = (TextView) listItem.findViewById(R.id.descripcion);
			viewHolder.seleccionado = (ImageView) listItem.findViewById(R.id.seleccionado);
			
			listItem.setTag(viewHolder);
		} 
		else
		{
			viewHolder = (LineaViewHolder) listItem.getTag();
		}
			
		// With an empty FLista the row is returned unbound rather than reading a position that
		// does not exist.
		if (FLista.size() == 0)
			return listItem;
		
		final HotelTransferConcept concept = FLista.get(position);
		
		// Recycled rows are rebound to a new position, so the listener is replaced each time to
		// capture the concept now at this position.
		listItem.setOnClickListener(null);

		listItem.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{			
				// Clearing every concept first keeps at most one selected, which is the one
				// getSelectedConcept in the grid will find.
				unselectedAll();
				concept.setSelected(true);
				
				notifyDataSetChanged();
			}
		});	
		
		if (concept.isSelected())
			viewHolder.seleccionado.setVisibility(View.VISIBLE);
		else
			viewHolder.seleccionado.setVisibility(View.INVISIBLE);
		
		viewHolder.descripcion.setText(concept.getDescripcion());
		
		return (listItem);
	}
	
	public List<HotelTransferConcept> getLista()
	{
		// Returns the adapter's own list rather than a copy, so selection flags read from it are
		// the ones the click handler set.
		return FLista;
	}
	
	public void unselectedAll()
	{
		for (HotelTransferConcept concept: FLista)
			concept.setSelected(false);
	}
	
	private static class LineaViewHolder
	{
		private TextView descripcion;
		private ImageView seleccionado;
	}	
}
