/*
 * Edits which customer each ticket of a table belongs to, working on a copy and pushing the
 * changes later. The factory creates the controller, injects its members and starts initialize on
 * a background thread, which copies the current table's tickets from TicketSelectionModel, clones
 * them as the originals, selects the model's selected ticket and reports success through the
 * callback. changeCustomer swaps the selected ticket for a copy with the new customer on another
 * thread and records its index when the ticket is not new. saveTickets sends one web service call
 * per recorded index and writes the working tickets back into the selection model, so it needs
 * initialize to have finished first.
 */
package icg.telecomanda.bussiness.controllers.accounts;

import com.google.inject.Inject;
import com.google.inject.Injector;

import icg.common.guice.InjectorAccess;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.common.utilities.INotifier;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.entities.exceptions.ClientAlreadyExistsException;
import icg.telecomanda.bussiness.entities.exceptions.IllegalTableException;
import icg.telecomanda.bussiness.model.implementations.TicketSelectionModel;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.messages.Messages;

import java.util.ArrayList;
import java.util.List;

public class AccountsController implements IAccountsController{

	@Inject private ValueEvent<ValuesShowWarning> warningEvent;
	@Inject private INotifier notifier;
	@Inject private ISelectedSellerModel selectedSeller;
	@Inject private TicketSelectionModel ticketSelectionModel;

	/**
	 * Payload of the warning event: the text to show and a flag handed to listeners.
	 */
	public class ValuesShowWarning{
		public String message;
		public boolean exitTableSwitch;
		public ValuesShowWarning(String message, boolean exitTableSwitch){
			this.message = message;
			this.exitTableSwitch = exitTableSwitch;
		}
	}
	
	@Override
	public void addOnWarningEvent(IOnValueEventListener<ValuesShowWarning> listener) {
		warningEvent.addListener(listener);
	}

	public void removeOnWarningEvent(IOnValueEventListener<ValuesShowWarning> listener) {
		warningEvent.removeListener(listener);		
	}

	protected void fireWarningEvent(ValuesShowWarning values) {
		warningEvent.fireEvent(values);
	}
	
	
	/**
	 * Working copy edited by this controller; it is final and filled in place, so the reference
	 * returned by getTickets stays the same.
	 */
	private final TicketsCollection tickets;
	/**
	 * Snapshot taken at initialize, before any edit; saveTickets reads the previous client id from
	 * it at each recorded index.
	 */
	private TicketsCollection ticketsOriginal;
	// Indices of tickets whose customer changed and must be sent to the server
	private List<Integer> ticketsToSend;
	private Ticket selectedTicket;

	@Inject
	private ITicketWebService ticketsWebservice;
	
	/**
	 * Private, so instances come only from the factory, which injects fields after construction;
	 * injected fields are still null here.
	 */
	private AccountsController(TableId tableId) { 		
		this.selectedTicket = null;
		this.tickets = new TicketsCollection(tableId);
	}

	@Override
	public TicketsCollection getTickets() { return tickets; }

	@Override
	public void notifyTicketSelected(Ticket ticket) {
		// Rejects null and any ticket not held in the working collection.
		Nulls.check(ticket);
		if (tickets.contains(ticket) == false)
			throw new IllegalArgumentException("ticktsFrom no contiene selectedTicket");
		this.selectedTicket = ticket;
	}

	@Override
	public Ticket getTicket() { return selectedTicket; }

	@Override
	public void addTicket() {		
		if (tickets == null)
			return;
		
		tickets.addTicket();		
		// addTicket appends, so the last index is the new ticket, which then gets the selected
		// seller's code.
		selectedTicket = tickets.get(tickets.size() - 1);
		selectedTicket.getHeader().setSellerId(selectedSeller.getSelectedSeller().getCodVendedor());
	}
	
	@Override
	public void changeCustomer(final Customer newCustomer, final Runnable onChangedCustomer) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					boolean isNew;
					int selIndex;
					// Same client already set: nothing changes, but the callback still runs, as it
					// does in every branch that does not throw.
					if (selectedTicket.getHeader().getId().getClientId() == newCustomer.getId()) {
						if (onChangedCustomer != null)
							onChangedCustomer.run();
					} else {							
						if (tickets.canAddClient(newCustomer)) {							
							selIndex = tickets.indexOf(selectedTicket);
							// The copy replaces the ticket at the same index, so recorded indices
							// line up with ticketsOriginal; changing ticket 2 records 2, and
							// saving compares ticketsOriginal.get(2) with tickets.get(2).
							tickets.set(selIndex, selectedTicket.copy(newCustomer));
							selectedTicket = tickets.get(selIndex);
							isNew = selectedTicket.isNuevo();
							// Only tickets that are not new are recorded; changing the same ticket
							// twice records its index twice, giving two web calls that both use
							// the original client id as the old one.
							if (!isNew)
								ticketsToSend.add(selIndex);
							if (onChangedCustomer != null)
								onChangedCustomer.run();
						} else {
							notifier.showMessage(Messages.messages.getString("DuplicatedCustomer"));
							if (onChangedCustomer != null)
								onChangedCustomer.run();
						}
					}
				} catch (Exception e) {
					// On an exception the callback is not run.
					notifier.err(e, "FrontRestError");
				}
			}
		}).start();
	}
	
	private void initialize(final IOnValueEventListener<Boolean> onInitialized){
		new Thread(){
			@Override
			public void run(){
				boolean isOk = false;
				try{
					// Clearing first keeps a repeated run from adding the tickets twice.
					tickets.clear();
					tickets.addAll(ticketSelectionModel.getCurrentTableTicketsCollection());			
					ticketsOriginal = tickets.clone();
					selectedTicket = tickets.get(ticketSelectionModel.getSelectedTicketIndex());
					ticketsToSend=new ArrayList<Integer>();
					isOk = true;
				}catch(Exception e){
					notifier.alarm(e);
				}
				// Runs on the background thread after success or failure, with false if any step
				// threw.
				onInitialized.onEvent(isOk);
			}
		}.start();
	
	}
	
	public static class AccountsControllerFactory implements IAccountsControllerFactory{
		@Inject private Injector injector;
		@Override
		public IAccountsController create(TableId tableId, IOnValueEventListener<Boolean> onInitialized) {
			Nulls.check(onInitialized);
			// Fills this factory's own injector field before it is used below.
			InjectorAccess.inject(this);
			AccountsController accountsController = new AccountsController(tableId);
			injector.injectMembers(accountsController);
			accountsController.initialize(onInitialized);
			return accountsController;
		}
		
	}

	@Override
	public void deleteSelectedTicket() {
		int index = tickets.indexOf(selectedTicket);
		tickets.remove(selectedTicket);
		if (index < 0)
			return;
		// Keep ticketsOriginal and the recorded indices aligned with the working tickets.
		if (index < ticketsOriginal.size())
			ticketsOriginal.remove(ticketsOriginal.get(index));
		for (int i = ticketsToSend.size() - 1; i >= 0; --i) {
			int sent = ticketsToSend.get(i);
			if (sent == index)
				ticketsToSend.remove(i);
			else if (sent > index)
				ticketsToSend.set(i, sent - 1);
		}
	}

	@Override
	public void saveTickets() throws ClientAlreadyExistsException, IllegalTableException {
		try{
			// Each failed web call is reported with alarm and the loop goes on with the next
			// index.
			for(int i=0; i<ticketsToSend.size(); ++i){
				try{
					int index = ticketsToSend.get(i);
					Ticket oldTicket = ticketsOriginal.get(index);
					Ticket newTicket = tickets.get(index);				
					ticketsWebservice.changeClientOfMinute(newTicket.getId().getTableId().getRoomId(), newTicket.getId().getTableId().getTableNumber(), oldTicket.getId().getClientId(), newTicket.getId().getClientId());
				}
				catch(Exception e){
					notifier.alarm(e);
				}
			}
			// The model's collection is refilled in place with the working tickets, then its
			// selection is set to the selected ticket's index.
			ticketSelectionModel.getCurrentTableTicketsCollection().clear();
			ticketSelectionModel.getCurrentTableTicketsCollection().addAll(tickets);
			ticketSelectionModel.selectTicketIndex(tickets.indexOf(selectedTicket));
		}catch(Exception e){
			throw e;
		}
	}
	
}
