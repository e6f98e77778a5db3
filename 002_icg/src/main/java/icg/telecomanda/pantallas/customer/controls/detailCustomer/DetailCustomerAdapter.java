/*
 * Adapter that feeds a Customer list into DetailCustomerButton rows, each 300 by 120, and passes
 * one shared filter field to all of them. Changing the filter through setCampoFiltro notifies the
 * list, so visible rows are rebuilt with the new background.
 */
package icg.telecomanda.pantallas.customer.controls.detailCustomer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;

import java.util.ArrayList;
import java.util.List;

public class DetailCustomerAdapter extends ArrayAdapter<Customer> {
	private List<Customer> detail;
	/**
	 * Starts as ByNone, which the renderer draws with no background.
	 */
	private ESummaryCustomerType CampoFiltro=ESummaryCustomerType.ByNone;

	
	public DetailCustomerAdapter(Context context, int textViewResourceId,
			ArrayList<Customer> objects) {
		super(context, textViewResourceId, objects);
		
		detail = objects;
	}
	
	@Override
	public int getCount()
	{
		return detail.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		DetailCustomerButton sc;
		
		if (convertView==null)
		{
			sc = new DetailCustomerButton(detail.get(position), getContext());
		}
		else
		{
			// A recycled view is assumed to be a DetailCustomerButton made by this adapter; any
			// other type fails the cast.
			sc = (DetailCustomerButton)convertView;
			
			sc.setDetailCustomer(detail.get(position));
		}
		
		sc.setLayoutSize(300, 120); 
		// Applied on every call, so reused rows pick up a filter that changed after they were
		// created.
		sc.setCampoFiltro(CampoFiltro);

		return sc;
	}

	public void setCampoFiltro(ESummaryCustomerType value) {
		CampoFiltro = value;
		
		notifyDataSetChanged();
	}

}
