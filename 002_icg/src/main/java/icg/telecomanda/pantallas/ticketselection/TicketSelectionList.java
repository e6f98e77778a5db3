/*
 * A ListView that builds a fresh TicketSelectionListAdapter on each update, passing it the
 * activity and click listener stored earlier. setContext and setOnTicketSelectionClickedListener
 * must be called before update, because the adapter takes both when it is created and later
 * changes do not reach it.
 */
package icg.telecomanda.pantallas.ticketselection;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.Ticket;

import java.util.ArrayList;
import java.util.List;

public class TicketSelectionList extends ListView {

    private Activity context;
    private TicketSelectionListAdapter adapter;
    private OnTicketSelectionClicked listener;

    public TicketSelectionList(Context context) {
        super(context);
    }

    public TicketSelectionList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TicketSelectionList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Throws if called before update, since the adapter is only created there.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void setOnTicketSelectionClickedListener(OnTicketSelectionClicked listener) {
        this.listener = listener;
    }

    public void update(List<Ticket> lista) {
        // The raw cast needs the list to be an ArrayList at runtime; any other List type fails
        // here.
        adapter = new TicketSelectionListAdapter(context, 0, (ArrayList) lista);
        adapter.setOnTicketSelectionClickedListener(listener);
        setAdapter(adapter);
    }
}
