/*
 * A ListView that builds a new RegimfactListAdapter on every update call. setContext and
 * setOnRegimfactClickedListener must be called before update, since update passes both fields into
 * the new adapter; a listener set later does not reach the adapter already in use.
 */
package icg.telecomanda.pantallas.regimfact;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.Regimfact;

import java.util.ArrayList;
import java.util.List;

public class RegimfactList extends ListView
{
	private OnRegimfactClicked listener;
	private RegimfactListAdapter adapter;
	private Activity context;
	
	public RegimfactList(Context context)
	{
		super(context);
	}
	
	public RegimfactList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public RegimfactList(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }
	
    public void setContext(Activity context)
    {
    	this.context=context;
    }
    
	public void setOnRegimfactClickedListener(OnRegimfactClicked listener)
	{
		this.listener = listener;
	}
	
	public void update (List<Regimfact> registros)
	{
		// The cast requires the caller's list to be an ArrayList; any other List type throws
		// ClassCastException here.
		adapter = new RegimfactListAdapter(context, 0, (ArrayList<Regimfact>)registros);
		adapter.setOnRegimfacClickedListener(listener);
		setAdapter(adapter);
	}

}
