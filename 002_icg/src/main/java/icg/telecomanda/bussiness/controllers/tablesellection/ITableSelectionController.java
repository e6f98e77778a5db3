/*
 * Declares the room and table operations: loading rooms and table states, locking and validating
 * tables, joining and splitting them, sending orders, and printing or serving tickets. One
 * ITableSelectionControllerListener is registered through the setter. Most operations return void,
 * so their results can reach the caller only through that listener or through accessors such as
 * getSala and getTickets.
 */
package icg.telecomanda.bussiness.controllers.tablesellection;

import com.google.inject.ImplementedBy;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.IBaseController;
import icg.telecomanda.bussiness.entities.ImpresionNota;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.entities.Turn;
import icg.telecomanda.bussiness.model.interfaces.IRoomModel;

import java.util.List;

/**
 * Lets Guice inject TableSelectionController wherever this interface is requested without an
 * explicit binding.
 */
@ImplementedBy(TableSelectionController.class)
public interface ITableSelectionController extends IBaseController
{
    void setOnControllerTableSellectionListener(ITableSelectionControllerListener listener);

    IRoomModel getSala();

    void loadSala(int idRoom);

    void loadInfoHabSihot(int room, String customer);

    List<Turn> getListaTurnos();

    String getDescActualTurn();

    void verifyRoomTable(int idRoom, int idTable);

    void getIdTableAlias(String tableAlias);

    boolean getExisteSala(int idSala);

    boolean isTableTaken(int idMesa);

    void loadEstadoMesas(boolean resetTimes, boolean showProgress);

    void loadEstadoMesasAsync(final boolean resetTimes, final boolean showProgress);

    void getFirstFreeTable(int idRoom);

    void verifyTable(int idTable);

    void lockTableAsync(final int idTable);

    void unlockTablesAsync(boolean closeConnection);

    void deleteTableState(int idRoom, int idTable);

    void preMarcharOrden(Ticket ticket);

    void marcharOrden(Ticket ticket, int idPrinterGroup);

    /**
     * Only one room id is passed, and it serves both the receiver table and the donator table.
     * splitTables instead takes the donator's own room and table.
     */
    void joinTables(int idRoom, int idReceiverTable, int idDonatorTable);

    void splitTables(int donatorIdRoom, int donatorIdTable);

    /**
     * servePrinting, serveNoPrinting, subTotal and note each come in two forms. One takes a Ticket
     * the caller already holds; the other takes the room and table ids.
     */
    void servePrinting(Ticket ticket);

    void servePrinting(int idRoom, int idTable);

    void serveNoPrinting(Ticket ticket);

    void serveNoPrinting(int idRoom, int idTable);

    void printNote(String type);

    void addOnReintentarImpresionNota(IOnValueEventListener<ImpresionNota> onReintentarImpresionNota);

    boolean reintentarNota();

    String getUltimaImpresion();

    TicketsCollection getTickets(int idRoom, int idTable);

    int getNextMarcharOrden(Ticket ticket);

    void subTotal(Ticket ticket, PrintDesign printDesign, boolean subtotal, String mensaje);

    void subTotal(int idRoom, int idTable, PrintDesign printDesign, boolean subtotal);

    void note(Ticket ticket);

    void note(int idRoom, int idTable);

    void reimprimir();

    void printLineas(String tags);

    void abrirCajon();

    void loadListaSalas();

    boolean tableHasSubtotal(int idTable);

    void checkRegimenHotel(boolean subtotal);

    void changeCustomer(Ticket ticket, int options);

    void iniciarGestionMinutosRetener(Ticket ticket, boolean periodoCompleto);

    void pararGestionMinutosRetener(Ticket ticket, boolean periodoCompleto);

    void checkInventarioBeforeFirstSellAsync();

    Ticket getOrdenTicket();

    int getFirstIdSala();
}
