/*
 * List layout that shows CuponLine values, one LineCuponButton row each, through its nested
 * ArrayAdapter. Only the constructor that takes a list and update() create and attach an adapter.
 * After the other constructors, getCustomAdapter returns null until update is called. Each update
 * builds a new adapter around the given list rather than changing the old one. Rows take the list
 * layout's current width and a fixed height of 50.
 */
package icg.telecomanda.pantallas.cuponesmixmatch.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import icg.common.android.controls.core.GListLayout;
import icg.telecomanda.bussiness.entities.CuponLine;

import java.util.List;

public class LinesCupon extends GListLayout
{
	/**
	 * The current adapter, replaced whole by update; null until a list is supplied.
	 */
	private LinesCuponAdapter adapter;

	public LinesCupon(Context context)
	{
		super(context);
	}

    public LinesCupon(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LinesCupon(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public LinesCupon(Context context, AttributeSet attrs, List<CuponLine> l)
    {
        super(context, attrs);
        
        adapter = new LinesCuponAdapter(getContext(), 0, l);
        setAdapter(adapter);
    }

	@Override
	public void onCreate()
    {
		super.onCreate();
    }

	public LinesCuponAdapter getCustomAdapter()
    {
    	return adapter;
    }
	
	public void update(List<CuponLine> l)
	{
		adapter = new LinesCuponAdapter(getContext(), 0, l);

        setAdapter(adapter);
	}
	
	// Custom Adaptador
	public class LinesCuponAdapter extends ArrayAdapter<CuponLine>
	{
		/**
		 * The same list reference given to ArrayAdapter; the row count and row data are both read
		 * from it.
		 */
		private List<CuponLine> FLista;
		
		public LinesCuponAdapter(Context context, int textViewResourceId, List<CuponLine> objects)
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
	
		@Override
		public View getView(int position, View convertView, ViewGroup arg2)
		{
			LineCuponButton lb;
			
			// Both branches create a new LineCuponButton for the line at position.
			if (!(convertView instanceof LineCuponButton))
            {
            	lb = new LineCuponButton(FLista.get(position), getContext());
            }
            else
            {
                LineCuponButton button = (LineCuponButton)convertView;
                lb = new LineCuponButton(FLista.get(position), getContext());
            }
			
            // The width follows the enclosing LinesCupon layout width; the height is fixed at 50.
            lb.setLayoutSize(LinesCupon.this.getLayoutWidth(), 50);
                        
            return lb;
		}
	
	}

}
