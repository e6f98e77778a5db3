/*
 * Grid view showing a ticket's lines for the serve screen. linesAux is the list the adapter
 * displays; it starts from the given lines or, when none are given, from the ticket's lines.
 * setOcultarMarcado and setLineas refill it in place, cloning and dropping served lines while
 * hiding is on, and update() reloads the grid. Clicks on grid lines are forwarded to the listeners
 * added through addOnItemSelected.
 */
package icg.telecomanda.pantallas.orderserver;

import com.google.inject.Inject;

import icg.common.android.controls.core.GManagedLayout;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.controls.ticket.OnLineClicked;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.LinesGridContent;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.components.LinesGridController;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.components.LinesListAdapter;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.layout.ITicketCollectionLayoutController;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrderServerTicketCollectionView extends GManagedLayout
{
	@Inject
	private TelecomandaConfig config;

	@Inject
	private ITicketCollectionLayoutController layout;

	@Inject
	private LinesGridController linesGridController;
	
	private final LinesListAdapter linesListAdapter;
	private LinesGridContent linesContent;
	private final Ticket ticket;
	private boolean ocultarServido = false;
    /**
     * Set only when the constructor gets a non-null list, and then preferred over the ticket's
     * lines when setOcultarMarcado rebuilds.
     */
    private List<TicketLine> currentLines;
    @Inject
    private ValueEvent<TicketLine> onItemSelected;
    /**
     * One list instance, handed to the adapter and returned by getLinesAux, whose contents are
     * replaced in place. While hiding, its entries are clones, so changes to them do not reach the
     * ticket's lines.
     */
    private List<TicketLine> linesAux;
	
	public OrderServerTicketCollectionView(Ticket ticket, List<TicketLine> lines){
		
		// A null ticket is rejected up front, since the line lists fall back to
		// ticket.getLineas().
		Nulls.check(ticket);
		this.ticket = ticket;
		if (lines != null)
			this.currentLines = lines;
		
        linesAux = new ArrayList<>();
        linesAux.addAll(currentLines != null ? currentLines : ticket.getLineas());

        linesListAdapter = new LinesListAdapter(getContext(), 0, linesAux, false, true, config.getTerminalTypeSettings().isResumirMenusFraccionarCambioMesa());

		addView(linesContent = new LinesGridContent(getContext(), true));

        linesContent.getLinesGrid().setController(linesGridController);
        linesContent.getLinesGrid().update(linesListAdapter, false, true);
        linesContent.getLinesGrid().reloadLines();


        registerEvents();
		invalidate();
	}

    public void addOnItemSelected(IOnValueEventListener<TicketLine> handler) {
        onItemSelected.addListener(handler);
    }

    public void removeOnItemSelected(IOnValueEventListener<TicketLine> handler) {
        onItemSelected.removeListener(handler);
    }
	
	private void registerEvents(){
        linesContent.getLinesGrid().setOnLineClickedListener(new OnLineClicked()
		{
			@Override
			public void OnClicked(final TicketLine selectedLine)
			{
				// A null line fails here with a NullPointerException before any listener runs.
				Objects.requireNonNull(selectedLine, "The selected line can not be null");
                onItemSelected.fireEvent(selectedLine);
			}
		});
	}
	
	@Override
	protected void applyLayout() 
	{
		layout.setDiContainerSize(getLayoutWidth(), getLayoutHeight());
		layout.lay(linesContent, false, true);
	}

	private void updateLines() {
        linesListAdapter.setLineas(linesAux);
        linesContent.getLinesGrid().reloadLines();
    }

    public void update() {
        updateLines();
    }

    /**
     * Rebuilds from currentLines or the ticket, never from the last setLineas argument, and
     * reloads the grid at once.
     */
    public void setOcultarMarcado(boolean ocultarServidos){
        TicketLine auxLine;
        linesAux.clear();
        ocultarServido = ocultarServidos;
        if(ocultarServido){
            for (TicketLine ticketline : currentLines != null ? currentLines : ticket.getLineas()) {
                if (!ticketline.getServido()) {
                    auxLine = ticketline.clone();
                    linesAux.add(auxLine);
                }
            }
        }
        else{
            linesAux.addAll(currentLines != null ? currentLines : ticket.getLineas());
        }
        updateLines();
    }

    public List<TicketLine> getLinesAux(){
        return linesAux;
    }
	
	/**
	 * Unlike setOcultarMarcado, this does not reload the grid; update() must follow, as fullUpdate
	 * does. When not hiding, the entries are the caller's own line objects, not copies.
	 */
	public void setLineas(List<TicketLine> lines){
        linesAux.clear();
        if(ocultarServido){
            for(TicketLine auxLine : lines){
                if(!auxLine.getServido()){
                    linesAux.add(auxLine.clone());
                }
            }
        }
        else{
            linesAux.addAll(lines);
        }
	}

}
