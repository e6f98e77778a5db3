/*
 * Callbacks through which the table selection controller reports back. They cover messages with a
 * TMessage severity, the start and end of operations, lock and unlock results, loaded rooms and
 * table states, and onAsk callbacks. The onAsk callbacks pass a Ticket or TicketsCollection back
 * together with the design, subtotal flag or operation involved.
 */
package icg.telecomanda.bussiness.controllers.tablesellection;

import icg.telecomanda.bussiness.entities.AccountSubtotal;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.types.ECommandOperation;
import icg.telecomanda.bussiness.types.TMessage;

public interface ITableSelectionControllerListener
{
    void onMessage(String message, TMessage type);

    void onTableLocked(int idTable);

    void onStartOperation();

    void onEndOperation();

    void onTableUnLocked();

    void onFinishReimprimir();

    /**
     * The trace arrives as a String, unlike the importation listener, which receives the stack
     * trace array.
     */
    void onErrorPrinting(String message, String trace);

    void onAskFirstFreeTable(int idRoom);

    void onAskDesign(Ticket ticket, boolean subTotal);

    void onAskCustomer(Ticket ticket, PrintDesign printDesign, boolean subTotal);

    void onRegimenHotel(boolean subTotal);

    void onIdTableAlias(int idTable, int idRoom);

    void onEstadosMesasLoaded(boolean resetTimes);

    /**
     * Overload of onEstadosMesasLoaded that adds a fromService flag, so an implementer has to
     * handle both forms.
     */
    void onEstadosMesasLoaded(boolean resetTimes, boolean fromService);

    void onLoadEstadoMesasFinished(boolean validate);

    void onTableValidated(int idTable);

    void onTableStateDeleted(int idTable);

    void onSalaLoaded();

    void onPrintBaxi(String textTicket);

    void onRefreshNeeded();

    void onEnlaceRegimenHotel(int idSala);

    void onMarcharOrden(int marchOrden);

    void onLoadInfoHabSihot(InfoHabSihot infoHab);

    void resetVentaIniciada();

    void onAskClientIdMinuta(TicketsCollection listaTickets, ECommandOperation operation, int idSala, PrintDesign printDesign);

    void onSelectAccountPayments(AccountSubtotal accountSubtotal);

    void onDismissProgress();

    void onInventBeforeFirstSell();
}
