/*
 * Declares the operations a table-switch controller offers over two ticket collections, a "from"
 * side and a "to" side, chosen in most methods by the boolean idFrom argument. Results and
 * warnings do not come back as return values but through IOnValueEventListener callbacks
 * registered with the add methods. Subtotal work that needs user input goes through
 * ISubtotalQueries, whose ask methods hand back answers later through the matching respond
 * callbacks. Guice binds the interface to TableswitchController, and the nested factory builds
 * instances from a source table, a destination table, a tillDirectly flag and a listener for
 * closing the table.
 */
package icg.telecomanda.bussiness.controllers.tableswitch;

import com.google.inject.ImplementedBy;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.AccountSubtotal;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.LineOperationPetition;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketsCollection;

import java.util.List;

/**
 * With no explicit binding, Guice resolves this interface to TableswitchController, so injecting
 * ITableswitchController yields that class.
 */
@ImplementedBy(TableswitchController.class)
public interface ITableswitchController {

    // OUTPUT
    public void addOnInventBeforeFirstSellListener(IOnValueEventListener<TableswitchController.ValuesInventarioBeforeFirstSell> onInventBeforeFirstSell);
    public void addOnMinutosRetener(IOnValueEventListener<Integer> onMinutosRetener);
    public void addOnWarningEvent(IOnValueEventListener<TableswitchController.ValuesShowWarning> onWarningEvent);
    public void addOnFireErrorEvent(IOnValueEventListener<String> onFireErrorEvent);
    public void addOnSelectAccountPayments(IOnValueEventListener<AccountSubtotal> onSelectAccountPayments);
    public void addOnPrintBaxi(IOnValueEventListener<String> onPrintBaxi);

    // INPUT
    public void iniciarGestorMinutosRetener(int minutesToSave);

    /**
     * idFrom picks the side a call works on: true means the from collection and false means the to
     * collection, matching the getTicketsFrom and getTicketsTo pairs.
     */
    public void notifyLineOperation(boolean idFrom, LineOperationPetition petition);

    public void splitMenu(boolean idFrom, float unitos);
    public void split(int splitCount);

    public void addTicket();

    public List<TicketLine> getMenuFromLines();
    public List<TicketLine> getMenuToLines();

    public TicketsCollection getTicketsFrom();
    public TicketsCollection getTicketsTo();

    public void activeHasToSend();

    /**
     * The callbacks below are how ISubtotalQueries answers its asks, so a reply can arrive after
     * ask has returned.
     */
    public interface IAskDesignResponse {
        public void respond(PrintDesign printDesign);
    }
    public interface IAskErrorPrintingResponse {
        /**
         * respond is declared to throw Exception, so whoever calls it must catch or pass on what
         * the handler throws.
         */
        public void respond(String message, boolean canCancel) throws Exception;
    }
    public interface IAskCustomerResponse {
        public void respond(Customer customer);
    }
    /**
     * ask is overloaded by callback type: the customer and design requests take only a response,
     * while the error request also takes a title and message. finish is part of the same contract
     * for ending a query session.
     */
    public interface ISubtotalQueries {
        public void ask(IAskCustomerResponse response);
        public void ask(IAskDesignResponse response);
        public void ask(String title, String message, IAskErrorPrintingResponse response);
        public void finish();
    }
    public void marcarUnSoloTiquetComoNoImpreso(Ticket ticketUpdatedPrinted);
    public void marcarSoloPrimerTiquetComoNoImpreso();
    public void notifyTicketSelected(boolean idFrom, Ticket ticket);
    public void subtotal(boolean anyError, boolean printAllTickets, ISubtotalQueries queries, String queuePrintingTag);
    public boolean editMenuLine(TicketLine line, boolean idFrom);
    public boolean getPedirUnidades();
    public void setPedirUnidades(boolean pedirUnidades);

    public Ticket getTicketTo();
    public TicketLine getMenuLine();

    public void setMenuLine(TicketLine menuLine);
    public void setMenuFromLines(List<TicketLine> menuFromLines);
    public void setMenuToLines(List<TicketLine> menuToLines);

    public void doSubtotal(boolean anyError, boolean printAllTickets, ISubtotalQueries queries, String queuePrintingTag);
    public void checkInventarioBeforeFirstSellAsync(boolean anyError, boolean printAllTickets, boolean showInventBefFirstSell, Ticket ticket, boolean deleteLines);
    public ITableswitchController.ISubtotalQueries getSubtotalQueries();
    public void notifyItemSelected(boolean idFrom, TicketLine line, double cantidad);
    public void changeCustomer(boolean modalidadGlobal, Customer dataCustomer, boolean printTicket, PrintDesign design, ISubtotalQueries queries, Runnable runAfterChanged, boolean enviarBaxiPedido, String firmware);
    public boolean saveChanges(boolean showWaitDialog, boolean isClosing, boolean cambioNomenclaturaRapid, boolean autoSplit, boolean finalizar);
    public void sendAll();
    public void sendLines();
    public Ticket getTicketFrom();
    public boolean freeTotalizedTicket(boolean anyError, Ticket ticket);
    public boolean canSplit();
    public boolean doSubtotalFracciones(PrintDesign designSubtotalFraccion);
    public boolean isSameTicketSituation();
    public Ticket getTicketIsFrom(boolean idFrom);
    public void sendTicket();
    public void printLastTicket();

    public boolean hayLineas(boolean idFrom);

    /**
     * Guice binds this factory to the nested TableswitchControllerFactory, so callers get the
     * two-table constructor arguments through create rather than through plain injection.
     */
    @ImplementedBy(TableswitchController.TableswitchControllerFactory.class)
    public interface ITableswitchControllerFactory {
        public ITableswitchController create(TableId tableIdFrom, TableId tableIdTo, boolean tillDirectly,
                                               IOnValueEventListener<Boolean> onCloseTableEvent);
    }

}
