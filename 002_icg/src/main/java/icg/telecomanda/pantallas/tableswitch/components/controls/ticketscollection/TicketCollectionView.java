/*
 * Shows a ticket collection as a list of tickets, a grid with the lines of the selected ticket,
 * and a row of action buttons (client, subtotal, subtotal N, total) chosen by terminal config and
 * the seller's menu access. A ticket click loads that ticket's lines and fires onTicketSelected. A
 * line click fires onItemSelected, and the popup click asks for an operation and fires
 * onAskedOperation. The buttons fire events that carry the selected ticket. The shared collection,
 * selectedTicket and selectedTicketPos are kept in step by the ticket click handler and
 * updateTickets, and callers refresh through update or update(Ticket) after changing the
 * collection.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.core.GManagedLayout;
import icg.common.android.graphics.ScreenHelper;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.LineOperation;
import icg.telecomanda.bussiness.entities.LineOperationPetition;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.controls.ticket.OnLineClicked;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.optionsprompt.OptionsPrompt;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.Option;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.LinesGridContent;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.components.LinesGridController;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.components.LinesListAdapter;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.Tickets;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.components.OnTicketClicked;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.components.TicketsAdapter;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.components.TicketsController;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.layout.ITicketCollectionLayoutController;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.Objects;

public class TicketCollectionView extends GManagedLayout
{
	/**
	 * Runs in a fixed order: adapters first so the list and grid can be bound to them, then child
	 * views, buttons, bindings and labels, then the seller and config checks that hide buttons,
	 * and the click handlers last.
	 */
	public TicketCollectionView(boolean isTableSwitch, TicketsCollection ticketsCollection)
	{
		// The collection is checked up front because the tickets adapter is built from it just
		// below.
		Nulls.check(ticketsCollection);
		
		this.isTableSwitch	= isTableSwitch;
		this.tickets		= ticketsCollection;
		
		//	Initializes the tickets adapter
		ticketAdapter = new TicketsAdapter(getContext(), 0, ticketsCollection.getAsLista());
		
		//	Initialize an empty list adapter
		linesListAdapter = new LinesListAdapter
			(
				getContext(),
				0,
				new ArrayList<TicketLine>(),
				false,
				false,
				config.getTerminalTypeSettings().isResumirMenusFraccionarCambioMesa()
			); 		
		
		//	Loads all controls on parent view
		addView(background	= new TextView(getContext()));
		// Children draw in the order they are added, so the background added first stays behind
		// the list, the grid and the buttons.
		addView(ticketsList	= new Tickets(getContext()));
		addView(linesContent = new LinesGridContent(getContext(), false));
		addView(buttons		= new LinearLayout(getContext()));
			
		//	Adds the buttons
		buttons.addView(cliente		= new Option(getContext(), R.drawable.ico_cliente,		R.drawable.ico_cliente_clic));
		buttons.addView(subtotal	= new Option(getContext(), R.drawable.ico_sub_total,	R.drawable.ico_sub_total_clic));
		buttons.addView(subtotalN	= new Option(getContext(), R.drawable.ico_sub_total,	R.drawable.ico_sub_total_clic));
		buttons.addView(total		= new Option(getContext(), R.drawable.ico_total,		R.drawable.ico_total_clic));
		
		//	Binds the tickets adapter to the tickets list
		ticketsList.setController(ticketsController);
		ticketsList.update(ticketAdapter, true);
		
		//	Binds the empty adapter to the line grid
		linesContent.getLinesGrid().setController(linesGridController);
		// The grid starts with an empty line list and only gets lines once a ticket is selected.
		linesContent.getLinesGrid().update(linesListAdapter, false, false);
        
        //	Initializes buttons options
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// Right alignment keeps the buttons that remain packed against the right edge after hidden
		// ones are removed.
		buttons.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		//	Initializes other controls
		background.setBackgroundResource(R.drawable.tiquet);
		cliente.setText(Messages.messages.getString("Cliente").toUpperCase());
		cliente.setTextSize(11);
		cliente.setTextColor(0xFF747474);
		subtotal.setText(Messages.messages.getString("SubTotal").toUpperCase());
		subtotal.setTextSize(11);
		subtotal.setTextColor(0xFF747474);
		// Subtotal N shares the subtotal icons, so only the trailing dots on its label tell the
		// two apart.
		subtotalN.setText(Messages.messages.getString("SubTotal").toUpperCase()+"..");
		subtotalN.setTextSize(11);
		subtotalN.setTextColor(0xFF747474);
		total.setText(Messages.messages.getString("Total").toUpperCase());
		total.setTextSize(11);
		// Total is green while the other three labels share one grey.
		total.setTextColor(0xFF59A529);
		
		//	Loads all tickets with their content
		ticketsList.update();
		
		//	Verifies the access for options
		if (!selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(Seller.TOpcionesVendedor.OpcCliente) && !selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(Seller.TOpcionesVendedor.OpcCliente)) 
		{
			// Marked invisible as well as removed, so the final cleanup pass sees it as hidden
			// too.
			cliente.setVisibility(View.INVISIBLE);
			buttons.removeView(cliente);
		}
		
		// Each option is allowed when the seller has it in either the tables menu or the sale
		// menu.
		if (!selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(Seller.TOpcionesVendedor.OpcSubtotalN) && !selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(Seller.TOpcionesVendedor.OpcSubtotalN)) 
			subtotalN.setVisibility(View.INVISIBLE);

        // Subtotal needs both the config switch and seller access, and either one missing hides
        // it.
        if (!config.isPermitirSubtotal()) 
        	subtotal.setVisibility(View.INVISIBLE);
        else
        {
        	if (!selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(Seller.TOpcionesVendedor.OpcSubtotal) && !selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(Seller.TOpcionesVendedor.OpcSubtotal)) 
        		subtotal.setVisibility(View.INVISIBLE);
        }
	
        // Only one subtotal button is shown, and subtotal N wins when the seller may use both.
        if (subtotalN.getVisibility() == View.VISIBLE) 
        {
        	subtotal.setVisibility(View.INVISIBLE);
			buttons.removeView(subtotal);
        }
		
		if (subtotal.getVisibility() == View.VISIBLE) 
			buttons.removeView(subtotalN);
		 
        // Total needs payment allowed in config and seller access to the total option.
        if (!config.isPermitirCobrar()) 
        {
        	total.setVisibility(View.INVISIBLE);
        	buttons.removeView(total);
        }
		else
		{
			if (!selectedSeller.getSelectedSeller().getMenus().accesoMenuMesas(Seller.TOpcionesVendedor.OpcTotal) && !selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(Seller.TOpcionesVendedor.OpcTotal)) 
        	{
				total.setVisibility(View.INVISIBLE);
				buttons.removeView(total);
        	}
		}
        
        
        // An invisible view still takes space in a LinearLayout, so every hidden button is removed
        // from the row. Removing a view that is no longer a child does nothing, so the repeated
        // removals change nothing.
        if (total.getVisibility() == View.INVISIBLE)
        	buttons.removeView(total);
        
        if (subtotalN.getVisibility() == View.INVISIBLE)
        	buttons.removeView(subtotalN);
        
        if (subtotal.getVisibility() == View.INVISIBLE)
        	buttons.removeView(subtotal);
        
        if (cliente.getVisibility() == View.INVISIBLE)
        	buttons.removeView(cliente);
     
		// Handlers are attached only now because they are set on views created above.
		registerEvents();
		invalidate();
	}
	
	
	//	Events
	@Inject
	private ValueEvent<TicketsCollection> onTicketsListChange;
	public void addOnTicketsListChange(IOnValueEventListener<TicketsCollection> listener) { onTicketsListChange.addListener(listener); }
	public void removeOnTicketsListChange(IOnValueEventListener<TicketsCollection> listener) { onTicketsListChange.removeListener(listener); }
	
	/**
	 * Fired on a plain line click, carrying the clicked line.
	 */
	@Inject
	private ValueEvent<TicketLine> onItemSelected;
	public void addOnItemSelected(IOnValueEventListener<TicketLine> listener) { onItemSelected.addListener(listener); }
	public void removeOnItemSelected(IOnValueEventListener<TicketLine> listener) { onItemSelected.removeListener(listener); }
	
	@Inject
	private ValueEvent<Ticket> onTicketSelected;
	/**
	 * Fired when the user picks a different ticket and when updateTickets picks a replacement for
	 * a removed ticket.
	 */
	public void addOnTicketSelected(IOnValueEventListener<Ticket> listener) { onTicketSelected.addListener(listener); }
	public void removeOnTicketSelected(IOnValueEventListener<Ticket> listener) { onTicketSelected.removeListener(listener); }
	
	@Inject
	private ValueEvent<LineOperationPetition> onAskedOperation;
	/**
	 * Fired from the line popup with the chosen operation and the line it applies to.
	 */
	public void addOnAskedOperation(IOnValueEventListener<LineOperationPetition> listener) { onAskedOperation.addListener(listener); }
	public void removeOnAskedOperation(IOnValueEventListener<LineOperationPetition> listener) { onAskedOperation.removeListener(listener); }
	
	@Inject
	private ValueEvent<Ticket> onChangeClient;
	/**
	 * This and the subtotal, subtotal N and total events carry selectedTicket, which is null until
	 * a ticket has been selected.
	 */
	public void addOnChangeClient(IOnValueEventListener<Ticket> listener) { onChangeClient.addListener(listener); }
	public void removeOnChangeClient(IOnValueEventListener<Ticket> listener) { onChangeClient.removeListener(listener); }
	
	@Inject
	private ValueEvent<Ticket> onDoSubtotal;
	public void addOnDoSubtotal(IOnValueEventListener<Ticket> listener) { onDoSubtotal.addListener(listener); }
	public void removeOnDoSubtotal(IOnValueEventListener<Ticket> listener) { onDoSubtotal.removeListener(listener); }
	
	@Inject
	private ValueEvent<Ticket> onDoSubtotalN;
	public void addOnDoSubtotalN(IOnValueEventListener<Ticket> listener) { onDoSubtotalN.addListener(listener); }
	public void removeOnDoSubtotalN(IOnValueEventListener<Ticket> listener) { onDoSubtotalN.removeListener(listener); }
	
	@Inject
	private ValueEvent<Ticket> onDoTotal;
	public void addOnDoTotal(IOnValueEventListener<Ticket> listener) { onDoTotal.addListener(listener); }
	public void removeOnDoTotal(IOnValueEventListener<Ticket> listener) { onDoTotal.removeListener(listener); }
	
	
	//	Methods
	@SuppressWarnings("deprecation")
	private void registerEvents()
	{
		ticketsList.setOnTicketClickedListener
		(
			new OnTicketClicked() 
			{
				@Override
				public void OnClicked(Ticket ticket) 
				{
					// Clicking the ticket that is already selected does nothing, so its lines are
					// not reloaded and the event is not fired again.
					if (ticket.equals(selectedTicket))
						return;
					
					selectedTicket = ticket;
					// The position is kept so updateTickets can pick a neighbour if this ticket
					// later leaves the collection.
					selectedTicketPos = tickets.indexOf(selectedTicket);
					// Loads the lines into the grid's adapter before the grid reloads, so the
					// reload shows the new ticket.
					linesListAdapter.setLineas(ticket.getLineas());
					linesContent.getLinesGrid().reloadLines();
					ticketsController.setSelectedTicket(ticket);
					
					onTicketSelected.fireEvent(ticket);
				}
			}
		);
		
		linesContent.getLinesGrid().setOnLineClickedListener
		(
			new OnLineClicked() 
			{
				@Override
				public void OnClicked(TicketLine line) 
				{
					// A line click is accepted only once a ticket is selected, and otherwise
					// throws with these messages.
					Objects.requireNonNull(line, "The selected line can not be null");
					Objects.requireNonNull(selectedTicket, "The selected ticket can not be null");
					
					//	Fires the line selected event
					onItemSelected.fireEvent(line);
				}
			}
		);
		
		linesContent.getLinesGrid().setOnLineClickedPopupListener
		(
			new OnLineClicked() 
			{
				@Override
				public void OnClicked(final TicketLine line) 
				{
					Objects.requireNonNull(line, "The selected line can not be null");
					Objects.requireNonNull(selectedTicket, "The selected ticket can not be null");
					
					//	Provides feedback click sounds
					robot.feedbackClick();
					
					//	Marks the line as selected to provide visual feedback
					line.setSelected(true);
					
					// The chosen index matches a position in this array, which the switch in
					// onResult relies on.
					String[] options;
					
					// The table switch mode offers only send and group, and the other mode adds
					// distribute as a third choice.
					if (isTableSwitch) 
					{
						options = new String[] 
						{
							Messages.messages.getString("SendAll"),
							Messages.messages.getString("GroupAll")
						};
					}
					else
					{
						options = new String[] 
						{
							Messages.messages.getString("SendAll"),
							Messages.messages.getString("GroupAll"),
							Messages.messages.getString("Distribute")
						};						
					}
					
					// The prompt is titled with the line's description, and the line stays
					// highlighted until the user answers or cancels.
					OptionsPrompt.ask
					(
						line.getDescription(),
						new OptionsPrompt.IOptionsPromptResult() 
						{
						
							@Override
							public void onResult(int option) 
							{
								//	Resets the line selected status
								line.setSelected(false);
								// Redraws so the cleared highlight disappears.
								invalidate();
								
								// Index 0 sends all, 1 groups and 2 distributes, and 2 exists only
								// in the three-option list. Any other value fires nothing.
								switch(option) 
								{
									case 0: 
										onAskedOperation.fireEvent(new LineOperationPetition(LineOperation.SEND_ALL, line));
										break;
										
									case 1: 
										onAskedOperation.fireEvent(new LineOperationPetition(LineOperation.GROUP, line));
										break;
										
									case 2: 
										onAskedOperation.fireEvent(new LineOperationPetition(LineOperation.DISTRIBUTE, line));
										break;
								}
							}
							
							@Override
							public void onCanceled() 
							{
								//	Resets the line selected status
								line.setSelected(false);
								invalidate();
							}
						},
						options
					);
					
				}
			}
		);

		cliente.setOnClickListener
		(
			new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Fires with the current selection, so listeners get null when no ticket is
					// selected.
					if(onChangeClient != null)
						onChangeClient.fireEvent(selectedTicket);
				}
			}
		);
		
        subtotal.setOnClickListener
        (
        	new OnClickListener()
        	{
    			@Override
    			public void onClick(View v) 
    			{
    				if(onDoSubtotal != null)
    					onDoSubtotal.fireEvent(selectedTicket);
    			}
        	}
        );
 
        subtotalN.setOnClickListener
        (
        	new OnClickListener()
        	{
    			@Override
    			public void onClick(View v) 
    			{
    				if(onDoSubtotalN != null)
    					onDoSubtotalN.fireEvent(selectedTicket);
    			}
        	}
        );  
        
        total.setOnClickListener
        (
        	new OnClickListener()
        	{
    			@Override
    			public void onClick(View v) 
    			{
    				if(onDoTotal != null)
    					onDoTotal.fireEvent(selectedTicket);
    			}
        	}
        );   
	}
	
	@Override
	protected void applyLayout()
	{
		// The container size is set before any child is laid, because the layout positions them
		// inside it.
		layout.setDiContainerSize(getLayoutWidth(), getLayoutHeight());
		
		layout.lay(background);
		layout.lay(ticketsList);
		layout.lay(linesContent, false, false);
		layout.lay(buttons);
		
		// Sizes are in screen-scaled units. Total gets a right padding of 5 and the other buttons
		// 12.
		if (total != null)
		{
			buttons.setPadding(0, ScreenHelper.getdpiy(5), ScreenHelper.getdpix(5), 0);	
			total.fixHeight(ScreenHelper.getdpix(30));
			total.fixPadding(ScreenHelper.getdpix(25), 0, ScreenHelper.getdpix(5), 0);
			cliente.fixHeight(ScreenHelper.getdpix(30));
			cliente.fixPadding(ScreenHelper.getdpix(25), 0, ScreenHelper.getdpix(12), 0);
			subtotal.fixHeight(ScreenHelper.getdpix(30));
			subtotal.fixPadding(ScreenHelper.getdpix(25), 0, ScreenHelper.getdpix(12), 0);
			subtotalN.fixHeight(ScreenHelper.getdpix(30));
			subtotalN.fixPadding(ScreenHelper.getdpix(25), 0, ScreenHelper.getdpix(12), 0);
		}
	}

	private void scrollToSelected() 
	{
		// With no selection the list scrolls to the top.
		int index = 0;
		
		if(selectedTicket != null)
			index = tickets.indexOf(selectedTicket);
		
		ticketsList.smoothScrollToPosition(index);
	}

	public void updateTickets() 
	{
		// With no selection the list is rebound to the collection, redrawn and scrolled to the
		// first ticket.
		if(selectedTicket == null) 
		{
			ticketAdapter.setTickets(tickets);
			ticketsList.update();
			scrollToSelected();
			return;
		}
		
		// The selected ticket has left the collection, so a neighbour at the old position is
		// chosen instead. Example: with selectedTicketPos 3 and 2 tickets left, the loop stops at
		// 1 and the second ticket becomes selected.
		if(!tickets.contains(selectedTicket)) 
		{
			ticketAdapter.setTickets(tickets);
			
			//	Moves the selected position back inside the remaining tickets
			while(selectedTicketPos >= tickets.size()) 
				selectedTicketPos--;
			
			// With no tickets left the loop has already stopped at -1, and the selection is
			// cleared.
			if(tickets.size() <= 0)
			{
				selectedTicket = null;
				selectedTicketPos = -1;
			}
			else
			{
				// A position of -1 (for example after update(Ticket) with a ticket not in the
				// collection) falls back to the first ticket.
				if (selectedTicketPos < 0) 
					selectedTicketPos = 0;
				
				// The replacement is read from the adapter's list, and its position is then
				// recomputed against the collection.
				selectedTicket = ticketAdapter.getTickets().get(selectedTicketPos);
				selectedTicketPos = tickets.indexOf(selectedTicket);
				
				onTicketSelected.fireEvent(selectedTicket);
			}
			
			// When the selection is cleared here the lines are not emptied, which update and
			// update(Ticket) do by calling updateLines next.
			if(selectedTicket == null)
				ticketsList.update();
			else
			{
				ticketsList.update(selectedTicket);
				updateLines();
			}
		}
		else 
		{
			// The ticket is still present, so the list is rebound and redrawn with the same
			// selection, and selectedTicketPos is left as it was.
			ticketAdapter.setTickets(tickets);
			ticketsList.update(selectedTicket);
		}
		
		invalidate();
	}

	private void updateLines() 
	{
		// With no selection the grid is emptied instead of keeping the previous ticket's lines.
		if(selectedTicket == null) 
		{
			linesListAdapter.setLineas(new ArrayList<TicketLine>());
			linesContent.getLinesGrid().reloadLines();
		}
		else 
		{
			linesListAdapter.setLineas(selectedTicket.getLineas());
			linesContent.getLinesGrid().reloadLines();
		}
	}

	
	//	Methods
	public void update() 
	{
		// Tickets are refreshed first because updateTickets may change selectedTicket, and the
		// lines are then loaded for the selection it settles on.
		updateTickets();
		updateLines();
	}

	/**
	 * Sets the selection without its position, so if the ticket is not in the collection
	 * updateTickets uses the last stored position, or the first ticket when that is -1.
	 */
	public void update(Ticket ticket) 
	{
		//	Updates the selected ticket and updates the views
		this.selectedTicket = ticket;
		updateTickets();
		updateLines();
	}

	/**
	 * Changes only the selection and the grid, while the ticket list and selectedTicketPos stay as
	 * they were.
	 */
	public void updateLines(Ticket ticket) 
	{
		//	Updates the view and set the selected ticket
		this.selectedTicket = ticket;
		updateLines();
	}

	
	//	Variables
	private TextView background;
	/**
	 * The child views are created in the constructor and then laid out by applyLayout.
	 */
	private Tickets ticketsList;
	private LinesGridContent linesContent;
	private LinearLayout buttons;
	private Option cliente;
	private Option subtotal;
	private Option subtotalN;
	private Option total;
	
	@Inject
	private ITicketCollectionLayoutController layout;

	@Inject
	private TicketsController ticketsController;
	@Inject
	private LinesGridController linesGridController;
	
	@Inject
	private ISelectedSellerModel selectedSeller;
	
	@Inject
	private TelecomandaConfig config;
	
	
	/**
	 * This is the instance the caller passed in, and updateTickets rebinds the adapter to it so
	 * the caller's changes show up on update.
	 */
	private final TicketsCollection tickets;
	
	private final LinesListAdapter linesListAdapter;
	/**
	 * Built from the collection's list form and later rebound to the collection itself by
	 * updateTickets.
	 */
	private final TicketsAdapter ticketAdapter;
	
	/**
	 * Chooses between the two-option and three-option line popup.
	 */
	private boolean isTableSwitch;
	
	/**
	 * A value of -1 means no ticket is selected, and otherwise it is the index in the collection
	 * from the last click or replacement.
	 */
	private int selectedTicketPos = -1;
	private Ticket selectedTicket;
}
