/*
 * Four-column grid that shows HotelTransferConcept items through a TransferConceptsAdapter and
 * reports which one the user picked. update creates the adapter. It must run before
 * getSelectedConcept, setLista or notifyDataSetChanged, because all of them use the adapter.
 */
package icg.telecomanda.controls.transferconcepts;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import icg.telecomanda.bussiness.entities.HotelTransferConcept;

import java.util.ArrayList;
import java.util.List;

public class TransferConceptsGrid extends GridView 
{
	private TransferConceptsAdapter adapter;

	public TransferConceptsGrid(Context context) 
	{
		super(context);
		
		configurate();
	}

	public TransferConceptsGrid(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		configurate();
	}

	public TransferConceptsGrid(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);

		configurate();
	}

	public void configurate()
	{
		setNumColumns(4);
	}
	
	public void update(List<HotelTransferConcept> dataList)
	{
		// The casts need the view's context to be an Activity and dataList to be an ArrayList;
		// anything else throws ClassCastException.
		adapter = new TransferConceptsAdapter((Activity)getContext(), 0, (ArrayList<HotelTransferConcept>)dataList);
		setAdapter(adapter);				
	}

	public HotelTransferConcept getSelectedConcept()
	{
		// Returns the first selected concept, or null when nothing has been tapped yet.
		for (HotelTransferConcept concept: adapter.getLista())
		{
			if (concept.isSelected())
				return concept;
		}
		
		return null;
	}

	public void setLista(List<HotelTransferConcept> dataList)
	{
		adapter.setLista(dataList);
	}
	
	public void notifyDataSetChanged()
	{
		// Forwarded as an invalidation of the adapter's data rather than as a plain change notice.
		adapter.notifyDataSetInvalidated();
	}
}
