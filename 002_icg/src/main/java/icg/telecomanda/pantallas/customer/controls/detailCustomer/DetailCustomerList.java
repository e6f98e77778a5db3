/*
 * Wraps an Android ListView around a DetailCustomerListAdapter that shows full customer rows and
 * tracks selection through each Customer's selected flag. update must run before any other method,
 * because it creates the adapter that every other method delegates to. The selection queries walk
 * the adapter's list and act on the first selected customer they find.
 */
package icg.telecomanda.pantallas.customer.controls.detailCustomer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;

import java.util.ArrayList;
import java.util.List;

public class DetailCustomerList extends ListView
{
	private DetailCustomerListAdapter adapter;
	
	public DetailCustomerList(Context context)
	{
		super(context);
		configuration();
	}
	public DetailCustomerList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		configuration();
	}
	
	public DetailCustomerList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		configuration();
	}
	 public void setOnDetailCustomerClickedListener(OnDetailCustomerClicked listener)
	 {
		 adapter.setOnDetailCustomerClickedListener(listener);
	 }
	 public void notifyDataSetChanged()
	 {
		 adapter.notifyDataSetChanged();
	 }
	 /**
	  * Only clears the flags; call notifyDataSetChanged afterwards so the check marks redraw.
	  */
	 public void deselectAll()
	 {
			for(Customer customer : adapter.getLista())
				customer.setSelected(false);
	 }
	 public void configuration()
	 {
		 // Rows are separated by 12dp of empty space rather than a drawn line, and the list is
		 // inset 10dp on the left.
		 this.setDivider(null);
		 this.setDividerHeight(Utils.densityPixelsToPixels(getContext(), 12));
		 this.setPadding(Utils.densityPixelsToPixels(getContext(), 10), 0, 0, 0);
		 
	 }
	 /**
	  * The list must be an ArrayList because it is cast before reaching the adapter, and the
	  * context must be an Activity. Each call builds a new adapter, so a listener or filter set
	  * earlier must be set again.
	  */
	 public void update(List<Customer> lista)
	 {
	 	adapter = new DetailCustomerListAdapter((Activity)getContext(), 0, (ArrayList<Customer>)lista);
	    setAdapter(adapter);	
	 }
	 public void setObjects(List<Customer> lista)
	 {
		 adapter.setObjects(lista);
	 }
	 public void clearAll()
	 {
		 adapter.clearAll();
		 adapter.notifyDataSetChanged();
	 }
	/**
	 * Hands p to Copy on the first selected customer and redraws; does nothing when no customer is
	 * selected.
	 */
	public void updateSelected(Customer p)
	{
		for(Customer customer : adapter.getLista())
		{
			if(customer.isSelected())
			{
				customer.Copy(p);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}
	public boolean isCustomerSelected()
	{
		for(Customer customer : adapter.getLista())
			if(customer.isSelected()) return true;
		return false;
	}
	/**
	 * Never returns null: with no selection it yields a new Customer, so use isCustomerSelected to
	 * tell the two cases apart.
	 */
	public Customer getSelected()
	{
		for(Customer customer : adapter.getLista())
			if(customer.isSelected()) return customer;
		return new Customer();
	}
	public void setCampoFiltro(ESummaryCustomerType campoFiltro)
	{
		adapter.setCampoFiltro(campoFiltro);
	}

}
