/*
 * Shows a table's tickets in a list next to a grid with the selected ticket's lines. A tap in the
 * list changes the selection, reloads the lines and fires onTicketSelected. The owner calls update
 * or updateTickets after changing the shared TicketsCollection, and the view then repairs its
 * selection. selectedTicket and selectedTicketPos track the selection together, and the stored
 * position is what lets the view choose a neighbour when the selected ticket has been removed.
 */
package icg.telecomanda.pantallas.accounts;

import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.core.GManagedLayout;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.LineOperationPetition;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.LinesGrid;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.components.LinesGridController;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.components.LinesListAdapter;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.Tickets;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.components.OnTicketClicked;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.components.TicketsAdapter;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.components.TicketsController;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.layout.ITicketCollectionLayoutController;
import icg.telecomanda1.R;

import java.util.ArrayList;

public class AccountsTicketCollectionView extends GManagedLayout {
    private final TicketsCollection tickets;
    private final TicketsAdapter adapter;
    private final LinesListAdapter linesListAdapter;

    private TextView background;
    private Tickets ticketsList;
    private LinesGrid lines;

    @Inject
    private ITicketCollectionLayoutController layout;
    @Inject
    private ValueEvent<TicketsCollection> onTicketsListChange;
    @Inject
    private ValueEvent<Ticket> onTicketSelected;
    @Inject
    private ValueEvent<LineOperationPetition> onAskedOperation;
    @Inject
    private ValueEvent<Ticket> onChangeClient;
    @Inject
    private LinesGridController linesGridController;
    @Inject
    private TicketsController ticketsController;

    @Inject
    private TelecomandaConfig config;
    /**
     * -1 means no selection; otherwise it holds the index of selectedTicket in tickets when the
     * selection was last set.
     */
    private int selectedTicketPos = -1;
    private Ticket selectedTicket;// No inicializar nunca

    public AccountsTicketCollectionView(TicketsCollection tickets) {
        Nulls.check(tickets);
        this.tickets = tickets;
        // The adapter starts from tickets.getAsLista(); updateTickets later refreshes it through
        // setTickets.
        this.adapter = new TicketsAdapter(getContext(), 0, tickets.getAsLista());
        // The lines grid starts empty and is filled once a ticket is selected.
        this.linesListAdapter = new LinesListAdapter(getContext(), 0, new ArrayList<>(), true, false, config.getTerminalTypeSettings().isResumirMenusFraccionarCambioMesa());

        addView(background = new TextView(getContext()));
        addView(ticketsList = new Tickets(getContext()));
        addView(lines = new LinesGrid(getContext()));

        ticketsList.setController(ticketsController);
        ticketsList.update(adapter, false);

        lines.setController(linesGridController);
        lines.update(linesListAdapter, true, false);

        background.setBackgroundResource(R.drawable.tiquet);

        registerEvents();
        invalidate();
    }

    public void addOnTicketsListChange(IOnValueEventListener<TicketsCollection> listener) {
        onTicketsListChange.addListener(listener);
    }

    public void removeOnTicketsListChange(IOnValueEventListener<TicketsCollection> listener) {
        onTicketsListChange.removeListener(listener);
    }

    public void addOnTicketSelected(IOnValueEventListener<Ticket> listener) {
        onTicketSelected.addListener(listener);
    }

    public void removeOnTicketSelected(IOnValueEventListener<Ticket> listener) {
        onTicketSelected.removeListener(listener);
    }

    public void addOnAskedOperation(IOnValueEventListener<LineOperationPetition> listener) {
        onAskedOperation.addListener(listener);
    }

    public void removeOnAskedOperation(IOnValueEventListener<LineOperationPetition> listener) {
        onAskedOperation.removeListener(listener);
    }

    public void addOnChangeClient(IOnValueEventListener<Ticket> listener) {
        onChangeClient.addListener(listener);
    }

    public void removeOnChangeClient(IOnValueEventListener<Ticket> listener) {
        onChangeClient.removeListener(listener);
    }

    private void registerEvents() {
        this.ticketsList.setOnTicketClickedListener(new OnTicketClicked() {
            @Override
            public void OnClicked(Ticket currentTicket) {
                // Tapping the ticket that is already selected does nothing, so no duplicate event
                // or reload happens.
                if (currentTicket.equals(selectedTicket))
                    return;

                selectedTicket = currentTicket;
                // Stored so that a replacement can be picked by position if this ticket is later
                // removed.
                selectedTicketPos = tickets.indexOf(selectedTicket);

                linesListAdapter.setLineas(currentTicket.getLineas());
                lines.reloadLines();

                ticketsController.setSelectedTicket(selectedTicket);
                onTicketSelected.fireEvent(currentTicket);
            }
        });
    }

    @Override
    protected void applyLayout() {
        layout.setDiContainerSize(getLayoutWidth(), getLayoutHeight());
        layout.lay(background);
        layout.lay(ticketsList);
        layout.lay(lines, true, false);
    }

    private void scrollToSelected() {
        // With no selection the list scrolls to the top.
        int selectedItemPos = (selectedTicket != null) ? this.tickets.indexOf(this.selectedTicket) : 0;
        ticketsList.smoothScrollToPosition(selectedItemPos);
    }

    /**
     * Handles three cases: no selection, a selection that was removed from the collection, and a
     * selection that is still present.
     */
    public void updateTickets() {
        if (selectedTicket == null) {
            adapter.setTickets(tickets);
            this.ticketsList.update();
            scrollToSelected();
            return;
        }

        if (!tickets.contains(selectedTicket)) {
            adapter.setTickets(tickets);
            // el ticket seleccionado ya no existe: se elige el de su posición, o el último si no llega
            int newPos = Math.min(selectedTicketPos, tickets.size() - 1);
            if (tickets.size() <= 0) {
                selectedTicket = null;
                selectedTicketPos = -1;
            } else {
                // Covers a stored position of -1 with a non-empty collection: min(-1, n-1) is -1,
                // which becomes 0.
                newPos = (newPos >= 0) ? newPos : 0;
                selectedTicket = adapter.getTickets().get(newPos);
                selectedTicketPos = tickets.indexOf(selectedTicket);
                // Fired so listeners learn of the automatic change; the activity forwards it to
                // its controller.
                onTicketSelected.fireEvent(selectedTicket);
            }

            if (selectedTicket == null) {
                this.ticketsList.update();
            }
            else {
                this.ticketsList.update(selectedTicket);
            }
            updateLines();

        } else {
            // The selection is still present, so only the list and its highlight are refreshed;
            // the lines are reloaded by the callers' updateLines.
            adapter.setTickets(tickets);
            this.ticketsList.update(selectedTicket);
        }

        invalidate();
    }

    private void updateLines() {
        if (selectedTicket == null) {
            linesListAdapter.setLineas(new ArrayList<>());
            lines.reloadLines();
            return;
        }

        linesListAdapter.setLineas(selectedTicket.getLineas());
        lines.reloadLines();
    }

    public void update() {
        updateTickets();
        updateLines();
    }

    /**
     * Sets the selection directly, without firing onTicketSelected or updating selectedTicketPos.
     * If the ticket is not in the collection, updateTickets treats it as removed and picks a
     * replacement by the old position.
     */
    public void update(Ticket ticket) {
        this.selectedTicket = ticket;
        updateTickets();
        updateLines();
    }
}
