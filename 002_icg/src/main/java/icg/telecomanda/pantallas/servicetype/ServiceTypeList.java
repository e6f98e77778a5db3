/*
 * Grid view that shows service types. Each update replaces its adapter, and that adapter is built
 * from the activity and click listener stored beforehand.
 */
package icg.telecomanda.pantallas.servicetype;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import icg.telecomanda.bussiness.entities.ServiceType;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeList extends GridView {
	private ServiceTypeListAdapter adapter;
	private OnServiceTypeClicked listener;
	private Activity context;
	
	public ServiceTypeList(Context context) {
		super(context);
	}

	public ServiceTypeList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ServiceTypeList(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	public void setContext(Activity context) {
		this.context = context;
	}
	
	/**
	 * This is only valid after update has installed an adapter; before that the field is null.
	 */
	public void notifyDataSetChanged(){
		adapter.notifyDataSetChanged();
	}
	
	public void setOnServiceTypeClickedListener(OnServiceTypeClicked listener){
		this.listener = listener;
	}
	
	/**
	 * The list must really be an ArrayList, or the cast throws. A listener set after this call
	 * does not reach the adapter already installed.
	 */
	public void update(List<ServiceType> aList){
		adapter = new ServiceTypeListAdapter(context, 0, (ArrayList<ServiceType>) aList);
		adapter.setOnServiceTypeClickedListener(listener);
		setAdapter(adapter);
	}
}
