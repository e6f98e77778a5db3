/*
 * Hosts the ticket list as a ListView with no dividers and hands every operation to a
 * TicketsController, which owns the adapter, the selection and the listeners. Call setController
 * first, then pass an adapter through update(adapter, loadedSplit) before
 * setOnTicketClickedListener, because the controller forwards that listener straight to its
 * adapter.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.components.OnTicketClicked;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.components.TicketsAdapter;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.components.TicketsController;

public class Tickets extends ListView
{
    public void addOnTicketSelectedEventListener(IOnValueEventListener<Ticket> listener) {
        controller.addOnTicketSelectedEventListener(listener);
    }

    public void removeOnTicketSelectedEventListener(IOnValueEventListener<Ticket> listener) {
        controller.removeOnTicketSelectedEventListener(listener);
    }

    /**
     * Reaches the adapter through the controller, so it throws if no adapter has been given yet.
     */
    public void setOnTicketClickedListener(OnTicketClicked onTicketSelectedEv) {
        controller.setOnTicketSelectedEv(onTicketSelectedEv);
    }

    /**
     * Null until setController is called, and every public method dereferences it.
     */
    private TicketsController controller;

    public Tickets(Context context) {
         super(context);
         configure();
    }
    
    public Tickets(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public Tickets(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure();
    }

    /**
     * Clears both the divider drawable and its height so rows sit flush.
     */
    private void configure() {
        setDivider(null);
        setDividerHeight(0);
    }

    public void setController(TicketsController controller) {
        this.controller = controller;
    }

    /**
     * The controller keeps the adapter and the ListView binds whatever the controller returns, so
     * both share one instance. Reloading and picking a default selection happen only when
     * loadedSplit is true.
     */
    public void update(TicketsAdapter adapter, boolean loadedSplit) {
        controller.setAdapter(adapter);
        setAdapter(controller.getAdapter());
        if(loadedSplit){
            update();
        }
    }

    public void update() {
        controller.update();
    }

    public void selectTicket(Ticket ticket){
        controller.selectTicket(ticket);
    }

    public void update(Ticket fav) {
        controller.update(fav);
    }
}
