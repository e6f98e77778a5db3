/*
 * A list that shows a ticket collection as variable-height ticket buttons and reports clicks
 * through an optional listener. Only the constructor that takes a collection builds the adapter
 * and attaches it; the other constructors leave the collection and adapter unset. The adapter
 * reads counts and items straight from the collection. It sizes each cell from its ticket's line
 * count and reuses a recycled button only when that height already matches.
 */
package icg.telecomanda.controls.ticketlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import icg.common.android.controls.core.GListLayout;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketsCollection;

import java.util.ArrayList;

public class TicketList extends GListLayout 
{
	private TicketsCollection lista;
    private TicketsAdapter adapter;
    private OnTicketClicked listener;
    
    public TicketList(Context context) 
    { 
        super(context);  
    }

    public TicketList(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public TicketList(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
  
    /**
     * The collection must be non-null here, since it is read right away to build the adapter's
     * backing list.
     */
    public TicketList(Context context, AttributeSet attrs, TicketsCollection l) 
    {	
        super(context, attrs);   
        
        this.lista = l; 
        adapter = new TicketsAdapter(getContext(), 0, (ArrayList)lista.getAsLista());
        this.setAdapter(adapter);
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
    }
    
    public TicketsAdapter getCustomAdapter()
    {
        return adapter;
    }
    
    public void setOnTicketClickedListener(OnTicketClicked l)
    {
        this.listener = l;
    }
    
    public class TicketsAdapter extends ArrayAdapter<Ticket>
    {
        public TicketsAdapter (Context context, int textViewResourceId, ArrayList<Ticket> objects) 
        {
            super(context, textViewResourceId, objects);
        }

        @Override
        public int getCount()
        {
        	 // The count comes from the collection itself, not from the list handed to the
        	 // ArrayAdapter constructor, so items are always looked up in the collection.
        	 return lista.size();
        }

        @Override
        public long getItemId(int position)
        {
            // Every item reports id 0, so item ids do not tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TicketButton tb = null;
            View.OnClickListener clickListener = null;
            TicketButton result = null;
            int h;
            
            // For example, a ticket with 3 lines gets 3 * 20 + 85 = 145 pixels, which matches the
            // renderer's layout: header rows at 20 and 50, then lines from 80 in steps of 20.
            h = lista.get(position).getLineas().size() * 20 + 85; //85 es lo que mide la cabecera y 20 lo que mide cada linea del ticket.
            
            if (convertView == null)
            {
            	// A new button gets position + 1, so the ticket label it draws starts at 1.
            	tb = new TicketButton(lista.get(position),getContext(), position +1);
            	clickListener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        TicketButton t = (TicketButton) v;
                        t.setDown(true);
                        
                        if (listener != null)
                            listener.onClicked(t.getTicket());
                    }
                };
                tb.setOnClickListener(clickListener);
            }   
            else
            {
            	tb= ((TicketButton)convertView);
            	
            	// A recycled button whose height differs is replaced by a new one rather than
            	// resized in place.
            	if (h != tb.getLayoutHeight())
            	{
            		 tb= new TicketButton(lista.get(position),getContext(), position +1);
                 	 clickListener = new View.OnClickListener()
                     {
                         @Override
                         public void onClick(View v)
                         {
                             TicketButton t = (TicketButton) v;
                             t.setDown(true);
                             
                             if (listener != null)
                                 listener.onClicked(t.getTicket());
                         }
                     };
                     tb.setOnClickListener(clickListener);
            	}
            	else
            	{
            		// A reused button may still show the pressed state from its last ticket, so it
            		// is cleared before the new ticket is bound.
            		tb.setDown(false);
            		tb.setTicket(lista.get(position), position+1);
            	}
            }

            result = tb;
            // The size is set on every path, so new and reused buttons both end up as wide as the
            // list and as tall as computed.
            result.setLayoutSize(getLayoutWidth(), h);
            
            return result;
        }
    }
}
