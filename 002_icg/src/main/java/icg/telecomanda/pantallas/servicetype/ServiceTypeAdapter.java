/*
 * Feeds a list of ServiceType entries to an Android adapter view and builds one ServiceTypeButton
 * per position. When a recycled view is passed in, it reuses that button by swapping in the entry
 * for the new position. Every button is sized to 114 by 110 before it is returned.
 */
package icg.telecomanda.pantallas.servicetype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import icg.telecomanda.bussiness.entities.ServiceType;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeAdapter extends ArrayAdapter<ServiceType>
{
	private List<ServiceType> servicios;

	public ServiceTypeAdapter(Context context, int textViewResourceId, ArrayList<ServiceType> objects) 
	{
		super(context, textViewResourceId, objects);
		
		// getCount and getView read this reference, so they index the same list that was handed to
		// the base adapter.
		this.servicios = objects;
	}

	@Override
	public int getCount() 
	{
		return this.servicios.size();
	}

	@Override
	public long getItemId(int position) 
	{
		// Every position reports id 0, so item ids cannot tell entries apart.
		return 0;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) 
	{
		ServiceTypeButton button;
			
		if (convertView == null)
			button = new ServiceTypeButton(this.servicios.get(position), this.getContext());
		else
		{
			button = (ServiceTypeButton)convertView;
			button.setServiceType(this.servicios.get(position));
		}
		button.setLayoutSize(114, 110);
		return button;
	}

}
