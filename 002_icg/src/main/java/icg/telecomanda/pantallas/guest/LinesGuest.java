/*
 * List layout that shows GuestLine entries as LineGuestButton rows through its inner adapter and
 * reports row taps to a single OnGuestLineClicked listener. The list arrives through the
 * four-argument constructor or through update, and each of these builds a new adapter around it;
 * the list must be an ArrayList because it is cast. Each row's click handler reads the listener
 * field at click time, so a listener set after the rows exist still receives taps.
 */
package icg.telecomanda.pantallas.guest;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import icg.common.android.controls.core.GListLayout;
import icg.telecomanda.bussiness.entities.GuestLine;

import java.util.ArrayList;
import java.util.List;

public class LinesGuest extends GListLayout
{
	private LinesGuestAdapter adapter;
	private OnGuestLineClicked listener;
	
	public LinesGuest(Context context) 
	{
		super(context);
	}
	public LinesGuest(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public LinesGuest(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public LinesGuest(Context context, AttributeSet attrs, List<GuestLine> l) 
	{
		super(context, attrs);
		adapter = new LinesGuestAdapter(getContext(), 0, (ArrayList<GuestLine>)l);
		setAdapter(adapter);
	}
	
	@Override
    public void onCreate()
    {
		super.onCreate();
    }
	
	public class LinesGuestAdapter extends ArrayAdapter<GuestLine>
	{
		private ArrayList<GuestLine> FLista;
		
		public LinesGuestAdapter(Context context, int textViewResourceId,
                ArrayList<GuestLine> objects) 
		{
			super(context, textViewResourceId, objects);
			FLista = objects;
		}
		
		@Override
		public int getCount() 
		{
			return FLista.size();
		}

		@Override
	    public long getItemId(int arg0) 
		{
	        // Every row reports id 0, so ids cannot tell rows apart.
	        return 0;
	    }
		
		private void crearClickButton(int position, LineGuestButton lb) 
		  {
		      // Clears any earlier handler before attaching the new one.
		      lb.setOnClickListener(null);
		      lb.setOnClickListener(new OnClickListener() 
		      {
		          @Override
		          public void onClick(View v) 
		          {
		              // The line is read from the clicked button rather than from position, so it
		              // always matches what that row shows.
		              LineGuestButton lo = (LineGuestButton)v;
		              if (listener != null)
		              	listener.OnClicked(lo.getLinea(), lo);
		          }
		      });
		  }
		
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) 
		{
			LineGuestButton lb;
			
			// A new button is created even when a recycled view is available
			if (!(convertView instanceof LineGuestButton)) 
	        	lb = new LineGuestButton(FLista.get(position), getContext());
		    else
		    {
		    	lb = new LineGuestButton(FLista.get(position), getContext());
		    }
            
            this.crearClickButton(position, lb);
            
            // Rows take the full width of the layout and a fixed height of 50.
            lb.setLayoutSize(getLayoutWidth(), 50);
                      
            return lb;
		}
	}
	
	public LinesGuestAdapter getCustomAdapter()
	{
		return adapter;
	}
	
	public void setOnGuestLineClickedListener(OnGuestLineClicked l)
	{
		this.listener =  l;
	}
	
	public void update(List<GuestLine> l)
	{
		// A fresh adapter replaces the old one instead of notifying it of changes, so the list
		// passed here must also be an ArrayList.
		adapter = new LinesGuestAdapter(getContext(), 0, (ArrayList<GuestLine>)l);
		setAdapter(adapter);
	}

}
