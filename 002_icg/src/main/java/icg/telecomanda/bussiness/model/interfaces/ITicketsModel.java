/*
 * Contract for a table's ticket operations: loading tickets into a collection, sending and serving
 * lines, marching orders, subtotals, notes, and changes of customer, loyalty card or rate. It also
 * covers stock and cash-drawer checks. Unlike its sibling interfaces it does not extend
 * IBaseModel. Guice binds TicketsModel.
 */
package icg.telecomanda.bussiness.model.interfaces;

import com.google.inject.ImplementedBy;

import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.SaleRate;
import icg.telecomanda.bussiness.entities.SubtotalResponse;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.model.implementations.TicketsModel;

import org.json.JSONObject;

@ImplementedBy(TicketsModel.class)
public interface ITicketsModel {
    void iniciarGestionMinutosRetener(int tableId, int idRoom, int origenId) throws Exception;
    void pararGestionMinutosRetener(int tableId, int idRoom, int origenId) throws Exception;
    /**
     * The two shorter overloads drop AutoConnect and then waitForSubtotal, leaving the defaults to
     * the implementation.
     */
    void loadTableTickets(TableId tableId, TicketsCollection ticketsCollection, boolean waitForSubtotal, boolean AutoConnect) throws Exception;
    void loadTableTickets(TableId tableId, TicketsCollection ticketsCollection, boolean waitForSubtotal) throws Exception;
    void loadTableTickets(TableId tableId, TicketsCollection ticketsCollection) throws Exception;
    Ticket setSendLines(Ticket ticket);
    void SendTicket(Ticket ticket) throws Exception;
    void servePrinting(Ticket ticket) throws Exception;
    void serveNoPrinting(Ticket ticket) throws Exception;
    void marcharOrden(Ticket ticket, int TicketLinesOrder, boolean printAll) throws Exception;
    void reimprimirPedido(Ticket ticket) throws Exception;
    /**
     * Subtotal takes a print design and division options and returns a SubtotalResponse.
     * SubtotalSinImprimir returns nothing and takes no printer.
     */
    SubtotalResponse Subtotal(Ticket ticket, PrintDesign printer, boolean splitted, boolean bDiv, String divStr, boolean blnRemoteIncome)  throws Exception;
    void SubtotalSinImprimir(Ticket ticket, boolean blnRemoteIncome) throws Exception;

    String note(Ticket ticket) throws Exception;
    int getNextMarcharOrden(Ticket ticket) throws Exception;

    /**
     * Identified by a string id, and returns a raw JSONObject rather than an entity.
     */
    JSONObject ChangeMinutes(String id, boolean btnDelete, boolean Recarga) throws Exception;
    void changeCustomer(Ticket ticket, Customer customer) throws Exception;
    /**
     * Both change methods report their outcome as a boolean and receive the table's ticket
     * collection.
     */
    boolean changeLoyaltyCard(Ticket ticket, String trackData, TicketsCollection tickets, SaleRate sr) throws Exception;
    boolean changeSellIdRate(Ticket ticket, int id_tarifa, TicketsCollection tickets) throws Exception;
    void inventBeforeFirstSell() throws Exception;
    boolean isSellSendedToCashDro(int id_restaurant, int id_table, int id_ticket) throws Exception;
    int getSellerTicket(int id_restaurant, int id_table) throws Exception;
    void comprobacionStockArticuloCorrecta(int id_seller, String article, double quantity) throws Exception;
}
