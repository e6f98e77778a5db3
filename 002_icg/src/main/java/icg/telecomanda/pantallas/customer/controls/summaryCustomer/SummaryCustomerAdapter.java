/*
 * Feeds a list of SummaryCustomer entries to an Android list widget and presents each entry as a
 * SummaryCustomerButton. When a recycled button is passed in, getView swaps in the entry for that
 * position, so the button redraws instead of being rebuilt. deselectAll clears the selected flag
 * on every entry held.
 */
package icg.telecomanda.pantallas.customer.controls.summaryCustomer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import icg.telecomanda.bussiness.entities.SummaryCustomer;

import java.util.ArrayList;
import java.util.List;

public class SummaryCustomerAdapter extends ArrayAdapter<SummaryCustomer> 
{
    private List<SummaryCustomer> resumen;

    public SummaryCustomerAdapter(Context context, int textViewResourceId, ArrayList<SummaryCustomer> objects) 
    {
        super(context, textViewResourceId, objects);

        // Keeps the caller's list, so getCount and deselectAll work on the same entries the
        // superclass was given.
        this.resumen = objects;
    }
    
    @Override
    public int getCount() 
    {
        return this.resumen.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	SummaryCustomerButton sc;
        			
        if (convertView == null) 
        	sc = new SummaryCustomerButton(resumen.get(position), getContext());
        else             
        {
        	sc = (SummaryCustomerButton) convertView;
        	sc.setSummaryCustomer(resumen.get(position));
        }

        // Applied on every call, to new and recycled buttons alike, so each row is 158 by 70.
        sc.setLayoutSize(158, 70);

        return sc;
    }
    
    public void deselectAll()
    {
    	for (SummaryCustomer item : resumen)
    		item.setSelected(false);
    }
}
