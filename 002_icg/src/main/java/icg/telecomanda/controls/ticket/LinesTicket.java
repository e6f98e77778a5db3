/*
 * Wraps a ListView that owns a LinesAdapter built either from a ticket's lines or from a given
 * list, passing the times thresholds through. Only the two constructors that take lines create the
 * adapter; the standard constructors leave it unset, and the forwarding methods then do nothing.
 */
package icg.telecomanda.controls.ticket;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;

import java.util.ArrayList;

public class LinesTicket extends ListView {
	private LinesAdapter adapter;

	public LinesTicket(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LinesTicket(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinesTicket(Context context) {
		super(context);
	}

	public LinesTicket(Activity view, AttributeSet attrs, Ticket ticket, double[] times) {
		super(view, attrs);
		// The cast requires getLineas to return an ArrayList; the adapter reads that list
		// directly.
		adapter = new LinesAdapter((Activity) getContext(), 0, (ArrayList<TicketLine>) ticket.getLineas(), times);
		setAdapter(adapter);
	}

	public LinesTicket(Activity view, AttributeSet attrs, ArrayList<TicketLine> lines, double[] times) {
		super(view, attrs);
		adapter = new LinesAdapter((Activity) getContext(), 0, lines, times);
		setAdapter(adapter);
	}
	
	public LinesAdapter getCustomAdapter() {
		return adapter;
	}

	public void setOnLineClickedListener(OnLineClicked listener) {
		if (adapter != null)
			adapter.setOnLineClickedListener(listener);
	}
	
	/**
	 * Passes the call to the adapter so its rows rebind after the caller changes the list.
	 */
	public void notifyDataSetChanged(){
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
