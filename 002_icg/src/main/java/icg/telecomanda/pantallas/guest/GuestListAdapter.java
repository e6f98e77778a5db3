/*
 * Binds each guest line to a row that shows its room and occupant, highlights selected lines, and
 * reports taps to an OnGuestClicked listener. Both getCount and getView read the list given to the
 * constructor directly, so the rows always reflect that list's current contents.
 */
package icg.telecomanda.pantallas.guest;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.common.android.controls.core.SingleLineTextView;
import icg.telecomanda.bussiness.entities.GuestLine;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class GuestListAdapter extends ArrayAdapter<GuestLine>
{
	private Activity context;
	/**
	 * This is the same list instance the constructor received; getCount, getView and getLista all
	 * read it.
	 */
	private ArrayList<GuestLine> FLista;	
	private OnGuestClicked listener;
	
	public GuestListAdapter(Activity context, int textViewResourceId, ArrayList<GuestLine> datos) 
	{
		super(context, textViewResourceId, datos);
		this.context = context;
		this.FLista = datos;
	}

	public void setOnGuestClickedListener(OnGuestClicked listener)
	{
		this.listener = listener;
	}
	
    public int getCount() 
    {
    	return this.FLista.size();
    }

    //Cada elemento de la lista
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		//Cada elemento Layout lineea
		LineaViewHolder viewHolder;
        if (convertView == null) 
        {
            // Es la primera vez que se llama a este elemento
            convertView = context.getLayoutInflater().inflate(R.layout.guest, null);
            // Se crea la clase holder, para mejorar el rendimiento, ListView tiene una caché
            // de elementos de la lista, por lo que crear los mismos una vez facilita el proceso
            viewHolder = new LineaViewHolder();
            viewHolder.habitacion = (TextView) convertView.findViewById(R.id.habitacion);
            viewHolder.ocupante = (SingleLineTextView) convertView.findViewById(R.id.ocupante);            
            viewHolder.rootLinea = (LinearLayout)convertView.findViewById(R.id.rootlinea);                        
            convertView.setTag(viewHolder);
        }
        //Si no está vacío el elemento
        else
        {
            //Usamos el view holder ya creado
            viewHolder = (LineaViewHolder) convertView.getTag();
        }
        
		// When the list is empty, the row is returned without any data bound to it.
		if (FLista.size() == 0)
		{
			return convertView;
		}
		
		
		final GuestLine line = FLista.get(position);
		convertView.setOnClickListener(null);
		// The click listener is replaced on every bind, so a recycled row reports the line it now
		// shows and not the line it showed before.
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
				{
					listener.OnClicked(line);
				}
			}
		});
		
		// Both branches set the background, because a recycled row may still carry the previous
		// line's highlight.
		if (line.isSelected())
			viewHolder.rootLinea.setBackgroundResource(R.drawable.list_item_selected);
		else
			viewHolder.rootLinea.setBackgroundResource(R.drawable.list_item);

		// The room number is shown only for lines of an associated unit. VISIBLE is set again
		// because a recycled row may have been hidden.
		if(!line.isUnidadAsociada())
		{
			viewHolder.habitacion.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.habitacion.setText(String.valueOf(line.getHabitacion()));
			viewHolder.habitacion.setVisibility(View.VISIBLE);
		}

		viewHolder.ocupante.setText(line.getOcupante());
		
     	// Returning the list item insert
        return convertView;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

    // static to avoid holding a reference to the outer class and to avoid access to
    // any members of the containing class
    private static class LineaViewHolder
    {
    	private TextView habitacion;
    	private SingleLineTextView ocupante;
        private LinearLayout rootLinea;
    }

	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<GuestLine> getLista()
	{
		return this.FLista;
	}
}
