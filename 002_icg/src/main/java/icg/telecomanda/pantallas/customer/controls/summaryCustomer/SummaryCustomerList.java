/*
 * Hosts the left-hand list of SummaryCustomer filter entries and creates its
 * SummaryCustomerListAdapter in update, which must run before any other method. The adapter shares
 * the caller's list instead of copying it, so add and getLista edit what is displayed.
 */
package icg.telecomanda.pantallas.customer.controls.summaryCustomer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.SummaryCustomer;

import java.util.ArrayList;
import java.util.List;

public class SummaryCustomerList extends ListView
{
	private SummaryCustomerListAdapter adapter;
	
	public SummaryCustomerList(Context context)
	{
		super(context);
		configuration();
	}
	public SummaryCustomerList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		configuration();
	}
	
	public SummaryCustomerList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		configuration();
	}
	 public void setOnSummaryCustomerClickedListener(OnSummaryCustomerClicked listener)
	 {
		 adapter.setOnSummaryCustomerClickedListener(listener);
	 }

	 public void configuration()
	 {
		 this.setDivider(null);
		 this.setDividerHeight(Utils.densityPixelsToPixels(getContext(), 16));//16.- dividerheight
		 this.setPadding(Utils.densityPixelsToPixels(getContext(), 10), 0, 0, 0);
		 
	 }
	 /**
	  * The list must be an ArrayList, because the cast fails otherwise.
	  */
	 public void update(List<SummaryCustomer> lista)
	 {
		 adapter = new SummaryCustomerListAdapter((Activity)getContext(), 0, (ArrayList<SummaryCustomer>)lista);
		 setAdapter(adapter);	
	 }
	 public void notifyDataSetChanged()
	 {
	 	adapter.notifyDataSetChanged();
	 }
	 public void clearAll()
	 {
	 	adapter.clear();
		adapter.notifyDataSetChanged();
	 }
		public void deselectAll()
		{
			for(SummaryCustomer customer : adapter.getLista())
				customer.setSelected(false);
		}
		/**
		 * Appends without notifying; call notifyDataSetChanged to show the new entry.
		 */
		public void add(SummaryCustomer summaryCustomer)
		{
			adapter.getLista().add(summaryCustomer);
		}
		public int getCount()
		{
			return adapter.getCount();
		}
		/**
		 * Out-of-range positions yield a new SummaryCustomer instead of throwing: with three
		 * entries, position 3 returns an empty one.
		 */
		public SummaryCustomer get(int position)
		{
			if(!adapter.getLista().isEmpty() && position < adapter.getLista().size())
				return adapter.getLista().get(position);
			return new SummaryCustomer();
		}

}
