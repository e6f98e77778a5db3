/*
 * Holds the LinesListAdapter shared with LinesGrid and the two line events that grid listeners
 * subscribe to. The events are field-injected, so an instance must come from the injector, or the
 * listener methods meet null fields. setListAdapter must run before the click-listener setters and
 * reloadLines, because all of them go through the adapter.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.components;

import com.google.inject.Inject;

import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.controls.ticket.OnLineClicked;

public class LinesGridController {
	@Inject
	private ValueEvent<TicketLine> onLineSelected;
	@Inject
	private ValueEvent<TicketLine> onLinePopup;

	private LinesListAdapter listAdapter;

	public LinesListAdapter getListAdapter() {
		return listAdapter;
	}

	public void setListAdapter(LinesListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}

	public void addOnLineSelectedEventListener(IOnValueEventListener<TicketLine> listener) {
		onLineSelected.addListener(listener);
	}

	public void removeOnLineSelectedEventListener(IOnValueEventListener<TicketLine> listener) {
		onLineSelected.removeListener(listener);
	}

	public void addOnLinePopupEventListener(IOnValueEventListener<TicketLine> listener) {
		onLinePopup.addListener(listener);
	}

	public void removeOnLinePopupEventListener(IOnValueEventListener<TicketLine> listener) {
		onLinePopup.removeListener(listener);
	}

	public void setOnLineClickedListener(OnLineClicked listener) {
		listAdapter.setOnLineClickedListener(listener);
	}

    public void setOnLineClickedPopupListener(OnLineClicked listener) {
        listAdapter.setOnLineClickedPopupListener(listener);
    }

	/**
	 * Only notifies the adapter. The lines stay the same, and the visible rows rebind from them.
	 */
	public void reloadLines() {
		listAdapter.notifyDataSetChanged();
	}
}
