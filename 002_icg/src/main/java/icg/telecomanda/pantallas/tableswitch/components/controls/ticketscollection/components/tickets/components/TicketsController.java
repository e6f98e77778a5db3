/*
 * Keeps the ticket selection in step with TicketsAdapter and reports it through an OnTicketClicked
 * callback. Each update variant clears the selection, then starts a thread that calls
 * adapter.update. In the callback it reads the adapter's list into tickets, picks a new selection
 * (the first ticket, a given ticket or a given id), redraws and fires the callback when something
 * is selected. Call setAdapter and setOnTicketSelectedEv before any selection or update, since
 * those paths dereference both.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.components;

import com.google.inject.Inject;

import icg.common.android.events.UiRunnable;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketId;

import java.util.ArrayList;
import java.util.List;

public class TicketsController {
    /**
     * Injected by Guice; the add and remove methods register listeners on it.
     */
    @Inject
    private ValueEvent<Ticket> onTicketSelected;
    public Ticket getSelectedTicket() {
        return selectedTicket;
    }
    /**
     * Stores the selection, pushes it to the adapter and redraws so the highlight moves; null
     * clears it.
     */
    public void setSelectedTicket(Ticket selectedTicket) {
        this.selectedTicket = selectedTicket;
        adapter.setSelectedTicket(selectedTicket);
        adapter.notifyDataSetChanged();
    }
    private Ticket selectedTicket;
    private TicketsAdapter adapter;
    private OnTicketClicked onTicketSelectedEv;
    /**
     * Reference to the adapter's list, taken during the last update. It stays empty until one
     * completes, so selectTicket(TicketId) finds nothing before then.
     */
    private List<Ticket> tickets = new ArrayList<Ticket>();

    public void addOnTicketSelectedEventListener(IOnValueEventListener<Ticket> listener) {
        onTicketSelected.addListener(listener);
    }

    public void removeOnTicketSelectedEventListener(IOnValueEventListener<Ticket> listener) {
        onTicketSelected.removeListener(listener);
    }

    public void setAdapter(TicketsAdapter adapter) {
        this.adapter = adapter;
    }

    public TicketsAdapter getAdapter() {
        return adapter;
    }

    public void setOnTicketSelectedEv(OnTicketClicked onTicketSelectedEv) {
        this.onTicketSelectedEv = onTicketSelectedEv;
        adapter.setOnTicketClickedListener(onTicketSelectedEv);
    }

    /**
     * Unlike setSelectedTicket, this also fires the click callback.
     */
    public void selectTicket(Ticket ticket) {
        setSelectedTicket(ticket);
        onTicketSelectedEv.OnClicked(ticket);
    }

    int getTicketsColumnWidth() {
        return adapter.getTicketsColumnWidth();
    }

    int getTicketButtonHeight() {
        return adapter.getTicketButtonHeight();
    }

    int getTicketButtonsSpacing() {
        return adapter.getTicketButtonsSpacing();
    }

    /**
     * The selection is cleared before the thread starts, so nothing is highlighted until the
     * callback picks a ticket again.
     */
    public void update() {
        setSelectedTicket(null);

        new Thread() {
            @Override
            public void run() {
                adapter.update(new UiRunnable(){
                    @Override
                    public void uiRun() {
                        tickets = adapter.getTickets();

                        // Defaults to the first ticket: with three tickets the first is
                        // highlighted and reported. With none, nothing is reported.
                        if(tickets.size()>0) {
                            setSelectedTicket(tickets.get(0));
                        } else {
                            setSelectedTicket(null);
                        }

                        adapter.notifyDataSetChanged();

                        if(selectedTicket != null){
                            onTicketSelectedEv.OnClicked(selectedTicket);
                        }
                    }
                });
            }
        }.start();
    }
    public void update(final Ticket fav) {
        setSelectedTicket(null);

        new Thread() {
            @Override
            public void run() {
                adapter.update(new UiRunnable(){
                    @Override
                    public void uiRun() {
                        tickets = adapter.getTickets();

                        // fav is kept only if the list holds an equal ticket; otherwise the
                        // selection stays empty and no callback fires.
                        if(tickets.size()>0&&tickets.contains(fav)) {
                            setSelectedTicket(fav);
                        } else {
                            setSelectedTicket(null);
                        }

                        adapter.notifyDataSetChanged();

                        if(selectedTicket != null){
                            onTicketSelectedEv.OnClicked(selectedTicket);
                        }
                    }
                });
            }
        }.start();
    }
    /**
     * The first ticket whose id equals ticketId wins. With no match the selection is left
     * unchanged.
     */
    public void selectTicket(TicketId ticketId){
        for (Ticket ticket : tickets) {
            if (ticket.getId().equals(ticketId)) {
                selectTicket(ticket);
                break;
            }
        }
    }
    public void update(final TicketId initialTicket) {
        setSelectedTicket(null);

        new Thread() {
            @Override
            public void run() {
                adapter.update(new UiRunnable(){
                    @Override
                    public void uiRun() {
                        tickets = adapter.getTickets();
                        selectedTicket = null;

                        for (Ticket ticket : tickets) {
                            // The identity test lets a null initialTicket match a ticket whose id
                            // is null, and the equals test covers ids that are different objects
                            // but equal. The callback fires only for the match.
                            if (ticket.getId() == initialTicket || (initialTicket != null && initialTicket.equals(ticket.getId()))) {
                                setSelectedTicket(ticket);
                                onTicketSelectedEv.OnClicked(selectedTicket);
                                break;
                            }
                        }

                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    public boolean isItemDeletable(Ticket ticket) {
        return adapter.isTicketDeletable(ticket);
    }
}
