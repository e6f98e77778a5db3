/*
 * Moves order lines and whole tickets between a source table and a target table, or, when both
 * TableIds are equal, splits one table's tickets among several tickets held in a single
 * collection. The factory builds the controller, injects its members and calls initialize, which
 * loads both sides on a background thread, drops empty tickets and keeps snapshots to compare
 * against later. The UI then picks one ticket per side with notifyTicketSelected and moves content
 * with notifyItemSelected, notifyLineOperation, sendTicket, sendAll or sendLines; these all edit
 * the two selected tickets and the shared collections in place. saveChanges and subtotal compare
 * the collections with the snapshots and call performSave, which may send both collections to
 * ticketsModel.ChangeMinutes. The subtotal and print paths chain background threads (design query,
 * customer choice, account payments, Subtotal, printTicket) and report back through the injected
 * ValueEvent fields and the ISubtotalQueries callbacks.
 */
package icg.telecomanda.bussiness.controllers.tableswitch;

import com.google.inject.Inject;
import com.google.inject.Injector;

import icg.common.android.devices.printer.ICGPrinterAVPOS;
import icg.common.android.devices.printer.ICGPrinterComercia;
import icg.common.android.devices.printer.ICGPrinterComerciaAPPExterna;
import icg.common.android.devices.printer.ICGPrinterExternalApk;
import icg.common.android.devices.printer.ICGPrinterTongLiang1008;
import icg.common.android.devices.printer.OnPrinterListener;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.exceptions.EICGException;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.common.utilities.INotifier;
import icg.common.utilities.Nulls;
import icg.telecomanda.bussiness.controllers.tableswitch.tools.TableswitchXmlGenerator;
import icg.telecomanda.bussiness.entities.AccountPayment;
import icg.telecomanda.bussiness.entities.AccountSubtotal;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.LineOperationPetition;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.TerminalTypeSettings;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketId;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLineModifier;
import icg.telecomanda.bussiness.entities.TicketModifierSlice;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.exceptions.ClientAlreadyExistsException;
import icg.telecomanda.bussiness.entities.exceptions.IllegalTableException;
import icg.telecomanda.bussiness.model.implementations.TicketSelectionModel;
import icg.telecomanda.bussiness.model.interfaces.ICustomerModel;
import icg.telecomanda.bussiness.model.interfaces.ITicketsModel;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import icg.telecomanda.messages.Messages;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableswitchController implements ITableswitchController {
	
	// --- Message event for warnings ---
	
	public class ValuesShowWarning{
		/**
		 * Within this class the text comes from the "Error" object of the ChangeMinutes response
		 * in performSave, and exitTableSwitch is the flag that caller passed in, handed through
		 * unchanged.
		 */
		public String message;
		public boolean exitTableSwitch;

		public ValuesShowWarning(String message, boolean exitTableSwitch) {
			this.message = message;
			this.exitTableSwitch = exitTableSwitch;
		}
	}
	
	/**
	 * Inside this class it is fired only from performSave, when the server response has a non-null
	 * "Error" entry; performSave returns false in that case.
	 */
	@Inject private ValueEvent<ValuesShowWarning> warningEvent;
	@Override
    public void addOnWarningEvent(IOnValueEventListener<ValuesShowWarning> value) {
	    warningEvent.addListener(value);
    }
    public void removeOnWarningEvent(IOnValueEventListener<ValuesShowWarning> value) {
	    warningEvent.removeListener(value);
    }
	protected void fireWarningEvent(ValuesShowWarning message){
		warningEvent.fireEvent(message);
	}
	
	// --- Dependencies ---
	
	@Inject private INotifier notifier;
	@Inject private ITotalWebService totalWS;
	/**
	 * Loads table tickets, sends the move document through ChangeMinutes, runs Subtotal and
	 * SubtotalSinImprimir, and stops or starts the retention of each ticket's minutes.
	 */
	@Inject private ITicketsModel ticketsModel;
	/**
	 * Its current table collection is the source when initialize gets fromSell, and a final
	 * performSave clears it and refills it with ticketsFrom.
	 */
	@Inject private TicketSelectionModel ticketSelectionModel; 
	@Inject private TelecomandaConfig config;
	@Inject private ICustomerModel customerModel;
	@Inject private LogRegister log;
	
	// --- Events ---
    @Inject private ValueEvent<Integer> onMinutosRetener;
	/**
	 * Fired from performSubtotal with the lines that Subtotal returned, just before printTicket
	 * starts printing them.
	 */
	@Inject private ValueEvent<String> printBaxiEvent;
	
	// --- Data / Variables ---
	// Siguiente codigo de cliente a asignar a las minutas creadas al repartir
	private static volatile int nextCodCustomer;
	
	/**
	 * Together with lastLineas, these hold the last input that printTicket received, so
	 * printLastTicket can repeat the print later. Before any print they hold null and the empty
	 * string.
	 */
	private ITableswitchController.ISubtotalQueries lastSubtotalQueries;
	private String lastLineas = "";
	
	/**
	 * Written by askClientAndSubtotal on a worker thread and read by preSubtotal and
	 * getSubtotalQueries, which may run on other threads. It stays null until the first subtotal
	 * request reaches askClientAndSubtotal.
	 */
	private volatile ITableswitchController.ISubtotalQueries subtotalQueries;
	
	/**
	 * The two selected tickets. Almost every move reads them through sourceTicket and
	 * targetTicket, and in splitting mode both may point into the same collection.
	 */
	private Ticket selectedTicketTableFrom = null;
	private Ticket selectedTicketTableTo = null;
	
	private final TableId from;
	private final TableId to;
	
	/**
	 * A clone of ticketsFrom taken at load, after each performSave that the server does not answer
	 * with an "Error", and after freeTotalizedTicket.
	 * saveChanges and subtotal compare against it to find pending edits, and split always rebuilds
	 * its merged ticket from this copy rather than from the live list.
	 */
	private TicketsCollection ticketsFromOriginal;
	/**
	 * The same kind of snapshot for the target side, assigned only when not splitting.
	 */
	private TicketsCollection ticketsToSaved;
	
	private final TicketsCollection ticketsFrom;
	/**
	 * When splitting, this refers to the very same object as ticketsFrom, so an add or remove on
	 * either name changes both sides.
	 */
	private final TicketsCollection ticketsTo;
	
	/**
	 * Receives exception messages from the background threads of changeCustomer, subtotal,
	 * performSubtotal, the split-ticket subtotal, checkInventarioBeforeFirstSellAsync and
	 * printLastTicket.
	 */
	@Inject private ValueEvent<String> fireErrorEvent;
	
	/**
	 * Fixed at construction as from.equals(to), and checked in many methods to choose between the
	 * table-switch and split behaviour.
	 */
	private final boolean splitting;
	
	/**
	 * While false, performSave updates only local state and returns true without contacting the
	 * server. activeHasToSend sets it, and nothing in this class sets it back to false.
	 */
	private boolean hasToSend = false;
	
	/**
	 * The sub-lines of menuLine shown on each side. editMenuLine moves entries between the two
	 * lists, and splitMenu rebuilds the menu slices from them.
	 */
	private List<TicketLine> menuToLines = new ArrayList<TicketLine>();
	private List<TicketLine> menuFromLines = new ArrayList<TicketLine>();
	private TicketLine menuLine;	// Linea de menu seleccionada para traspasarla de mesa
	/**
	 * When false, notifyItemSelected widens a partial move of a line that has abono lines into a
	 * move of all its units.
	 */
	private boolean bPedirUnidades = false;
	
	// Variable que guarda la relacion entre los GUID de las lineas nuevas en las mesas target
	// Necesaria para cuando una linea y sus abonos van a mesas diferentes.
	private HashMap<TicketId, String> GUIDS = new HashMap<TicketId, String>();

	/**
	 * Gives false when that side has no selected ticket, as well as when the selected ticket has
	 * no lines.
	 */
	@Override
	public boolean hayLineas(boolean isFrom)
	{
		int nSize = 0;
		Ticket ticket = null;
		
		if (isFrom)
		{
		   ticket = this.getTicketFrom();
		}
		else
		{
			ticket = this.getTicketTo();
		}
		
		if (ticket != null)
			nSize = ticket.getLineas().size();
		
		return (nSize > 0);
	}
	
	/**
	 * 
	 * Comprueba si los tickets que quedan en la mesa origen son todos intercambiables por otros con el mismo comensal.
	 * Un ticket es intercambiable a otro con el mismo numero de comensal si no tiene subtotal.
	*/
	@Override
	public boolean canSplit() {
		// Tickets are scanned from index 1, so the source ticket at index 0 is never checked. Once
		// a subtotal is seen the OR keeps the flag true, so any subtotaled ticket after the first
		// blocks the split. For example, with three tickets where only ticket 0 has a subtotal,
		// the result is true.
		boolean hasSubtotal = false;
		
		for (int i = 1; i < ticketsFrom.size(); i++) {
			if (hasSubtotal || ticketsFrom.get(i).getHeader().hasSubtotal()) {
				hasSubtotal = true;
			}
			else {
				hasSubtotal = false;
			}
		}
		return !hasSubtotal;
	}
	
	/** 
	 * Comprueba las minutas para ver si hay alguna minuta con subtotal.
	*/
	private boolean HayMinutasConSubtotal() {
		// Same scan as canSplit but it starts at index 0, so a subtotal on any ticket of the
		// source side makes it true. groupLine uses it to refuse grouping.
		boolean hasSubtotal = false;
		
		for (int i = 0; i < ticketsFrom.size(); i++) {
			if (hasSubtotal || ticketsFrom.get(i).getHeader().hasSubtotal()) {
				hasSubtotal = true;
			}
			else {
				hasSubtotal = false;
			}
		}
		return hasSubtotal;
	}

	@Override
	public void marcarSoloPrimerTiquetComoNoImpreso() {
		// Does nothing when the target collection is empty; otherwise the first target ticket is
		// passed to marcarUnSoloTiquetComoNoImpreso.
		if (ticketsTo.size() > 0) {
			marcarUnSoloTiquetComoNoImpreso(ticketsTo.get(0));
		}
	}	

	@Override
	public void marcarUnSoloTiquetComoNoImpreso(Ticket ticket) {
		boolean bImpreso;
		
		// Compares tickets by identity. Every line of the passed ticket gets setImpreso(true), and
		// every line of every other ticket in ticketsTo gets setImpreso(false).
		for (Ticket t : ticketsTo) {
			bImpreso = (t == ticket);
			
			for (TicketLine line : t.getLineas()) {
				line.setImpreso(bImpreso);
			}
		}
	}
	
	@Override
	public Ticket getTicketIsFrom(boolean isFrom) {
		// Returns targetTicket, so for isFrom true this is the target-side selection and for false
		// it is the source-side selection.
		Ticket ticketFrom = targetTicket(isFrom);
		return ticketFrom;
	}	
	
	@Override
	public void activeHasToSend(){
		// After this call, every later performSave sends the change document to the server.
		hasToSend = true;
	}
	
	/**
	 * Only stores the tables and builds the collections; the tickets themselves are loaded later
	 * by initialize.
	 */
	private TableswitchController(TableId from, TableId to){
		Nulls.check(from);
		Nulls.check(to);

		this.from = from;
		this.to = to;
		// Two TableIds that are equal put the controller into split mode, where ticket 0 of the
		// shared collection is the source and the tickets after it are the parts.
		this.splitting = this.from.equals(this.to);
		this.ticketsFrom = new TicketsCollection(from);
		
		if (splitting)
			this.ticketsTo = ticketsFrom;
		else
			this.ticketsTo = new TicketsCollection(to);
	}

    // --- Table-switch target collections ---
    
	@Override
	public TicketsCollection getTicketsFrom(){
		return ticketsFrom;
	}
	
	@Override
	public TicketsCollection getTicketsTo(){
		return ticketsTo;
	}
	
	@Override
	public boolean isSameTicketSituation(){
		// In table-switch mode it always gives false. In split mode it is true only when both
		// sides selected the very same Ticket object; notifyItemSelected then does nothing,
		// because a line cannot move into its own ticket.
		if (!splitting) return false;
		Nulls.check(selectedTicketTableFrom);
		Nulls.check(selectedTicketTableTo);
		return selectedTicketTableFrom == selectedTicketTableTo;
	}
	
    @Override
    public void notifyItemSelected(boolean isFrom, TicketLine line, double units) {
    	// Moves some or all units of one line from the source-side ticket to the target-side
    	// ticket, for the direction given by isFrom. It takes care of subtotals, abono lines,
    	// customers and emptied tickets along the way. The units argument may be widened to the
    	// whole line.
    	boolean isSubtotal = false;
    	double lineUnits;
    	
    	if (isSameTicketSituation()) return;
    	
    	Ticket ticketCliente;
    	
    	// This always reads the from-side selection, whatever isFrom says. When that ticket has a
    	// customer id above 0 and the target table already holds a ticket for that customer, the
    	// target selection switches to it, so the line joins the customer's existing ticket.
    	if (selectedTicketTableFrom.getHeader().getId().getClientId() > 0) {
    		ticketCliente = ticketsTo.getTicketByIdCustomer(selectedTicketTableFrom.getId().getClientId());
    	}
    	else {
    		ticketCliente = null;
    	}

    	if (ticketCliente != null && !splitting) {    		
    		this.notifyTicketSelected(false, ticketCliente);
    	}

    	// source and target swap with isFrom, so the same code moves lines in both directions.
    	Ticket from = sourceTicket(isFrom);
    	Ticket ticket = targetTicket(isFrom);

    	// An existing target line that matches this one; when one is found, the units are added to
    	// it instead of adding a new line.
    	TicketLine linen = ticket.seekLine(line);
    	
    	// Truncates the line's units to two decimals before comparing with units. For example,
    	// 2.3456 becomes floor(234.56) / 100 = 2.34.
    	lineUnits = new BigDecimal(Double.toString(line.getUnits())).setScale(2, RoundingMode.FLOOR).doubleValue();

    	// isSubtotal is first true only when the source is subtotaled and this is its last line.
    	if (from.getHeader().hasSubtotal()) {
    		// Comprobamos si solo hay una mínuta y que se está movimiendo todo.
    		isSubtotal = from.getLineas().size() == 1;
    	}
    	
    	// Refuses to move every unit of the last line of a subtotaled source ticket. For example,
    	// with 3 units on the line and units 3, the remainder is 0 <= 0, so an alarm is raised.
    	if ((splitting && isSubtotal && isSubtotal && ((lineUnits - units) <= 0)) || 
    		(from.getHeader().hasSubtotal() && isSubtotal && ((lineUnits - units) <= 0))) {
    		notifier.alarm(Messages.messages.getString("NoMoverTodasLineasSubtotal"));
    		return;
    	}
    	
    	// A line that is itself an abono (its guidLineaAbono is not blank) is never moved
    	// directly; moveLineasAbono carries it along with its parent line.
    	if (line.getGuidLineaAbono().trim().length() > 0) {
    		// Si se trata de una línea de abono no se permite mover.
    		return;
    	}
    	
    	// The sum of the absolute units of the source lines whose guidLineaAbono points at this
    	// line. For example, abono lines of -1 and -2 give 3.
    	double totalAbonado = getUnitsAbonadas(from, line);
        // Example: a 5-unit line with 2 abono units, moving 4, leaves 1 < 2, so the flag is true.
        // Moving 2 leaves 3, which is not below 2, and is neither a full move nor equal to the
        // abono total, so the flag is false.
        boolean lineasAbonadas = ((lineUnits == totalAbonado) && (units == lineUnits)) || ((lineUnits - units) < totalAbonado) || lineUnits == units;
        
        if (lineasAbonadas) {
            lineasAbonadas &= from.lineWithAbonos(line);	// Comprobamos si el total de lineas que han sido movidas puede tener abonos.
        }
        
        // Without the units prompt, a partial move of a line with abonos becomes a full move. For
        // example, lineUnits 5 and units 2 turn into units 5.
        if (lineasAbonadas) {
        	// Si el ticket tiene lineas abonadas, no se permite mover por unidades.
        	if ((units < lineUnits) && bPedirUnidades == false) {
        		units = lineUnits;
        	}
        }
        
        // With the units prompt on, a partial move that would leave fewer units than are abonado
        // is dropped. For example, 5 units with 2 abonado and 4 requested leaves 1 < 2; since 4 <
        // 5, the method returns without changes.
        if (lineasAbonadas) {
        	// Sólamente se le permite mover las líneas si al hacerlo todavía quedan abonos al ticket origen
        	if ((lineUnits - units) < totalAbonado) {
        		// Comprobar si la línea tienes todas las unidades abonadas. En ese caso no permitir mover
        		// las unidades.
        		if ((units < lineUnits) && from.lineWithAbonos(line)) {
        			return;
        		}
        	}
        }
    	
        // The guid is read before the line may receive a new guid further down, so moveLineasAbono
        // can still find the abono lines that point at the old one.
        String guidLinea = line.getGuidLinea(); 
    	
    	// With a subtotaled source, an unsubtotaled target and one line left, isSubtotal stays
    	// true. Once the move empties the source, the subtotal data is copied into the target
    	// header.
    	if (from.getHeader().hasSubtotal() && ticket.getHeader().hasSubtotal() == false && from.getLineas().size() == 1) {
    		// El ticket origen tiene subtotal y el destino no: el subtotal pasará al destino
    		// si el origen queda sin líneas.
    		isSubtotal = true;
    		
    		from.getHeader().setHasSubtotal(true);
    		from.getHeader().setSerieSubtotal(from.getHeader().getSerieSubtotal());
    		from.getHeader().setNumeroSubtotal(from.getHeader().getNumeroSubtotal());
    		from.getHeader().setFoSubtotal(from.getHeader().getFoSubtotal());
    		from.getHeader().setNSubtotal(from.getHeader().getNSubtotal());
    		
    	}
    	else {
    		// El ticket origen i destino ya están subtotalizados. Tenemos dos opciones:
    		// - Estamos mandando todas las unidades - No se permite
    		// - Estamos mandando unidades parciales - Se permite
    		if (from.getHeader().hasSubtotal() && ticket.getHeader().hasSubtotal() && from.getLineas().size() == 1) {
        		if ((lineUnits - units) <= 0) {
        			notifier.alarm(Messages.messages.getString("NoMoverTodasLineasSubtotal"));
        			return;
        		}
        	}
    		// In this branch the subtotal never moves to the target, even when the source ends up
    		// empty.
    		isSubtotal = false;
    	}
    	
    	boolean hacernuevotiket = false;
    	
    	// Moving all units of the only line of a ticket owned by one customer into a non-empty
    	// ticket owned by a different positive customer creates a new ticket instead, so the two
    	// customers' tickets are not merged.
    	if (from.getHeader().getId().getClientId() > 0 && from.getLineas().size() == 1){
    		if (Math.abs(lineUnits - units) <= 0) {
    			if (!ticket.getLineas().isEmpty() && (from.getHeader().getId().getClientId() != ticket.getHeader().getId().getClientId()) && ticket.getHeader().getId().getClientId() > 0) { 
    				hacernuevotiket = true;
    			}
    		}
    	}
    	
    	// addTicket(isFrom) appends a ticket to the opposite collection and selects it. The target
    	// is re-read, and linen is cleared because the new ticket has no lines to merge into.
    	if (hacernuevotiket) {
    		addTicket(isFrom);
    		ticket = targetTicket(isFrom);
    		linen = null;
    	}	
    	
    	// A line that still has abono lines is never merged into an existing target line; it
    	// always arrives as a line of its own.
    	if (lineasAbonadas) {
    		// En este caso no podemos unir unidades de la misma línea ya que quedan abonos en el ticket origen. Por lo
    		// tanto creamos una nueva línea en la mesa destino con las unidades solicitadas.
    		linen = null;
    	}
    	
    	
    	if (linen == null) {
    		// An empty target first inherits from the source ticket before it receives any line.
    		if (ticket.getLineas().isEmpty()){
    			ticket.inherit(from);
    		}    		
    		
    		double unidades = lineUnits - units;
    		
    		// Partial move: a clone with a fresh guid takes the moved units and the original keeps
    		// the rest. percent is the share that stays and percentRest the share that moves; for
    		// example, 1 of 4 units gives 0.75 and 0.25, which recalculateUnits applies to the
    		// menu sub-lines.
    		if (unidades > 0) {
    			double percent = 1.0;
    			double percentRest = 1.0;
    			TicketLine lineaaMover = line.clone();
    			lineaaMover.setGuidLinea(UUID.randomUUID().toString());
    			percent =  (line.getUnits() - units) / line.getUnits();
    			percentRest = 1 - percent;
    			
    			if (lineaaMover.getModifiers().size() > 0 && lineaaMover.hasMenuLines()) {
    				lineaaMover.setControlAllUnits(true);
    				lineaaMover.setUnits(units, 1, 1);
    				lineaaMover.setControlAllUnits(false);
    			}
    			else {
    				lineaaMover.setUnits(units, 1, 1);
    			}
    			
    			// Records on the clone the room, table, line number and customer it came from (not
    			// in split mode).
    			setInfoLineaMovida(from, line, lineaaMover);
    			// The clone leaves with no abono link and no abonado units, because the abono
    			// lines stay with the original line in the source.
    			lineaaMover.setGuidLineaAbono("");
    			lineaaMover.setUdsAbonadas(0);
    			
    			ticket.getLineas().add(lineaaMover);
    			
    			if (lineaaMover.getModifiers().size() > 0 && lineaaMover.hasMenuLines()) {
    				line.setControlAllUnits(true);
    				line.setUnits(unidades, 1, 1);
    				line.setControlAllUnits(false);
    			}
    			else {
    				line.setUnits(unidades, 1, 1);
    			}
    			
    			recalculateUnits(line, lineaaMover, percent, percentRest);
    			
    		}
    		else {
    			// Full move: the line object itself leaves the source and is appended to the
    			// target.
    			from.deleteLinea(line);
    			// For lines with menu lines or modifiers, the moved line gets a new guid when a
    			// target line already has its guid, so no two such lines in the target share one.
    			if (line.hasMenuLines() || line.getModifiers().size() > 0) {
    				for (int i = 0; i < ticket.getLineas().size(); i++) {
    					if (ticket.getLineas().get(i).getGuidLinea().equalsIgnoreCase(line.getGuidLinea())) {
    						line.setGuidLinea(UUID.randomUUID().toString());
    					}
    				}
    			}
    			ticket.getLineas().add(line);
    			setInfoLineaMovida(from, line, ticket.getLineas().get(ticket.getLineas().size() - 1));
    			
    	        // A target header with no seller, service number or fiscal number takes it from
    	        // the first source-side ticket. This always reads ticketsFrom index 0, in either
    	        // direction.
    	        if (ticket.getHeader().getSellerId() < 1) {
    	        	ticket.getHeader().setSellerId(ticketsFrom.get(0).getHeader().getSellerId());    	          
    	        }
    	        
    	        if (ticket.getHeader().getNumServicio() == 0) {
    	            ticket.getHeader().setNumServicio(ticketsFrom.get(0).getHeader().getNumServicio());
    	        }
    	        
    	        if (ticket.getHeader().getNumeroFiscal() == 0) {
    	        	ticket.getHeader().setNumeroFiscal(ticketsFrom.get(0).getHeader().getNumeroFiscal());
    	        }

    			// The subtotal follows the line only when the source was the last subtotaled line
    			// and now has no lines left.
    			if (isSubtotal && from.getLineas().size() == 0) {
    				ticket.getHeader().setHasSubtotal(true);
    				ticket.getHeader().setSerieSubtotal(from.getHeader().getSerieSubtotal());
    				ticket.getHeader().setNumeroSubtotal(from.getHeader().getNumeroSubtotal());
    				ticket.getHeader().setFoSubtotal(from.getHeader().getFoSubtotal());
    				ticket.getHeader().setNSubtotal(from.getHeader().getNSubtotal());
    			}
    			
    			if (lineasAbonadas) {
    				// La línea origen tenía abonos asociados. Debemos moverlos al ticket destino.
    				moveLineasAbono(from, ticket, guidLinea, line);
    			}
    			
    			// An emptied source gives its guests, and its alias if the target has none, to the
    			// target. It is then removed from its collection, but only while that collection
    			// holds more than one ticket.
    			if (from.getLineas().isEmpty()){
    				ticket.getHeader().setGuests(ticket.getHeader().getGuests() + from.getHeader().getGuests());
    				from.getHeader().setGuests(0);
    				if (ticket.getHeader().getAliasMesa().trim().length() == 0) {
    					ticket.getHeader().setAliasMesa(from.getHeader().getAliasMesa());
    					from.getHeader().setAliasMesa("");
    				}
    				if (isFrom && ticketsFrom.size() > 1)
    					ticketsFrom.remove(from);
    				else if (ticketsTo.size() > 1)
    					ticketsTo.remove(from);
    				
    				updateTicketsClients(from, ticket);
    			}

    		}
    	}else {
    		// Merge path: the moved units are added to the matching target line. For example, a
    		// target with 2 units receiving 1 of 3 units ends with 3, and the source keeps 2; when
    		// nothing remains, the source line is removed.
    		double cantidad = linen.getUnits();	
    		linen.setUnits(cantidad + units, 1, 1);
    		
			double unidades = lineUnits - units;
    		
    		if (unidades > 0) {
    			line.setUnits(unidades, 1, 1);
    		}
    		else {			
    			from.getLineas().remove(line);
    		}
    		
    		if (from.getLineas().isEmpty()){
    			ticket.getHeader().setGuests(ticket.getHeader().getGuests() + from.getHeader().getGuests());
    			from.getHeader().setGuests(0);
    			
    			if (ticket.getHeader().getAliasMesa().trim().length() == 0) {
    				ticket.getHeader().setAliasMesa(from.getHeader().getAliasMesa());
    				from.getHeader().setAliasMesa("");
    			}
    			
    		}
    		
    		if (lineasAbonadas) {
    			// La línea origen tenía abonos asociados. Debemos moverlos al ticket destino.
    			moveLineasAbono(from, ticket, guidLinea, line);
    		}
    		    		
			if (isSubtotal && from.getLineas().size() == 0) {
				ticket.getHeader().setHasSubtotal(true);
				ticket.getHeader().setSerieSubtotal(from.getHeader().getSerieSubtotal());
				ticket.getHeader().setNumeroSubtotal(from.getHeader().getNumeroSubtotal());
				ticket.getHeader().setFoSubtotal(from.getHeader().getFoSubtotal());
				ticket.getHeader().setNSubtotal(from.getHeader().getNSubtotal());
			}
    	}
    }

    /**
     * Scales the menu sub-lines of every used slice of each modifier, but only for lines that have
     * both modifiers and menu lines. The original line's sub-lines are multiplied by percentOrig
     * and the moved line's by percentMovida; for example, a sub-line read as 4 units becomes 3 at
     * 0.75 and 1 at 0.25.
     */
    private void recalculateUnits(TicketLine lineaOrig, TicketLine lineaMovida, double percentOrig, double percentMovida) {
		if (lineaOrig.getModifiers().size() > 0 && lineaOrig.hasMenuLines())
        {									
			List<TicketLineModifier> lMods = lineaOrig.getModifiers();
			for (TicketLineModifier modifier : lMods) {
				List<TicketModifierSlice> usedSlices = modifier.getUsedSlices();
				for (TicketModifierSlice slice : usedSlices) {
					List<TicketLine> lMenuLines  = slice.getLines();
					for (TicketLine line2 : lMenuLines) {
						// Recalculamos las unidades
						double unidades = line2.getUnits();
						line2.setUnits(unidades * percentOrig, 1, 1);
					}
				}
			}
        }
		
		if (lineaMovida.getModifiers().size() > 0 && lineaMovida.hasMenuLines())
        {									
			List<TicketLineModifier> lMods = lineaMovida.getModifiers();
			for (TicketLineModifier modifier : lMods) {
				List<TicketModifierSlice> usedSlices = modifier.getUsedSlices();
				for (TicketModifierSlice slice : usedSlices) {
					List<TicketLine> lMenuLines  = slice.getLines();
					for (TicketLine line2 : lMenuLines) {
						// Recalculamos las unidades
						double unidades = line2.getUnits();
						line2.setUnits(unidades * percentMovida, 1, 1);
					}
				}
			}
        }
	}

	/**
	 * Moves every source line whose guidLineaAbono matches guidLinea into the target, relinking it
	 * to line's current guid and to line itself through setAbonoDe.
	 */
	private void moveLineasAbono(Ticket from, Ticket ticket, String guidLinea, TicketLine line) {
		// The loop walks backwards, so deleteLinea only shifts lines that have already been
		// visited.
		for (int i = from.getLineas().size(); i > 0; i--) {
			TicketLine lineAbono = from.getLineas().get(i - 1);
			if (lineAbono != null) {
				if (lineAbono.getGuidLineaAbono().equalsIgnoreCase(guidLinea)) {
					ticket.getLineas().add(lineAbono);
					ticket.getLineas().get(ticket.getLineas().size() - 1).setGuidLineaAbono(line.getGuidLinea()); 
					ticket.getLineas().get(ticket.getLineas().size() - 1).setAbonoDe(line);
					from.deleteLinea(lineAbono);
				}
			}
		}
	}

	/**
	 * Matching ignores case. Units are summed as absolute values, so abono lines stored with
	 * negative units still add up.
	 */
	private double getUnitsAbonadas(Ticket ticket, TicketLine line) {
		TicketLine lineAbono;
		double totalAbonado = 0;
		
		for (int i = 0; i < ticket.getLineas().size(); i++) {
			lineAbono = ticket.getLineas().get(i);
			// Recuperamos las lineas que tienen abonado el ticket
			if (lineAbono.getGuidLineaAbono().compareToIgnoreCase(line.getGuidLinea()) == 0) {
				totalAbonado += Math.abs(lineAbono.getUnits());
			}
		}
		return totalAbonado;
	}
    
	/**
	 * With isFrom true, this appends to ticketsTo and selects the new ticket as the to-side
	 * selection; with false it appends to ticketsFrom and selects it as the from-side selection.
	 * The new header copies service type, seller, service number, fiscal number, discount and
	 * service charge from ticket 0 of the other collection.
	 */
	private void addTicket(boolean isFrom) {
		TicketsCollection ticketsFrom; 
		TicketsCollection ticketsTo;
		
		if (isFrom) {
			ticketsFrom = this.ticketsFrom;
			ticketsTo = this.ticketsTo; 
		}
		else {
			ticketsFrom = this.ticketsTo;
			ticketsTo = this.ticketsFrom; 
		}
		
        if (ticketsTo == null) { 
        	return;
        }
        
        ticketsTo.addTicket();
        
        Ticket ticket;
        if (isFrom) {
        	ticket = ticketsTo.get(ticketsTo.size() - 1);
        	selectedTicketTableTo = ticket; 
        } else {
        	ticket = ticketsTo.get(ticketsTo.size() - 1);
        	selectedTicketTableFrom = ticket;
        }
        
        if ((ticket != null) && (ticketsFrom.get(0) != null))
        {
            ticket.getHeader().setIdServiceType(ticketsFrom.get(0).getHeader().getIdServiceType());
            ticket.getHeader().setSellerId(ticketsFrom.get(0).getHeader().getSellerId());
            ticket.getHeader().setNumServicio(ticketsFrom.get(0).getHeader().getNumServicio());
            ticket.getHeader().setNumeroFiscal(ticketsFrom.get(0).getHeader().getNumeroFiscal());
            ticket.getHeader().setDto(ticketsFrom.get(0).getHeader().getDto());
            ticket.getHeader().setCargoServArt(ticketsFrom.get(0).getHeader().getCargoServArt());
        }

	}
	
	/**
	 * A line counts as already moved when both its origin room and its origin table differ from
	 * -1.
	 */
	private boolean isLineaMovida(TicketLine line) {
		return ((line.getSalaOrigen() != -1) && (line.getMesaOrigen() != -1));
	}
	
	/**
	 * Not used in split mode. A destination whose source line already came from another table has
	 * its origin reset to -1 values; otherwise it records the source ticket's room, table number,
	 * line number and customer id.
	 */
	private void setInfoLineaMovida(Ticket ticket, TicketLine lineaOrigen, TicketLine lineaDestino) {
        if (!splitting) {
            if (isLineaMovida(lineaOrigen)) {
            	setInfoLineaOrigen(lineaDestino, -1, -1, -1, -1);
            } else {
            	setInfoLineaOrigen(lineaDestino, ticket.getHeader().getId().getTableId().getRoomId(), ticket.getHeader().getId().getTableId().getTableNumber(), lineaOrigen.getNumLineaRest(), ticket.getHeader().getId().getClientId());
            }
        }
	}
	
	private void setInfoLineaOrigen(TicketLine linea, int salaOrigen, int mesaOrigen, int lineaPos, int clienteOrigen)
    {
		linea.setSalaOrigen(salaOrigen);
		linea.setMesaOrigen(mesaOrigen);
		linea.setNumLineaOrigen(lineaPos);
		linea.setCodClienteOrigen(clienteOrigen);
     }

	@Override
    public void notifyTicketSelected(boolean isFrom, Ticket ticket) {
	    // The ticket must belong to that side's collection, otherwise IllegalArgumentException is
	    // thrown. In split mode both collections are one object, so any ticket of the table is
	    // accepted on either side.
	    Nulls.check(ticket);
	    if (isFrom) {
	    	if (!ticketsFrom.contains(ticket))
	    		throw new IllegalArgumentException("ticktsFrom no contiene selectedTicket");
	    	selectedTicketTableFrom = ticket;
	    } else {
	    	if (!ticketsTo.contains(ticket))
	    		throw new IllegalArgumentException("ticktsTo no contiene selectedTicket");
	    	selectedTicketTableTo = ticket;
	    }
    }
		
	@Override
    public void split(int howMuch) {	
		// Rebuilds the split from scratch: ticketsFrom is emptied, all original tickets are merged
		// into a clone of the first one, and then howMuch - 1 copies are created that share the
		// units. Edits made since the last snapshot are discarded.
		if (!splitting) {
			notifier.alarm("Se ha intentado acceder a repartir desde un cambio de mesa");
			return;
		}
		
		if (howMuch < 1) {
			notifier.alarm("No se pueden distribuir los tickets en menos de una parte");
			return;
		}
		
		if (!canSplit()) {
			// No se pueden separar tikets, con subtotal de telecomandas distintos
			notifier.alarm(Messages.messages.getString("OperacionNoAplicable"));
			return;			
		}
		
		// Clean from
		ticketsFrom.clear();
		
		// Each copied line gets a new guid and is then either added to a matching line found by
		// seekLine or appended to the merged ticket.
		Ticket fMerged = ticketsFromOriginal.get(0).clone(); 

		// Merge original tickets
		for (int i = 1; i < ticketsFromOriginal.size(); i++){
			// Recorremos tickets originales, copiamos los productos a fMerged
			Ticket t = ticketsFromOriginal.get(i);
			for (int x = 0; x < t.getLineas().size(); x++) {
				TicketLine li = t.getLineas().get(x).clone();
				li.setGuidLinea(UUID.randomUUID().toString());
				TicketLine lt = fMerged.seekLine(li);
				if (lt == null) fMerged.getLineas().add(li);
				else lt.addUnits(li);
			}			
		}
		
		// The merged ticket gets the coupons of the first original ticket. A collection that
		// refuses the ticket makes split stop after logging and raising an alarm.
		try {
			ticketsFrom.add(fMerged);
			if (!ticketsFrom.isEmpty()){
				ticketsFrom.get(0).copiarCupones(ticketsFromOriginal.get(0));
			}				
		}catch (ClientAlreadyExistsException e){
			log.writeLog("(TableswitchController) -> split() - EXCEPTION(1)... " + e.getMessage());
			notifier.alarm(e);
			return;
		}catch (IllegalTableException e){
			log.writeLog("(TableswitchController) -> split() - EXCEPTION(2)... " + e.getMessage());
			notifier.alarm(e);
			return;
		}
		selectedTicketTableFrom = fMerged;		
		
		// With one part, only an empty target ticket is appended (to the same collection, since
		// split mode is required), so the user can move lines by hand.
		if (howMuch == 1){
			addTicket();
			return;
		}
		
		// With two or more parts, the merged ticket drops the coupons it just received before any
		// copy is made from it.
		fMerged.getCupones().clear();
		
		// semaphore counts the copies added by the worker threads, and the calling thread waits
		// for howMuch - 1 permits. The one-permit semaphore makes the read and decrement of
		// nextCodCustomer one step, so each copy gets a distinct code. For example, if
		// getNextCodCustomer gives 7 and howMuch is 3, the copies get 7 and 6 in whichever order
		// the threads run.
		final Semaphore semaphore = new Semaphore(0);
		final Semaphore semaphoreObtainingTicketCustomer = new Semaphore(1);
				
		nextCodCustomer = ticketsFrom.getNextCodCustomer();
		
		for (int i = 1; i < howMuch; i++){
			new Thread(new Runnable(){
				@Override
				public void run() {
					// Each copy starts as the merged ticket under its own customer code, with its
					// subtotal, guests, customer card, fiscal series and print count reset.
					Ticket nt = fMerged.copy(fMerged.getId().getTableId());
					nt.inherit(fMerged);
					try {
						semaphoreObtainingTicketCustomer.acquire();
						int codCliente = nextCodCustomer;
						nextCodCustomer--;
						semaphoreObtainingTicketCustomer.release();
						nt.setId(new TicketId(nt.getId().getTableId(), codCliente));
						nt.getHeader().setHasSubtotal(false);
						nt.getHeader().setSerieSubtotal("");
						nt.getHeader().setNumeroSubtotal(0);
						nt.getHeader().setFoSubtotal(0);
						nt.getHeader().setNSubtotal("");
						nt.getHeader().setGuests(0);
						nt.getHeader().setIdTarjetaCliente(0);
						nt.getHeader().setSerieFiscal("");
						nt.getHeader().setSerieFiscal2("");
						nt.getHeader().setImpresiones(0);
						
						// Concurrent adds from the worker threads are serialised on the
						// collection's monitor.
						synchronized(ticketsFrom){
							ticketsFrom.add(nt);		
						}
						// The permit is released after the add, or in the handler if it fails.
						semaphore.release();
					}catch (ClientAlreadyExistsException e){
						log.writeLog("(TableswitchController) -> split() - EXCEPTION(3)... " + e.getMessage());
						semaphore.release();
						notifier.alarm(e);
						return;
					}catch (IllegalTableException e){
						log.writeLog("(TableswitchController) -> split() - EXCEPTION(4)... " + e.getMessage());
						semaphore.release();
						notifier.alarm(e);
						return;
					}catch (InterruptedException e) {
						log.writeLog("(TableswitchController) -> split() - EXCEPTION(5)... " + e.getMessage());
						semaphore.release();
						e.printStackTrace();
					}										
				}
			}).start();
		}
		
		try {
			// Blocks until all howMuch - 1 copy threads have finished. After that, indexes from 1
			// hold the copies that were added, in the order their threads finished.
			semaphore.acquire(howMuch - 1);
		} catch (InterruptedException e) {
			log.writeLog("(TableswitchController) -> split() - EXCEPTION(6)... " + e.getMessage());
			e.printStackTrace();
		}
				
		// Every copy line keeps 1/howMuch of the merged units; for example, 3 units split three
		// ways leave 1 on each copy. Menu products pass 1 as the third argument to setUnits, all
		// other products pass 999.
		for (int i = 1; i < ticketsFrom.size(); i++){
			Ticket t = ticketsFrom.get(i);
			for (int j = 0; j < t.getLineas().size(); j++){
				TicketLine l = t.getLineas().get(j);
				double units = l.getUnits() / howMuch;
				
				if (l.getProduct().isMenu()) {
					l.setUnits(units, howMuch, 1);
				}
				else {
					l.setUnits(units, howMuch, 999);
				}
			}
		}
		
		// The first ticket keeps what is left after subtracting the copies. For example, with 1
		// unit and 3 parts the copies hold 1/3 each and the first ticket gets 1 - 2/3. Lines are
		// paired by index i, so this relies on each copy holding the merged lines in the same
		// order.
		for (int i = 0; i < fMerged.getLineas().size(); i++){
			double units = 0;
			for (int w = 1; w < ticketsFrom.size(); w++){
				units += ticketsFrom.get(w).getLineas().get(i).getUnits();
			}
			if (ticketsFrom.get(0).getLineas().get(i).getProduct().isMenu()) {				
				ticketsFrom.get(0).getLineas().get(i).setUnits(ticketsFrom.get(0).getLineas().get(i).getUnits() - units, howMuch, 1);
			}
			else {
				ticketsFrom.get(0).getLineas().get(i).setUnits(ticketsFrom.get(0).getLineas().get(i).getUnits() - units, howMuch, 999);
			}			
		}
		
		// Gives new guids to the menu and modifier lines of the copies.
		SetGuidLineaTicketsTo();
		
		// The first copy becomes the target selection.
		if (ticketsTo.size() > 1)
			selectedTicketTableTo = ticketsTo.get(1);
		else
			addTicket();
	}
	
	/**
	 * Compares every line of ticketsFrom from index 1 with every line of ticketsTo from index 1
	 * and gives a fresh guid to each matching menu or modifier line. When the two collections are
	 * one object, each such line matches itself, so every menu or modifier line past ticket 0
	 * receives a new guid.
	 */
	private void SetGuidLineaTicketsTo(){
		for (int i = 1; i < ticketsFrom.size(); i++) {
			for (int j = 0; j < ticketsFrom.get(i).getLineas().size(); j++) {
				for (int z = 1; z < ticketsTo.size(); z++) {
					for (int x = 0; x < ticketsTo.get(z).getLineas().size(); x++) {
					  // The cost grows with the product of the line counts of both sides, since it
					  // is four nested loops.
					  if ((ticketsTo.get(z).getLineas().get(x).hasMenuLines() || ticketsTo.get(z).getLineas().get(x).getModifiers().size() > 0) && ticketsFrom.get(i).getLineas().get(j).getGuidLinea().equalsIgnoreCase(ticketsTo.get(z).getLineas().get(x).getGuidLinea())) {
						  ticketsTo.get(z).getLineas().get(x).setGuidLinea(UUID.randomUUID().toString());
					  }
					}
				}
			}
		}
	}

	@Override
    public Ticket getTicketFrom() {
	    return selectedTicketTableFrom;
    }

	@Override
    public Ticket getTicketTo() {
		return selectedTicketTableTo;
    }	
	
	 @Override
	    public void addTicket() {
		 // Appends an empty ticket to ticketsTo, selects it as the target and copies service type,
		 // seller, service number, fiscal number, discount and service charge from ticket 0 of
		 // ticketsFrom. initialize, split and performSave rely on it to keep a target ticket
		 // available.
		 TicketsCollection ticketsTo = this.ticketsTo;
	        if (ticketsTo == null) { 
	        	return;
	        }
	        
	        ticketsTo.addTicket();
	        
	        Ticket ticket;
	        
	        int idx = ticketsTo.size();
	        ticket = ticketsTo.get(idx - 1);
	        selectedTicketTableTo = ticket;
	        
	        if ((ticket != null) && (ticketsFrom.get(0) != null)) {
	            ticket.getHeader().setIdServiceType(ticketsFrom.get(0).getHeader().getIdServiceType());
	            ticket.getHeader().setSellerId(ticketsFrom.get(0).getHeader().getSellerId());
	            ticket.getHeader().setNumServicio(ticketsFrom.get(0).getHeader().getNumServicio());
	            ticket.getHeader().setNumeroFiscal(ticketsFrom.get(0).getHeader().getNumeroFiscal());
	            ticket.getHeader().setDto(ticketsFrom.get(0).getHeader().getDto());
	            ticket.getHeader().setCargoServArt(ticketsFrom.get(0).getHeader().getCargoServArt());
	        }
		}

	@Override
    public void notifyLineOperation(boolean isFrom, LineOperationPetition petition) {
	    Nulls.check(petition);
	    
	    // Operations other than SEND_ALL, GROUP and DISTRIBUTE are ignored.
	    switch (petition.getOperation()){
	    	// A new target ticket is added when this is the source's only line and either the
	    	// from-side selection has a negative customer id, the target table has no ticket for
	    	// that customer, or the controller is splitting. Then the whole line moves with the
	    	// subtotal checks on.
	    	case SEND_ALL:
	    		// Creamos nueva minuta si hay que mover todos las unidades de la línea y no existe ninguna minuta con el mismo 
	    		// customer en la mesa destino.
	    		if ((sourceTicket(isFrom).getLineas().size() == 1) && (selectedTicketTableFrom.getId().getClientId() < 0 || (ticketsTo.getTicketByIdCustomer(selectedTicketTableFrom.getId().getClientId()) == null) || splitting)) {
	    			addTicket(isFrom);
	    		}
	    		sendFullLine(isFrom, petition.getLine(), true);
	    		break;
	    	// Grouping merges all matching lines of both tables into this line; see groupLine.
	    	case GROUP:			 
	    		groupLine(petition.getLine());
		        break;
	    	// Distributing works only in split mode. GUIDS is cleared because it maps each ticket
	    	// to the guid of the parent copy made during this one call, which the abono copies
	    	// then link to.
	    	case DISTRIBUTE:
	    		if (!splitting) {
	    			notifier.alarm("Se ha intentado distribuir una linea desde un cambio de mesa");
	    			return;
	    		}
	    		GUIDS.clear();
	    		distribute(petition.getLine(), false);
	    		break;
	    	default:
	    		break;
        }
    }
	
	/**
	 * Stamps every line with the ticket's room, table number, its own line number and the ticket's
	 * customer id as its origin.
	 */
	private void setLineasTicketInfoOrigen(Ticket ticketOrigen) {
		for (TicketLine line : ticketOrigen.getLineas()) {
			setInfoLineaOrigen(line, ticketOrigen.getHeader().getId().getTableId().getRoomId(), ticketOrigen.getHeader().getId().getTableId().getTableNumber(), line.getNumLineaRest(), ticketOrigen.getHeader().getId().getClientId());
		}
	}
	
	@Override
	public void sendTicket() {
		// Moves the whole from-side ticket to the target table. It does nothing while the source
		// holds only one empty ticket.
		if (isClean(ticketsFrom)) return;
		
		int idx;
		setLineasTicketInfoOrigen(selectedTicketTableFrom);
		// Looks for a ticket of the same customer id already on the target table.
		Ticket lastTicketTo = ticketsTo.getTicketByIdCustomer(selectedTicketTableFrom.getId().getClientId());
        int codCliente = selectedTicketTableFrom.getId().getClientId();
		
		// With no such ticket, the copy keeps the customer code and description. When the found
		// ticket's customer id is 0 or less, the copy takes the target's next free customer code.
		// A positive customer already present on the target refuses the move.
		if (lastTicketTo == null){
			String customerDescription = selectedTicketTableFrom.getHeader().getCustomerDescription();
			selectedTicketTableTo = selectedTicketTableFrom.copy(to, codCliente, customerDescription);
		}else if (lastTicketTo.getHeader().getId().getClientId() <= 0){
			selectedTicketTableTo = selectedTicketTableFrom.copy(to, ticketsTo.getNextCodCustomer(), null);
		}else{
			notifier.alarm(Messages.messages.getString("OperacionNoAplicable"));
			return;
		}
		// Abono link, abonado units and abono parent are copied line by line by index from the
		// source lines onto the copy.
		for (int i = 0; i < selectedTicketTableFrom.getLineas().size(); i++){
			if (i < selectedTicketTableTo.getLineas().size()) {
				selectedTicketTableTo.getLineas().get(i).setGuidLineaAbono(selectedTicketTableFrom.getLineas().get(i).getGuidLineaAbono());
				selectedTicketTableTo.getLineas().get(i).setUdsAbonadas(selectedTicketTableFrom.getLineas().get(i).getUdsAbonadas());
				selectedTicketTableTo.getLineas().get(i).setAbonoDe(selectedTicketTableFrom.getLineas().get(i).getAbonoDe());
			}
		}
		
        // The index is taken before removal so a neighbouring ticket can be selected afterwards.
        idx = ticketsFrom.indexOf(selectedTicketTableFrom);
		
		ticketsFrom.remove(selectedTicketTableFrom);
		// A target that held only one empty placeholder ticket loses it, so the moved ticket takes
		// its place.
		if (ticketsTo.size() == 1 && ticketsTo.get(0).getLineas().isEmpty()){
            ticketsTo.remove(0);		    
		}
		
	    try {
			ticketsTo.add(selectedTicketTableTo);
		} catch (ClientAlreadyExistsException e) {
			log.writeLog("(TableswitchController) -> sendTicket() - EXCEPTION(1)... " + e.getMessage());
			notifier.alarm(e);
			return;
		} catch (IllegalTableException e) {
			log.writeLog("(TableswitchController) -> sendTicket() - EXCEPTION(2)... " + e.getMessage());
			notifier.alarm(e);
			return;
		}

        // Example: with 3 source tickets and index 2 removed, 2 remain and index 1 is selected. If
        // none remain, a new empty ticket is added and selected.
        if (idx >= ticketsFrom.size())
            idx--;
        if (ticketsFrom.isEmpty())
        	selectedTicketTableFrom = ticketsFrom.addTicket();
        else
        	selectedTicketTableFrom = ticketsFrom.get(idx);
	}
	
	@Override
	public void sendAll() {
		// size is the target ticket count before moving, treated as 0 when the target is only an
		// empty placeholder, since sendTicket removes that placeholder.
		int size = ticketsTo.size();
		
		if (isClean(ticketsTo)) {
			size = 0;
		}
		
		this.selectedTicketTableFrom = ticketsFrom.get(0);

		// Moves tickets one at a time until getIdxTicketATraspasar gives -1; each sendTicket
		// changes the source list, so the index is asked for again after every move.
		int x = ticketsFrom.getIdxTicketATraspasar(ticketsTo);

		while (x != -1) {
			this.selectedTicketTableFrom = ticketsFrom.get(x);
			
			sendTicket();
			
			x = ticketsFrom.getIdxTicketATraspasar(ticketsTo);
		}
		
		// Selects the first ticket added by this call, or the last ticket when nothing was added.
		// For example, 2 target tickets plus 3 moved gives index 2; with nothing moved, 2 >= 2
		// gives index 1.
		if (size >= ticketsTo.size()) {
			size = size - 1;
		}
		selectedTicketTableTo = ticketsTo.get(size);
	}
	
	@Override
	public void sendLines() {
		// Moves every line of the from-side ticket into the to-side ticket with sendFullLine, with
		// sendFullLine's own subtotal check off because the cases are decided here.
		Ticket lastTicketFroms = this.sourceTicket(true);
		Ticket lastTicketTos = this.targetTicket(true);

		// A subtotaled source hands its subtotal to an unsubtotaled target before the lines move.
		// When both are subtotaled, nothing moves.
		if (lastTicketFroms.getHeader().hasSubtotal() == true && lastTicketTos.getHeader().hasSubtotal() == false) {
			if (splitting) {
				// En reparto no se puede mover la última línea de una minuta con subtotal.
				notifier.alarm(Messages.messages.getString("NoMoverTodasLineasSubtotal"));
				return;
			}
			// El ticket destino no tiene subtotal: se le copia el del ticket origen
			lastTicketTos.getHeader().setHasSubtotal(lastTicketFroms.getHeader().hasSubtotal());
			lastTicketTos.getHeader().setSerieSubtotal(lastTicketFroms.getHeader().getSerieSubtotal());
			lastTicketTos.getHeader().setFoSubtotal(lastTicketFroms.getHeader().getFoSubtotal());
			lastTicketTos.getHeader().setNumeroSubtotal(lastTicketFroms.getHeader().getNumeroSubtotal());
			lastTicketTos.getHeader().setNSubtotal(lastTicketFroms.getHeader().getNSubtotal());
			
			while (!selectedTicketTableFrom.getLineas().isEmpty()) {
				sendFullLine(true, selectedTicketTableFrom.getLineas().get(0), false);
			}
		}
		else if (lastTicketFroms.getHeader().hasSubtotal() == true && lastTicketTos.getHeader().hasSubtotal() == true) {
			notifier.alarm(Messages.messages.getString("NoMoverTodasLineasSubtotal"));
			return;
		}
		else {
			while (!selectedTicketTableFrom.getLineas().isEmpty()) {
				sendFullLine(true, selectedTicketTableFrom.getLineas().get(0), false);
			}
		}
		
		// The target adds the source's guests, and takes the source's alias when its own is blank;
		// the source's guest count is not reset here.
		lastTicketTos.getHeader().setGuests(lastTicketTos.getHeader().getGuests() + lastTicketFroms.getHeader().getGuests());
		
		if (lastTicketTos.getHeader().getAliasMesa().trim().length() == 0) {
			lastTicketTos.getHeader().setAliasMesa(lastTicketFroms.getHeader().getAliasMesa());
			lastTicketFroms.getHeader().setAliasMesa("");
		}
		
		// The emptied source ticket is removed only while it is not the last ticket of its
		// collection.
		if (ticketsFrom.size() > 1) {
			ticketsFrom.remove(selectedTicketTableFrom);
		}
	}

	@Override
    public void changeCustomer(
    		final boolean isFrom, 
    		final Customer newCustomer, 
    		final boolean doSubtotal, 
    		final PrintDesign design, 
    		final ITableswitchController.ISubtotalQueries queries, 
    		final Runnable onChangedCustomer,
    		final boolean esnFlag,
    		final String clientPaidAccounts) 
    {
		// Runs on a new thread. onChangedCustomer runs when the customer is unchanged, when it is
		// refused as a duplicate, and after a successful change; when doSubtotal is set, it runs
		// after performSubtotal has started its thread, not after the subtotal has finished.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Ticket ticket = sourceTicket(isFrom);
					
					if (ticket.getHeader().getId().getClientId() == newCustomer.getId()) {
						// El cliente es el mismo.
						if (onChangedCustomer != null) {
							onChangedCustomer.run();
						}
						return;
					}
					
					// canAddClient on that side's collection decides whether the customer would
					// duplicate one already there.
					if (!(sourceTicketsCollection(isFrom).canAddClient(newCustomer))) {
            			notifier.showMessage(Messages.messages.getString("DuplicatedCustomer"));
            			if (onChangedCustomer != null) {
    						onChangedCustomer.run();
    					}
						return;
					}
					
					// The ticket is replaced by a copy for the new customer at the same index.
					// Both selections are then read back by their saved indexes, because the old
					// Ticket object is no longer in the list.
					int idx = sourceTicketsCollection(isFrom).indexOf(ticket);
					int idxCompFrom = ticketsFrom.indexOf(selectedTicketTableFrom);
					int idxCompTo = ticketsTo.indexOf(selectedTicketTableTo); 
					
					Ticket newTicket = ticket.copy(newCustomer);					
					sourceTicketsCollection(isFrom).set(idx, newTicket);
					
					selectedTicketTableFrom = ticketsFrom.get(idxCompFrom);
					selectedTicketTableTo = ticketsTo.get(idxCompTo);
					
					if (doSubtotal) performSubtotal(isFrom, design, queries, esnFlag, clientPaidAccounts);
					if (onChangedCustomer != null) onChangedCustomer.run();
				}catch (Exception e){
					log.writeLog("(TableswitchController) -> changeCustomer() - EXCEPTION... " + e.getMessage());
					fireErrorEvent.fireEvent(e.getMessage());
				}
			}
		}).start();
	}
	
	/**
	 * Guarda el traspaso si hay cambios respecto al último estado guardado.
	 */
	@Override
	public boolean saveChanges(boolean isFinal, boolean printEnterBill, boolean forceMinutes, boolean exitTableSwitch, boolean subtotalFrac) {
		try {
			// When both collections equal their snapshots there is nothing to save, and the method
			// reports success without calling performSave.
			if (ticketsFrom.equals(ticketsFromOriginal) && ticketsTo.equals(ticketsToSaved))
				return true;
			
			boolean result = performSave(isFinal, printEnterBill, forceMinutes, exitTableSwitch);
			
			if (result) {
				// After a successful save in split mode, subtotalFrac also subtotals the new part
				// tickets. Those subtotals run on background threads, so saveChanges returns
				// before they finish.
				if (splitting && subtotalFrac)
					SubtotalizarFracciones();
				return true;
			}
			else {
				return false;
			}
		} catch (Exception e) {
			log.writeLog("(TableswitchController) -> saveChanges() - EXCEPTION... " + e.getMessage());
			notifier.alarm(e.getMessage());
			return false;
		}
	}

	@Override
	public boolean freeTotalizedTicket(boolean isFrom, Ticket ticket) {
		// Indexes are taken before removal so nearby tickets can be selected again afterwards.
		int idxCompFrom = ticketsFrom.indexOf(selectedTicketTableFrom);
		int idxCompTo = ticketsTo.indexOf(selectedTicketTableTo); 
		// Gives true as soon as neither side has a line left. Otherwise each side keeps at least
		// one ticket, and in split mode the shared collection keeps a second ticket to act as the
		// target.
		sourceTicketsCollection(isFrom).remove(ticket);
		if (isFullClean())
			return true;
		if (splitting && ticketsTo.size() == 1)
			ticketsTo.addTicket();
		if (ticketsFrom.size() <= 0) ticketsFrom.addTicket();
		if (ticketsTo.size() <= 0) ticketsTo.addTicket();
		
		// Example: with the selection at index 2 of 3 and one ticket removed, 2 is no longer valid
		// and index 1 is used.
		int newTFrom = (idxCompFrom >= ticketsFrom.size()) ? idxCompFrom - 1 : idxCompFrom; 
		int newTTo = (idxCompTo >= ticketsTo.size()) ? idxCompTo - 1 : idxCompTo; 
		
		selectedTicketTableFrom = ticketsFrom.get(newTFrom);
		selectedTicketTableTo = ticketsTo.get(newTTo);
		// The snapshots are retaken so the freed ticket does not count as a pending change for
		// saveChanges.
		ticketsFromOriginal = ticketsFrom.clone();		
		
		// En caso de traspaso de mesas, el estado original del traspaso es el traspaso de mesas
		// ya liberando la mesa-ticket, por lo tanto tambien hay que copiar el 'To'. 
		// En el traspaso de productos iriamos perdiendo esta copia con lo liberado.   
		if (!splitting) ticketsToSaved = ticketsTo.clone();
		return isFullClean();
	}

	@Override
	public void subtotal(final boolean isFrom, final boolean esnFlag, final ITableswitchController.ISubtotalQueries queries, final String clientPaidAccounts) {
		// Runs on a new thread; exceptions go to fireErrorEvent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Nulls.check(queries);
				
				try {
					// Empty source tickets are dropped before comparing with the snapshot, which
					// was itself taken after the same cleaning.
					clean(ticketsFrom);					
					
					// Pending edits are saved first, as final only in split mode. If that save
					// fails, no subtotal is made.
					if (!ticketsFrom.equals(ticketsFromOriginal) || !ticketsTo.equals(ticketsToSaved)) {
						if (!performSave(splitting, false))
							return;
					}
					
					doSubtotal(isFrom, esnFlag, queries, clientPaidAccounts);
				}catch (Exception e){
					log.writeLog("(TableswitchController) -> subtotal() - EXCEPTION... " + e.getMessage());
					fireErrorEvent.fireEvent(e.getMessage());
				}
			}
		}).start();
	}
	
	@Override
	public void doSubtotal(final boolean isFrom, final boolean esnFlag, final ITableswitchController.ISubtotalQueries queries, final String clientPaidAccounts) {		
		boolean requireDocument;
		final TerminalTypeSettings terminalTypeSettings = config.getTerminalTypeSettings();
		// A document design is needed when the terminal either asks for it on subtotal or lets the
		// design choose the document type.
		requireDocument = terminalTypeSettings.isRequestDocumentDesignWhenMakeSubtotal() || terminalTypeSettings.isPrintDesignDecidesDocumentTypeToGenerate();
		// The design is asked for only when no account payments were chosen yet. A null answer
		// ends the flow after notifier.showMessage.
		if (requireDocument && clientPaidAccounts == null) {
			queries.ask(new ITableswitchController.IAskDesignResponse() {
			    @Override
			    public void respond(PrintDesign design) {
			    	if (design == null) {
			    		notifier.showMessage("");
			    		return;
			    	}				    			    	
			    	askClientAndSubtotal(isFrom, design, queries, esnFlag, clientPaidAccounts);
			    }
			});
		}else{
			askClientAndSubtotal(isFrom, null, queries, esnFlag, clientPaidAccounts);
		}
	}
	
	// --- Initialization ---
	
	private void initialize(final boolean fromSell, final IOnValueEventListener<Boolean> event){
		(new Thread(){
			@Override
			public void run() {
				// Runs on its own thread. event.onEvent is always called at the end, with false
				// after any exception, so the caller learns when the data is ready.
				boolean success = true;
				
				try {
					ticketsFrom.clear();
					ticketsTo.clear();
					// The source comes either from the table currently open for sale or from a
					// fresh load of the from table.
					if (fromSell) {
						ticketsFrom.addAll(ticketSelectionModel.getCurrentTableTicketsCollection()); 
					} else {
						ticketsModel.loadTableTickets(from, ticketsFrom, true);
					}
					// Empty tickets are dropped before the snapshot, so saveChanges compares like
					// with like.
					clean(ticketsFrom);
					ticketsFromOriginal = ticketsFrom.clone();
					// The coupons of the first ticket are copied into the snapshot explicitly with
					// copiarCupones.
					ticketsFromOriginal.get(0).copiarCupones(ticketsFrom.get(0));
					
					// In split mode the target is the same collection and is not loaded a second
					// time.
					if (!splitting) {
						ticketsModel.loadTableTickets(to, ticketsTo, true);
						clean(ticketsTo);
						ticketsToSaved = ticketsTo.clone();
					}
					
					if (ticketsFrom.size() == 0) throw new RuntimeException("No hay tickets con los que operar");
					selectedTicketTableFrom = ticketsFrom.get(0);
					
					// In split mode index 0 is the source, so the target needs index 1. For
					// example, a table with one ticket gets a new empty ticket at index 1, while
					// an empty target table gets its placeholder at index 0.
					int minCount = splitting ? 1: 0;
					if (ticketsTo.size() == minCount) addTicket();
					
					selectedTicketTableTo = ticketsTo.get(minCount);						
					
					// When orders with minutes are on and the kitchen print id is above 0, minute
					// retention is stopped for every ticket on both sides, keyed by room, table
					// number and customer id. iniciarGestorMinutosRetener starts it again.
					if (config.getOrdenesConMinutos() && (config.getIdImpresionCocina() > 0)) {   					
						for (Ticket ticket : ticketsFrom) {
							ticketsModel.pararGestionMinutosRetener(ticket.getHeader().getId().getTableId().getRoomId(), ticket.getHeader().getId().getTableId().getTableNumber(), ticket.getHeader().getId().getClientId());
						}
						
						for (Ticket ticket : ticketsTo) {
							ticketsModel.pararGestionMinutosRetener(ticket.getHeader().getId().getTableId().getRoomId(), ticket.getHeader().getId().getTableId().getTableNumber(), ticket.getHeader().getId().getClientId());
						}                    						
					}				
				}
				catch (EICGException e) {
					notifier.err(e, "FrontRestError");
					success = false;
				}
				catch (ConnectionException e) {
					notifier.err(e, "NoData");
					success = false;
				}		
				catch (Exception e) {
					notifier.alarm(e);
					success = false;
				}
				event.onEvent(success);
			}
		}).start();
	}
    
    // --- Utility methods ---
	
	private Ticket sourceTicket(boolean isFrom){
		// isFrom true gives the from-side selection as source and the to-side as target;
		// targetTicket gives the mirror, so each move is written once for both directions.
		Nulls.check(selectedTicketTableFrom);
		Nulls.check(selectedTicketTableTo);
		return isFrom? selectedTicketTableFrom : selectedTicketTableTo;
	}
    
    private Ticket targetTicket(boolean isFrom){
    	Nulls.check(selectedTicketTableFrom);
		Nulls.check(selectedTicketTableTo);
		return isFrom? selectedTicketTableTo : selectedTicketTableFrom;
	}

    /**
     * Chooses which collection an operation edits.
     */
    private TicketsCollection sourceTicketsCollection(boolean isFrom){
    	Nulls.check(ticketsFrom);
    	Nulls.check(ticketsTo);
    	return isFrom? ticketsFrom : ticketsTo;
    }
    
    /**
     * Removes every ticket without lines through the iterator, so the collection can end up empty;
     * callers that need a ticket add one afterwards.
     */
    private static void clean(TicketsCollection tickets){
    	for (Iterator<Ticket> it = tickets.iterator(); it.hasNext();){
    		Ticket ticket = it.next();
    		if (ticket.getLineas().isEmpty()) it.remove();
    	}
    }

    /**
     * Moves a whole line object from source to target, merging it into a matching target line when
     * that is allowed. comprobarSubtotal is true only for SEND_ALL; sendLines passes false and
     * checks subtotals itself.
     */
    private void sendFullLine(boolean isFrom, TicketLine line, boolean comprobarSubtotal) {
    	boolean subtotal = false;

    	// Abono lines never move on their own; moveLineasAbono carries them along with their
    	// parent.
    	if (line.getGuidLineaAbono().trim().length() > 0) {
    		// Se trata de una línea de abono. No permitir mover.
    		return;
    	}

    	Ticket ticketCliente;

    	// As in notifyItemSelected, a ticket of the same customer on the target table becomes the
    	// target selection, except in split mode.
    	if (selectedTicketTableFrom.getHeader().getId().getClientId() > 0) {
    		ticketCliente = ticketsTo.getTicketByIdCustomer(selectedTicketTableFrom.getId().getClientId());
    	}
    	else {
    		ticketCliente = null;
    	}

    	if (ticketCliente != null && !splitting) {
    		this.notifyTicketSelected(false, ticketCliente);
    	}

    	Ticket lastTicketFroms = this.sourceTicket(isFrom);
    	Ticket lastTicketTos = this.targetTicket(isFrom);
    	
    	// In split mode the last line of a subtotaled ticket cannot leave it.
    	if (splitting) {
        	if (lastTicketFroms.getHeader().hasSubtotal() && lastTicketFroms.getLineas().size() == 1) {
        			// No se pueden mover todas las minutas fraccionadas teniendo el subtotal.
            		notifier.alarm(Messages.messages.getString("NoMoverTodasLineasSubtotal"));
        		return;
    		}
    	}

    	// When the subtotal check is on, the rules match notifyItemSelected: a subtotaled source's
    	// subtotal follows its last line into an unsubtotaled target, and moving the last line
    	// between two subtotaled tickets is refused.
    	if (comprobarSubtotal) {
    		if (lastTicketFroms.getHeader().hasSubtotal() && lastTicketTos.getHeader().hasSubtotal() == false && lastTicketFroms.getLineas().size() == 1) {
    			// El ticket tiene subtotal y el ticket destino no. Movemos el Subtotal junto a la linea al ticket destino
    			// si el origen queda sin líneas.
    			subtotal = true;

    			lastTicketFroms.getHeader().setHasSubtotal(true);
    			lastTicketFroms.getHeader().setSerieSubtotal(lastTicketFroms.getHeader().getSerieSubtotal());
    			lastTicketFroms.getHeader().setNumeroSubtotal(lastTicketFroms.getHeader().getNumeroSubtotal());
    			lastTicketFroms.getHeader().setFoSubtotal(lastTicketFroms.getHeader().getFoSubtotal());
    			lastTicketFroms.getHeader().setNSubtotal(lastTicketFroms.getHeader().getNSubtotal());

    		}
    		else {
    			// El ticket origen i destino ya están subtotalizados y se mueve la última línea: no se permite
    			if (lastTicketFroms.getHeader().hasSubtotal() && lastTicketTos.getHeader().hasSubtotal() && lastTicketFroms.getLineas().size() == 1) {
    				notifier.alarm(Messages.messages.getString("NoMoverTodasLineasSubtotal"));				
    				return;
    			}
    		}
    	}

    	// The target header always takes the source's service number, fiscal series, print count,
    	// fiscal number and discount, even when the target already had values.
    	lastTicketTos.getHeader().setNumServicio(lastTicketFroms.getHeader().getNumServicio());
    	lastTicketTos.getHeader().setSerieFiscal(lastTicketFroms.getHeader().getSerieFiscal());
    	lastTicketTos.getHeader().setSerieFiscal2(lastTicketFroms.getHeader().getSerieFiscal2());
    	lastTicketTos.getHeader().setImpresiones(lastTicketFroms.getHeader().getImpresiones());

    	lastTicketTos.getHeader().setNumeroFiscal(lastTicketFroms.getHeader().getNumeroFiscal());
    	lastTicketTos.getHeader().setDto(lastTicketFroms.getHeader().getDto());

    	String guidLinea = line.getGuidLinea();

    	// The line is removed from the source before the target is searched for a line to merge
    	// with.
    	lastTicketFroms.getLineas().remove(line);
    	TicketLine linen = lastTicketTos.seekLine(line);
    	
    	// While the source still holds abono lines for this line, it is added as its own line
    	// instead of merged, so the abono lines moved after it keep a parent inside the target.
    	if (lastTicketFroms.lineWithAbonos(line)) {
    		linen = null;
    	}

    	if (linen == null){
    		// An empty target first inherits from the source. Outside split mode the line is
    		// stamped with the source room, table, line number and customer id as its origin.
    		if (lastTicketTos.getLineas().isEmpty()) lastTicketTos.inherit(lastTicketFroms);
    		if (!splitting) setInfoLineaOrigen(line, lastTicketFroms.getHeader().getId().getTableId().getRoomId(), lastTicketFroms.getHeader().getId().getTableId().getTableNumber(), line.getNumLineaRest(), lastTicketFroms.getHeader().getId().getClientId());

    		lastTicketTos.getLineas().add(line);

			// Una vez que hemos movido el producto, hemos de ver si alguna de sus líneas de abono también se ha movido.
			// En caso afirmativo también las deberemos mover. Recorremos las líneas del ticket Origen y procedemos a ver
			// si otras líneas tienen como guid de abono el guid de la línea movida. En caso afirmativo la movemos.
			moveLineasAbono(lastTicketFroms, lastTicketTos, guidLinea, line);

			if (subtotal && lastTicketFroms.getLineas().size() == 0) {
				lastTicketTos.getHeader().setHasSubtotal(true);
				lastTicketTos.getHeader().setSerieSubtotal(lastTicketFroms.getHeader().getSerieSubtotal());
				lastTicketTos.getHeader().setNumeroSubtotal(lastTicketFroms.getHeader().getNumeroSubtotal());
				lastTicketTos.getHeader().setFoSubtotal(lastTicketFroms.getHeader().getFoSubtotal());
				lastTicketTos.getHeader().setNSubtotal(lastTicketFroms.getHeader().getNSubtotal());
			}
			
			updateTicketsClients(lastTicketFroms, lastTicketTos);

    	}else {
    		// Merge: the target line's units grow by the moved line's units; for example, 2 plus 3
    		// gives 5. The line object itself is then dropped.
    		double linenunits = linen.getUnits();
    		linen.setUnits(linenunits + line.getUnits(), 1, 1);
    		
    		// Una vez que hemos movido el producto, hemos de ver si alguna de sus líneas de abono también se ha movido.
			// En caso afirmativo también las deberemos mover. Recorremos las líneas del ticket Origen y procedemos a ver
			// si otras líneas tienen como guid de abono el guid de la línea movida. En caso afirmativo la movemos.
			moveLineasAbono(lastTicketFroms, lastTicketTos, guidLinea, line);
			
			if (subtotal && lastTicketFroms.getLineas().size() == 0) {
				lastTicketTos.getHeader().setHasSubtotal(true);
				lastTicketTos.getHeader().setSerieSubtotal(lastTicketFroms.getHeader().getSerieSubtotal());
				lastTicketTos.getHeader().setNumeroSubtotal(lastTicketFroms.getHeader().getNumeroSubtotal());
				lastTicketTos.getHeader().setFoSubtotal(lastTicketFroms.getHeader().getFoSubtotal());
				lastTicketTos.getHeader().setNSubtotal(lastTicketFroms.getHeader().getNSubtotal());
			}
			
			updateTicketsClients(lastTicketFroms, lastTicketTos);

    	}

    }
    
    /**
     * Shared by both move paths. The customer passes to a target that has none, the source loses
     * its customer once it is empty (table-switch only), and an emptied source's coupons are
     * appended to the target.
     */
    private void updateTicketsClients(Ticket lastTicketFroms, Ticket lastTicketTos) {
    	// Ponemos los datos del cliente al ticket destino si este no tiene cliente.
		if (lastTicketFroms.getHeader().getId().getClientId() > 0 && lastTicketTos.getHeader().getId().getClientId() <= 0) {
			lastTicketTos.getHeader().getId().setClientId(lastTicketFroms.getHeader().getId().getClientId());
			lastTicketTos.getHeader().setCustomerDescription(lastTicketFroms.getHeader().getCustomerDescription());
			lastTicketTos.getHeader().setIdTarjetaCliente(lastTicketFroms.getHeader().getIdTarjetaCliente());

		}
		
		// Eliminamos los datos del cliente del ticket Origen en caso de que queda libre.
		// Solo en cambio de mesa.
		if (!splitting && lastTicketFroms.getLineas().isEmpty()) {
			lastTicketFroms.getHeader().getId().setClientId(0);
			lastTicketFroms.getHeader().setCustomerDescription(null);
		}
		
		// Si la minuta origen se queda sin lineas, sus cupones pasan a la minuta destino.
		if (lastTicketFroms.getLineas().isEmpty()) {
			// Coupons are added to the target without being removed from the source.
			for (String cupon : lastTicketFroms.getCupones()) {
				lastTicketTos.getCupones().add(cupon);
			}
		}
    }

    private void groupLine(TicketLine line)
    {
    	// Grouping is refused whenever any source ticket has a subtotal.
    	if (HayMinutasConSubtotal()) {
    		// No se puede agrupar ningún producto si hay algún ticket con subtotal.
    		notifier.alarm(Messages.messages.getString("OperacionNoAplicable"));
    		return;
    	}
        // totalUnits sums the qualifying units on the source side and, in table-switch mode, on
        // the target side too; partialGroupLine has already removed every other qualifying line.
        float totalUnits = partialGroupLine(ticketsFrom, line);

        if (!splitting)
        {
            totalUnits += partialGroupLine(ticketsTo, line);
        }
        
        // For example, if lines of 1 and 3 units qualify besides the line's own 2 units, the total
        // is 6, the other two lines are gone, and the line is set to 6.
        if (totalUnits != line.getUnits() && line.getGuidLineaAbono().equals("")) {
        	line.setUnits(totalUnits, 1, 1);
            
            // Menu sub-lines that have a product are set to the same total as the menu line.
            if (line.hasMenuLines()) {
                List<TicketLineModifier> lMods = line.getModifiers();
           
                for (TicketLineModifier modifier : lMods) {
                	List<TicketModifierSlice> usedSlices = modifier.getUsedSlices();
                    for (TicketModifierSlice slice : usedSlices) {
                    	List<TicketLine> lMenuLines = slice.getLines();
                        for (TicketLine line2 : lMenuLines) {
                            if (line2.getProduct() != null) {
                                // Recalculamos las unidades
                            	line2.setUnits(totalUnits, 1, 1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each ticket, adds up the units of the lines that match line's basic data, have no abono
     * link and have no abonos, and collects the guids of those matches other than line itself.
     * Removal happens after the scan, because removing during the for-each would break its
     * iteration.
     */
    private float partialGroupLine(TicketsCollection tickets, TicketLine line)
    {
        float totalUnits = 0;
        for (Ticket ticket : tickets)
        {
            List<String> skipList = new ArrayList<String>();
            for (TicketLine line2 : ticket.getLineas())
            {
                if (line2.isSameBasicLine(line) && tickets.lineWithAbonos(line2) == false && line2.isSameBasicLine(line) && tickets.lineWithAbonos(line) == false && line2.getGuidLineaAbono().equals(""))
                {
                    totalUnits += line2.getUnits();
                    if (!line2.getGuidLinea().equalsIgnoreCase(line.getGuidLinea())) {
                    	skipList.add(line2.getGuidLinea());
                    }
                }
                else
                {
                	// When the collection holds abono lines for line, the total is reset to line's
                	// own units, so lines with abonos are not grouped.
                	if (tickets.lineWithAbonos(line)) {
                    	totalUnits = (float) line.getUnits();
                    }
                }
            }
            // Borramos las lineas agrupadas, excepto la propia linea.
            for (String skip : skipList) {
            	// x is advanced only when nothing was removed, because a removal shifts the next
            	// line into slot x.
            	int x = 0;
            	while (x < ticket.getLineas().size()) {
                    if (ticket.getLineas().get(x).getGuidLinea().equalsIgnoreCase(skip)) {
                    	ticket.getLineas().remove(x);
                    	continue;
                    }
                    x++;
                }
            }
        }

        return totalUnits;
    }
    
	/**
	 * Gives every ticket of the split an equal share of line. For example, 6 units across 3
	 * tickets set line to 2, and each other ticket gets a 2-unit copy or adds 2 to a matching
	 * line. isAbono marks the recursive calls that distribute the abono lines.
	 */
	private void distribute(TicketLine line, boolean isAbono) {
	    // Menu lines also pass the ticket count as the second argument to setUnits.
	    if (line.hasMenuLines()) {
	    	line.setUnits(line.getUnits() / ticketsFrom.size(), ticketsFrom.size(), 1);
	    } else {
	    	line.setUnits(line.getUnits() / ticketsFrom.size(), 1, 1);
	    }
	    if (!isAbono) SetGuidLineaTicketsTo();
	    for (Ticket ticket : ticketsFrom) {
            
            // The ticket that owns line already holds its share after the division above.
            if (ticket.getLineas().contains(line)) continue;
            TicketLine linePost = ticket.seekLine(line);
            
            // No permitir compactar ambas lineas si el padre posee lineas de abono y las lineas a sumar no estas abonadas.
            // Ademas la línea compactada no puede ser de abono.
            if (linePost != null) {
                // When line has abonos but the matching line in this ticket has none, the two are
                // not merged, and the ticket gets a new copy instead.
                if (ticketsFrom.lineWithAbonos(line)) {
                    if (!ticket.lineWithAbonos(linePost) && line.isSameBasicLine(linePost)) {
                        linePost = null;
                    }
                }
            }  
            
            // An empty ticket first inherits from the from-side selection.
            if (linePost == null)
            {            	
            	if (ticket.getLineas().isEmpty()) ticket.inherit(selectedTicketTableFrom);
                
                TicketLine line2 = line.clone();

                line2.setGuidLinea(UUID.randomUUID().toString());
                // Each parent copy records its guid under the ticket's id, and each abono copy
                // links to the guid recorded for its own ticket, so a line and its abonos stay
                // paired within every part.
                if (!isAbono) {
                	GUIDS.put(ticket.getId(), line2.getGuidLinea());
                }
                else {
                	line2.setGuidLineaAbono(GUIDS.get(ticket.getId()));
                }                
                ticket.getLineas().add(line2);
            }
            else
            {
                // Merge: the share is added to the existing line of that ticket.
                double cantidad = linePost.getUnits();
                linePost.setUnits(cantidad + line.getUnits(), 1, 1);
            }
	    }
	    	
	    // The abono lines of line are then distributed the same way, after all parent copies
	    // exist.
	    List<TicketLine> lineasAbono = ticketsFrom.getLineasAbono(line);
	    if (lineasAbono != null) {
	    	for (TicketLine lineaAbono : lineasAbono) {
	    		distribute(lineaAbono, true);	
	    	}	    	
	    }
	}
	
	/**
	 * Shortcut that passes true for printEnterBill and false for forceMinutes; its second argument
	 * becomes exitTableSwitch.
	 */
	private boolean performSave(boolean isFinal, boolean printEnterBill) throws Exception {
		return performSave(isFinal, true, false, printEnterBill);
	}
	
	/**
	 * Updates local state and the snapshots, then, when hasToSend is set, sends both collections
	 * to the server. It returns false only when the response carries an "Error".
	 */
	private boolean performSave(boolean isFinal, boolean printEnterBill, boolean forceMinutes, boolean exitTableSwitch) throws Exception{
		// A non-final save with printEnterBill marks every target line as not printed.
		if (printEnterBill && !isFinal) {
			for (Ticket ticket : ticketsTo) {
				for (TicketLine linea : ticket.getLineas()) {
					linea.setImpreso(false);
				}
			}
		}
		
		// A final save replaces the open table's collection with the cleaned source tickets, after
		// copying back the snapshot's coupons when it had any.
		if (isFinal) {
			if (ticketSelectionModel.getCurrentTableTicketsCollection() != null) {
				if (ticketsFromOriginal.get(0).getCupones().size() > 0) {
					// Guardamos los cupones anteriores.
					ticketsFrom.get(0).copiarCupones(ticketsFromOriginal.get(0));
				}
				ticketSelectionModel.getCurrentTableTicketsCollection().clear();			
				clean(ticketsFrom);
				ticketSelectionModel.getCurrentTableTicketsCollection().addAll(ticketsFrom);
			}
		}
		
		// The snapshots are refreshed here, before the server call; an answer with an "Error" puts
		// the previous ones back.
		TicketsCollection lastFromOriginal = ticketsFromOriginal, lastToSaved = ticketsToSaved;
		ticketsFromOriginal = ticketsFrom.clone();
		
		// En caso de traspaso de mesas, el estado original del traspaso es el traspaso de mesas
		// ya liberando la mesa-ticket, por lo tanto tambien hay que copiar el 'To'. 
		// En el traspaso de productos iriamos perdiendo esta copia con lo liberado.   
		if (!splitting) ticketsToSaved = ticketsTo.clone();	
		
		// Al grabar se debe de crear un nuevo ticket por si queremos continuar operando
		if (splitting && !exitTableSwitch && ticketsFrom.size() <= 1) {
			addTicket();
		}				
		
		// Without activeHasToSend, saving stays local.
		if (!hasToSend) return true;
		
		// Builds the change document from both collections and sends it to ChangeMinutes along
		// with the final and forceMinutes flags.
		TableswitchXmlGenerator generator = new TableswitchXmlGenerator(ticketsFrom, ticketsTo);
		JSONObject resp = ticketsModel.ChangeMinutes(generator.generate(), isFinal, forceMinutes);
		
		// An "Error" entry is turned into a warning event that carries exitTableSwitch, and the
		// previous snapshots and the table-change marks stay for the next save; otherwise the marks
		// are cleared and the subtotal data in the response is copied onto the target tickets.
		if (!resp.isNull("Error")){
			ticketsFromOriginal = lastFromOriginal;
			ticketsToSaved = lastToSaved;
			ValuesShowWarning vsw = new ValuesShowWarning(resp.getJSONObject("Error").toString(), exitTableSwitch);
			fireWarningEvent(vsw);
			return false;
		}else{
			ticketsFrom.clearTableChanges();
			ticketsTo.clearTableChanges();
			setInfoSubtotal(resp);
			return true;
		}
	}
	
	/**
	 * Only in split mode and only when the source ticket (index 0) is subtotaled. Each new,
	 * unsubtotaled, non-empty ticket then gets a background SubtotalSinImprimir, with the N flag
	 * true when the source's NSubtotal equals "N".
	 */
	private void SubtotalizarFracciones() throws Exception {
		Ticket ticketOriginal = null;
		
		if (!splitting) return;
		
		if (!sourceTicketsCollection(true).isEmpty()) {
			ticketOriginal = sourceTicketsCollection(true).get(0);
		}
			
		// Because the collection is shared in split mode, the loop also sees the source ticket,
		// which its own subtotal excludes.
		if (ticketOriginal != null && ticketOriginal.getHeader().hasSubtotal()) {
			for (Ticket ticket : ticketsTo) {
				if (ticket.isNuevo() && ticket.getHeader().hasSubtotal() == false && !ticket.getLineas().isEmpty()){
					performSubtotalTiquetFraccionado(ticket, ticketOriginal.getHeader().getNSubtotal().equals("N"));
				}
			}
		}
	}
		
	/**
	 * True only for the placeholder state of exactly one ticket with no lines. An empty collection
	 * gives false.
	 */
	private boolean isClean(TicketsCollection tickets){
		return tickets.size() == 1 && tickets.get(0).getLineas().isEmpty();
	}
	
    /**
     * Runs on a new thread and stores queries for preSubtotal. A source ticket without lines ends
     * the flow here without calling queries.finish.
     */
    private void askClientAndSubtotal(
    		final boolean isFrom, 
    		final PrintDesign design, 
    		final ITableswitchController.ISubtotalQueries queries, 
    		final boolean esnFlag,
    		final String clientPaidAccounts) 
    {	
		new Thread(new Runnable() {
    		@Override
    		public void run() {
				Ticket ticket = sourceTicket(isFrom);
				TerminalTypeSettings terminalTypeSettings = config.getTerminalTypeSettings();
				subtotalQueries = queries;
				
				if (ticket.getLineas().size() == 0) return;
						
				// For a design with document type 1: a ticket that already has a customer, or a
				// terminal where the design does not choose the document type, is subtotaled
				// directly. Otherwise a customer is asked for or taken from the terminal default,
				// and changeCustomer then runs the subtotal.
				if (design != null && design.getTipoDocumento() == 1) {
	                if (ticket.getId().getClientId() > 0 || !terminalTypeSettings.isPrintDesignDecidesDocumentTypeToGenerate()) {
	                	preSubtotal(new AccountSubtotal(null, isFrom, design, esnFlag), clientPaidAccounts);
	                }
	                else if (terminalTypeSettings.isForBillsForceCustomerToSelect()) {
	                	queries.ask(new ITableswitchController.IAskCustomerResponse() {
    		                @Override
    		                public void respond(Customer newCustomer) {
    		                	changeCustomer(isFrom, newCustomer, true, design, queries, null, esnFlag, clientPaidAccounts);
    		                }  	
    		            });
	                }
	                else {
	                	// The default customer is looked up. If the lookup throws or returns null,
	                	// a bare Customer carrying only the default id is used instead.
	                	Customer newCustomer = null;
	                    
	                    try {
	                    	newCustomer = customerModel.getCustomer(terminalTypeSettings.getDefaultClientIdBillsWithoutClient());                     	 
	                    }
	                    catch (Exception e) {
	                		// Si no existe el cliente, se crea uno con el id por defecto.
	                    }
	                    
	                    if (newCustomer == null) {
	                        newCustomer = new Customer();
	                        newCustomer.setId(terminalTypeSettings.getDefaultClientIdBillsWithoutClient());                     	
	                    }
	                    
	                    changeCustomer(isFrom, newCustomer, true, design, queries, null, esnFlag, clientPaidAccounts);
	                }
	            }
	            else {
	            	// No es un subtotal para una factura				
	        		preSubtotal(new AccountSubtotal(null, isFrom, design, esnFlag), clientPaidAccounts);
	            }
			}
		}).start();
	}

    /**
     * Relies on subtotalQueries having been set by askClientAndSubtotal. When no account payments
     * were chosen yet and some exist, the selection event is fired and nothing more happens here;
     * the subtotal goes on only if a later call supplies clientPaidAccounts.
     */
    private void preSubtotal(AccountSubtotal accountSubtotal, String clientPaidAccounts) {    	
    	if (clientPaidAccounts== null && !comprobarEntregasACuenta(accountSubtotal)) {
			// No hay entregas a cuenta que seleccionar. Realizamos
    		// el subtotal normal.
    		performSubtotal(accountSubtotal.isFrom(), accountSubtotal.getPrintDesign(), subtotalQueries, accountSubtotal.isbEsN(), clientPaidAccounts);
		}
    	else if (clientPaidAccounts!= null) {
    		// El cliente ha seleccionado las entregas a cuenta.
    		performSubtotal(accountSubtotal.isFrom(), accountSubtotal.getPrintDesign(), subtotalQueries, accountSubtotal.isbEsN(), clientPaidAccounts);
    	}
    }

	/**
	 * Gives true after firing the account payment event when the metadata lists payments. It gives
	 * false both when there are none and when loading fails, so a failure lets the subtotal go on
	 * without them.
	 */
	private boolean comprobarEntregasACuenta(AccountSubtotal accountSubtotal) {
		boolean control = true;
		
		try {
			Ticket ticket = sourceTicket(accountSubtotal.isFrom());
			TotalMetadata totalMetadata = totalWS.loadMetadata(ticket, true, null, -1, false, false);
			
			if (!totalMetadata.getAccountPayments().isEmpty()) {
				List<AccountPayment> accountPayments = totalMetadata.getAccountPayments();
				fireOnSelectAccountPayments(new AccountSubtotal(accountPayments, accountSubtotal.isFrom(), accountSubtotal.getPrintDesign(), accountSubtotal.isbEsN()));
				control = true;
			}
			else {				
				control = false;
			}
		}catch (Exception e){
			control = false;
			log.writeLog("(TableswitchController) -> comprobarEntregasACuenta() - EXCEPTION... " + e.getMessage());
			e.printStackTrace();
		}

		return control;
	}

	/**
	 * Runs on a new thread. Subtotal returns the lines to print, which are first sent to
	 * printBaxiEvent listeners and then to printTicket; any exception goes to fireErrorEvent.
	 */
	private void performSubtotal(final boolean isFrom, final PrintDesign design, final ITableswitchController.ISubtotalQueries queries, final boolean esnFlag, final String clientPaidAccounts) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Ticket ticket = sourceTicket(isFrom);
					String lineasAImprimir = ticketsModel.Subtotal(ticket, design, esnFlag, false, clientPaidAccounts, true).getLineasAImprimir();
					firePrintBaxi(lineasAImprimir);
					printTicket(lineasAImprimir, queries);
				}catch(Exception e){
					log.writeLog("(TableswitchController) -> performSubtotal() - EXCEPTION... " + e.getMessage());
					fireErrorEvent.fireEvent(e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * The ticket is marked subtotaled only after SubtotalSinImprimir returns without an exception.
	 */
	private void performSubtotalTiquetFraccionado(final Ticket ticket, final boolean nSubtotal) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ticketsModel.SubtotalSinImprimir(ticket, nSubtotal);
					ticket.getHeader().setHasSubtotal(true);
				}catch (Exception e) {
					log.writeLog("(TableswitchController) -> performSubtotalTiquetFraccionado() - EXCEPTION... " + e.getMessage());
					fireErrorEvent.fireEvent(e.getMessage());					
				}
			}
		}).start();
	}
	
	/**
	 * Each call prints on a new thread. Null lines just finish the queries. Otherwise the lines
	 * and queries are kept for printLastTicket, and only non-empty lines on a local printer with a
	 * device are printed.
	 */
	private void printTicket(final String lineas, final ITableswitchController.ISubtotalQueries queries) throws Exception {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (lineas == null){
					queries.finish();
				}else {
					lastLineas = lineas;
					lastSubtotalQueries = queries;
					
					if (lineas.length() > 0 && !config.getPrinter().isIsRemota() && config.getPrinter().getDevice() != null) {
						try {
							// The listener is set before Print, so a device that reports through
							// it cannot finish before it is in place. A failed print asks the user
							// with the status text, and a retry calls printTicket again with the
							// lines it returns.
							config.getPrinter().getDevice().setOnPrinterListener(new OnPrinterListener() {
								@Override
								public void onResultTestConnection(int result) {
								}
								@Override
								public void onMessage(String msg, TMessage type) {
								}
								@Override
								public void onFinish(boolean printed, String status) {
									if (printed) {
										queries.finish();
									}else{
										queries.ask(status, lineas, new ITableswitchController.IAskErrorPrintingResponse() {
										    @Override
										    public void respond(String lineasAImprimir, boolean retry) throws Exception {
										    	if (retry)
										    		printTicket(lineasAImprimir, queries);
										    	else 
										    		queries.finish();
										    }
										});
									}
								}
								@Override
								public void onCardReaded() {
								}
							});
							
							config.getPrinter().getDevice().Print(lineas, true, config.getLogoEmpresaBase64());
							
							// For these device classes the listener's onFinish decides when
							// queries finish; for any other device they finish as soon as Print
							// returns.
							if ((config.getPrinter().getDevice() instanceof ICGPrinterAVPOS ) ||
									(config.getPrinter().getDevice() instanceof ICGPrinterComercia) ||
									(config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna) ||
									(config.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008) ||
									(config.getPrinter().getDevice() instanceof ICGPrinterExternalApk)) {
								// Estas impresoras avisan al terminar por el listener; se espera su respuesta.
							}
							else {
								queries.finish();
							}
						} catch (Exception e1) {
							log.writeLog("(TableswitchController) -> printTicket() - EXCEPTION... " + e1.getMessage());
							// An exception from the device also offers a retry, with its message
							// as the status text.
							queries.ask(e1.getMessage(), lineas, new ITableswitchController.IAskErrorPrintingResponse() {
							    @Override
							    public void respond(String lineasAImprimir, boolean retry) throws Exception {
							    	if (retry)
							    		printTicket(lineasAImprimir, queries);
							    	else 
							    		queries.finish();
							    }
							});
						}
					}else{
						queries.finish();
					}
				}				
			}
		}).start();
	}

	/**
	 * True when no source ticket has lines and, outside split mode, no target ticket has lines
	 * either. Empty collections count as clean.
	 */
	private boolean isFullClean() {
		for (Ticket t : ticketsFrom) if (!t.getLineas().isEmpty()) return false;
		if (!splitting){
			for (Ticket t : ticketsTo) if (!t.getLineas().isEmpty()) return false;
		}
		return true;
	}

	/**
	 * Returns at once while loading continues in the background; the caller's event tells when the
	 * tickets are ready and whether loading worked.
	 */
	public static class TableswitchControllerFactory implements ITableswitchControllerFactory {
		@Inject private Injector injector;
		
		@Override
	    public ITableswitchController create(TableId from, TableId to, boolean fromSell, IOnValueEventListener<Boolean> event) {
			Nulls.check(event);
			TableswitchController controller = new TableswitchController(from, to);
			// Members are injected before initialize, because its thread uses ticketsModel,
			// config, notifier and the other injected fields.
			injector.injectMembers(controller);
			controller.initialize(fromSell, event);
			return controller;
	    }
	}

	/**
	 * Fired by checkInventarioBeforeFirstSellAsync once ticketsModel.inventBeforeFirstSell
	 * returns.
	 */
	@Inject private ValueEvent<ValuesInventarioBeforeFirstSell> inventBeforeFirstSellEvent;
	
	/**
	 * Carries the arguments of checkInventarioBeforeFirstSellAsync back to the listeners
	 * unchanged.
	 */
	public class ValuesInventarioBeforeFirstSell {
		public boolean isFrom;
		public boolean taxInc;
		public boolean bEsN;
		public Ticket ticket;
		public boolean isTableSwitch;
		
		public ValuesInventarioBeforeFirstSell(boolean isFrom, boolean taxInc, boolean bEsN, Ticket ticket, boolean isTableSwitch) {
			super();
			this.isFrom = isFrom;
			this.taxInc = taxInc;
			this.bEsN = bEsN;
			this.ticket = ticket;
			this.isTableSwitch = isTableSwitch;
		}		
	}
	
	@Override
	public void addOnInventBeforeFirstSellListener(IOnValueEventListener<ValuesInventarioBeforeFirstSell> event) {
	    inventBeforeFirstSellEvent.addListener(event);
	}
	
	@Override
	public void addOnFireErrorEvent(IOnValueEventListener<String> event){
		fireErrorEvent.addListener(event);
	}

	/**
	 * Fired by comprobarEntregasACuenta with the account payments found for the source ticket,
	 * plus the direction, design and N flag of the pending subtotal.
	 */
	@Inject private ValueEvent<AccountSubtotal> accountSubtotal;
	
	@Override
	public void addOnSelectAccountPayments(IOnValueEventListener<AccountSubtotal> event) {
	    accountSubtotal.addListener(event);
	}
	
	public void fireOnSelectAccountPayments(AccountSubtotal event){
		accountSubtotal.fireEvent(event);
	}
	
	@Override
	public void checkInventarioBeforeFirstSellAsync(final boolean isFrom, final boolean taxIncluded, final boolean esnFlag, final Ticket ticket, final boolean isTableSwitch){
    	// Runs on a new thread; the event fires only when inventBeforeFirstSell does not throw.
    	new Thread(new Runnable() {
			@Override
			public void run() { 
				try {
					ticketsModel.inventBeforeFirstSell();
					inventBeforeFirstSellEvent.fireEvent(new ValuesInventarioBeforeFirstSell(isFrom, taxIncluded, esnFlag, ticket, isTableSwitch));
				}catch (Exception e){
					log.writeLog("(TableswitchController) -> checkInventarioBeforeFirstsellAsync() - EXCEPTION... " + e.getMessage());
					fireErrorEvent.fireEvent(e.getMessage());
				}
			}
		}).start();
	}
	
	@Override
	public ISubtotalQueries getSubtotalQueries(){
		// Null until the first subtotal request reaches askClientAndSubtotal.
		return subtotalQueries;
	}
	
	@Override
	public List<TicketLine> getMenuToLines() {
		return menuToLines;
	}

	@Override
	public void setMenuToLines(List<TicketLine> menuToLines) {
		this.menuToLines = menuToLines;
	}

	@Override
	public List<TicketLine> getMenuFromLines() {
		return menuFromLines;
	}

	@Override
	public void setMenuFromLines(List<TicketLine> menuFromLines) {
		this.menuFromLines = menuFromLines;
	}
	
	@Override
	public boolean editMenuLine(TicketLine line, boolean isTo) {
		// Moving a sub-line to the target is refused when it is the last one on the source side,
		// and false is returned.
		if (isTo) {
			if (menuFromLines.size() == 1) {
				// No se puede quitar todas las lineas de menú de la mesa origen.
				return false;
			}
			
			menuToLines.add(line);
			menuFromLines.remove(line);
		}
		else {	// IsFrom
			menuFromLines.add(line);
			menuToLines.remove(line);			
		}
		
		// Both lists are re-sorted after every edit so they stay ordered by menu line number.
		Collections.sort(menuToLines, new MenuSorter());
		Collections.sort(menuFromLines, new MenuSorter());
		
		return true;
	}
	
	/**
	 * Sorts ascending by getNumLineaMenuRest; for example, 3, 1, 2 become 1, 2, 3. Equal numbers
	 * compare as 0 in every case.
	 */
	public class MenuSorter implements Comparator<TicketLine> {
		 @Override
		 public int compare(TicketLine linea1, TicketLine linea2) {		
			int retVal = 0;
			
		    if (linea1.getNumLineaMenuRest() < linea2.getNumLineaMenuRest()) {
		    	retVal = -1;
		    }
		    else if (linea1.getNumLineaMenuRest() > linea2.getNumLineaMenuRest()) {
		    	retVal = 1;
		    }
		    else {
		    	int precioLinea1 = linea1.getNumLineaMenuRest();
		    	int precioLinea2 = linea2.getNumLineaMenuRest();
		    	
		    	if (precioLinea1 != 0 || precioLinea2 != 0) {
		    		retVal = 0;    		
		    	}
		    }
		    
	        return retVal;
         }
     }
	
	@Override
	public void splitMenu(boolean isFrom, float unidades) {
		Ticket lastTicketFroms = this.sourceTicket(isFrom);
		Ticket lastTicketTos = this.targetTicket(isFrom);
		
		// Needs menuLine and both sub-line lists to be set first. Nothing happens when both sides
		// selected the same ticket.
		if (lastTicketFroms == lastTicketTos) {
			// No permitir cambiar unidades si estan en la misma minuta.
			return;
		}
		
		// The clone is taken before the original's slices are rewritten. Each modifier's first
		// used slice then receives the sub-lines whose order matches the modifier's order, from
		// the from list on the original and from the to list on the clone.
		TicketLine toLine = menuLine.clone();
		double unidadesOrig = menuLine.getUnits(); 
		
		for (TicketLineModifier to : menuLine.getModifiers()) {
			List<TicketLine> lineas = new ArrayList<TicketLine>();
			for (TicketLine linea : menuFromLines) {
				if (to.getOrder() == linea.getOrden()) { 
					lineas.add(linea);
				}
			}
			if (to.getUsedSlices().size() > 0) {
				to.getUsedSlices().get(0).setLines(lineas);				
			}	
		}
		
		for (TicketLineModifier to : toLine.getModifiers()) {
			List<TicketLine> lineas = new ArrayList<TicketLine>();
			for (TicketLine linea : menuToLines) {
				if (to.getOrder() == linea.getOrden()) { 
					lineas.add(linea);
				}
			}
			if (to.getUsedSlices().size() > 0) {
				to.getUsedSlices().get(0).setLines(lineas);				
			}	
		}
		
		// The clone gets a fresh guid, the requested units and a place in the target, and the
		// original keeps the rest. For example, 3 units with 1 requested leave 2.
		toLine.setGuidLinea(UUID.randomUUID().toString());
		toLine.setUnits(unidades, 1, 1);
		
		lastTicketTos.getLineas().add(toLine);
		
		menuLine.setUnits(unidadesOrig - unidades, 1, 1);
	}
	
	@Override
	public TicketLine getMenuLine() {
		return menuLine;
	}
	
	@Override
	public void setMenuLine(TicketLine line) {
		menuLine = line;
	}
	
	@Override
	public void setPedirUnidades(boolean value) {
		bPedirUnidades = value;
	}
	
	@Override
	public boolean getPedirUnidades() {
		return bPedirUnidades;
	}
	
	@Override
	public void addOnPrintBaxi(IOnValueEventListener<String> event){
		printBaxiEvent.addListener(event);
	}
	
	protected void firePrintBaxi(String lines) {
		printBaxiEvent.fireEvent(lines);
	}
	
	@Override
	public void addOnMinutosRetener(IOnValueEventListener<Integer> event){
		onMinutosRetener.addListener(event);
	}

	protected void fireMinutosRetener(int result) {
		onMinutosRetener.fireEvent(result);
	}	
	
	@Override
	public boolean doSubtotalFracciones(PrintDesign printDesign) {

		try {
			// Runs on the caller's thread and handles every non-empty target ticket. With a
			// design, the ticket is subtotaled and printed on a local printer; without one, it is
			// subtotaled without printing.
			for (Ticket ticket : ticketsTo) {
				String lineasAImprimir;
				
				if (ticket.getLineas().isEmpty()) continue;
				
				if (printDesign != null) {
					lineasAImprimir = ticketsModel.Subtotal(ticket, printDesign, false, false, "", false).getLineasAImprimir();					
					
					if (lineasAImprimir.length() > 0 && !config.getPrinter().isIsRemota() && config.getPrinter().getDevice() != null) {
						config.getPrinter().getDevice().Print(lineasAImprimir, true, config.getLogoEmpresaBase64());
					}
				}
				else {					
					ticketsModel.SubtotalSinImprimir(ticket, false);
				}
				
				// A ticket is marked only after its subtotal call returns, so after an exception
				// the tickets handled before it stay subtotaled while the method returns false.
				ticket.getHeader().setHasSubtotal(true);
			}
			
			return true;
		}
		catch (Exception notifierException) {
			log.writeLog("(TableswitchController) -> doSubtotalFracciones() - EXCEPTION... " + notifierException.getMessage());
			notifier.alarm(notifierException.getMessage());
		}
		return false;
	}
	
	private void setInfoSubtotal(JSONObject resp) throws Exception{
		// Each "ListaMinutas" entry that carries NumSubtotal, SerieSubtotal and NSubtotal is
		// matched to a target ticket by room, table number and customer code. Its subtotal data is
		// copied to the first match, and entries with no match are ignored.
		JSONArray listaMinutas = resp.getJSONArray("ListaMinutas");
		for (int x = 0; x < listaMinutas.length(); x++) {
			JSONObject minuta = listaMinutas.getJSONObject(x);
			
			if (!minuta.isNull("NumSubtotal") && !minuta.isNull("SerieSubtotal") && !minuta.isNull("NSubtotal")) {
				int sala = minuta.getInt("Sala");
				int mesa = minuta.getInt("Mesa");
				int cliente = minuta.getInt("CodCliente");
				int numSubtotal = minuta.getInt("NumSubtotal");
				int foSubtotal = minuta.getInt("FoSubtotal");
				String serieSubtotal = minuta.getString("SerieSubtotal");
				String nSubtotal = minuta.getString("NSubtotal");
				
				for (int i = 0; i < ticketsTo.size(); i++) {
					if (ticketsTo.get(i).getHeader().getId().getTableId().getTableNumber() == mesa &&
						ticketsTo.get(i).getHeader().getId().getTableId().getRoomId() == sala &&
						ticketsTo.get(i).getHeader().getId().getClientId() == cliente) {
						ticketsTo.get(i).getHeader().setHasSubtotal(true);
						ticketsTo.get(i).getHeader().setNumeroSubtotal(numSubtotal);
						ticketsTo.get(i).getHeader().setFoSubtotal(foSubtotal);
						ticketsTo.get(i).getHeader().setSerieSubtotal(serieSubtotal);
						ticketsTo.get(i).getHeader().setNSubtotal(nSubtotal);						
						break;
					}
				}
			}
		}
	}

	@Override
	public void iniciarGestorMinutosRetener(final int result) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Minute retention is started for every ticket on both sides when the kitchen
					// print id is above 0. The result event fires either way, unless a call throws
					// first.
					if (config.getIdImpresionCocina() > 0) {
		            	for (Ticket ticket : ticketsTo) {
		            		ticketsModel.iniciarGestionMinutosRetener(ticket.getHeader().getId().getTableId().getRoomId(), ticket.getHeader().getId().getTableId().getTableNumber(), ticket.getHeader().getId().getClientId());
		            	}
		            	
		            	for (Ticket ticket : ticketsFrom) {
		            		ticketsModel.iniciarGestionMinutosRetener(ticket.getHeader().getId().getTableId().getRoomId(), ticket.getHeader().getId().getTableId().getTableNumber(), ticket.getHeader().getId().getClientId());
		            	}    						
		        	}
					fireMinutosRetener(result);
				}catch (Exception e){
					log.writeLog("(TableswitchController) -> iniciarGestorMinutosRetener() - EXCEPTION... " + e.getMessage());
					notifier.alarm(e.getMessage());
				}
			}
		}).start();    		
	}
	
	@Override
	public void printLastTicket() {
		try {
			// Repeats printTicket with the lines and queries it stored last time.
			printTicket(lastLineas, lastSubtotalQueries);
		}catch (Exception e){
			log.writeLog("(TableswitchController) -> printLastTicket() - EXCEPTION... " + e.getMessage());
			fireErrorEvent.fireEvent(e.getMessage());
		}		
	}
}
