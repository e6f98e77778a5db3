/*
 * Renders tickets as one-label rows, highlights the one the controller marks as selected and
 * reports row clicks to an OnTicketClicked listener. getCount and getView read only a private list
 * filled by setTickets, not the list given to the ArrayAdapter constructor. It also supplies fixed
 * layout sizes that TicketsController exposes.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class TicketsAdapter extends ArrayAdapter<Ticket> {
    /**
     * Backing data for getCount and getView. getTickets hands out this same list, so callers see
     * and change the live contents.
     */
    private final List<Ticket> ticketList = new ArrayList<Ticket>();
    private Ticket selectedTicket;
    private OnTicketClicked listener;

    public TicketsAdapter(Context context, int textViewResourceId, List<Ticket> objects) {
        super(context, textViewResourceId, objects);
    }

    /**
     * Replaces the contents by copying from the collection. It does not notify the view, so
     * callers must call notifyDataSetChanged afterwards, as TicketsController does.
     */
    public void setTickets(TicketsCollection tickets) {
        ticketList.clear();

        for (Ticket ticket : tickets) {
            ticketList.add(ticket);
        }
    }

    public void setSelectedTicket(Ticket tableSplit) {
        selectedTicket = tableSplit;
    }

    /**
     * Loads nothing itself: it runs the callback at once on the calling thread, which for
     * TicketsController is its own background thread.
     */
    public void update(final Runnable callback) {
        callback.run();
    }

    public void setOnTicketClickedListener(OnTicketClicked onTicketSelectedEv) {
        listener = onTicketSelectedEv;
    }

    @Override
    public int getCount() {
        return ticketList.size();
    }

    public int getTicketsCount() {
        return ticketList.size();
    }

    public List<Ticket> getTickets() {
        return ticketList;
    }

    /**
     * A ticket can be removed only while it has no lines.
     */
    public boolean isTicketDeletable(Ticket ticket){
        if(ticket.getLineas().size()>0){
            return false;
        }
        return true;
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        LineaViewHolder holder;

        // Inflates a row once and caches its TextView in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.ticket_item, null);
            holder = new LineaViewHolder();
            holder.tvTicket = (TextView)convertView.findViewById(R.id.ticket_item_desc);
            convertView.setTag(holder);
        }
        else {
            holder = (LineaViewHolder) convertView.getTag();
        }

        // Guards the get below against an empty list.
        if(ticketList.size()==0){
            return convertView;
        }

        final Ticket ticket = ticketList.get(pos);

        // The default label counts from one: position 1 of 3 tickets gives the SplitTicket text
        // followed by 2/3. A ticket whose id carries a client id of 1 or more shows the customer
        // description instead.
        String desc = Messages.messages.getString("SplitTicket") + " " + (pos + 1) + "/" + ticketList.size();
        if(ticket.getId().getClientId() >= 1){
            desc = ticket.getHeader().getCustomerDescription();
        }

        holder.tvTicket.setText(desc);

        // Compared with equals, so an instance that is a different object but equal to
        // selectedTicket is still highlighted.
        if(ticket.equals(selectedTicket)){
            holder.tvTicket.setBackgroundResource(R.drawable.fraccion_select);
            holder.tvTicket.setTextColor(Color.argb(255, 52, 52, 52));
            holder.tvTicket.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            holder.tvTicket.setBackgroundResource(R.drawable.fraccion);
            holder.tvTicket.setTextColor(Color.argb(255, 127, 151, 151));
            holder.tvTicket.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }

        // A new listener is set on every bind so that a recycled row reports the ticket at its
        // current position, not the one it showed before.
        convertView.setOnClickListener(null);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(listener!=null) {
                    listener.OnClicked(ticket);
                }
            }
        });

        return convertView;
    }
    
    private class LineaViewHolder {
        private TextView tvTicket;        
    }
    
    
    // Layout values
    public int getTicketButtonHeight() {
        return 43;
    }

    public int getTicketButtonsSpacing() {
        return 4;
    }

    public int getTicketsColumnWidth() {
        return 144;
    }
}
