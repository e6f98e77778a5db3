/*
 * A ListView that wraps guest lines in a fresh adapter on every update and passes row taps on to a
 * listener.
 */
package icg.telecomanda.pantallas.guest;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.GuestLine;

import java.util.ArrayList;
import java.util.List;

//En esta clase está todo lo que necesitamos para mostrar la lista de huéspedes
public class GuestList extends ListView
{	
	private Activity context;
	private GuestListAdapter adapter;
	private OnGuestClicked listener;
	
	public GuestList(Context context) 
	{
		super(context);
	}
	
	public GuestList(Context context, AttributeSet attributeSet) 
	{
		super(context, attributeSet);
	}

	public GuestList(Context context, AttributeSet attributeSet,int defStyle) 
	{
		super(context, attributeSet, defStyle);
	}

	public void setContext(Activity context)
	{
		this.context = context;
	}
	
	public void setOnGuestClickedListener(OnGuestClicked listener)
	{
		this.listener = listener;
	}

	public void update(List<GuestLine> list) 
	{
		// setContext and setOnGuestClickedListener must be called before this, because both values
		// are copied into the new adapter. A listener set afterwards does not reach the current
		// adapter, and the list must be an ArrayList because of the cast.
		adapter = new GuestListAdapter(context, 0,  (ArrayList<GuestLine>) list); 
		adapter.setOnGuestClickedListener(listener);
		setAdapter(adapter); 	
	}
}
