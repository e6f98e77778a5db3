/*
 * Runs the table-selection screen of a table-service order terminal. It loads rooms and table
 * states, locks and unlocks tables, joins and splits them, runs per-table ticket operations such
 * as subtotal, note, serving and order dispatch, and prints the text those operations produce.
 * Nearly every public method starts a new thread, calls an injected model or web service, and
 * reports back only through the single eventListener, so callbacks arrive on background threads.
 * Table-level operations first load all tickets of the table: with one ticket they go on directly,
 * and with several they ask the listener to pick one, after which the Ticket overloads finish the
 * work. Volatile flags drop a repeated request while the same kind of operation is running, and
 * lastImpresion and orderTicket carry state from one call to the next.
 */
package icg.telecomanda.bussiness.controllers.tablesellection;

import com.google.inject.Inject;

import icg.common.android.devices.printer.ICGPrinterAVPOS;
import icg.common.android.devices.printer.ICGPrinterComercia;
import icg.common.android.devices.printer.ICGPrinterComerciaAPPExterna;
import icg.common.android.devices.printer.ICGPrinterExternalApk;
import icg.common.android.devices.printer.ICGPrinterTongLiang1008;
import icg.common.android.devices.printer.OnPrinterListener;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.entities.AccountPayment;
import icg.telecomanda.bussiness.entities.AccountSubtotal;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.EnlaceHotel;
import icg.telecomanda.bussiness.entities.ImpresionNota;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.RoomCell;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.Turn;
import icg.telecomanda.bussiness.model.interfaces.IEnlaceHotelModel;
import icg.telecomanda.bussiness.model.interfaces.IRoomListModel;
import icg.telecomanda.bussiness.model.interfaces.IRoomModel;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ISellersSourceModel;
import icg.telecomanda.bussiness.model.interfaces.ITicketsModel;
import icg.telecomanda.bussiness.model.interfaces.ITurnsModel;
import icg.telecomanda.bussiness.model.interfaces.IUtilsModel;
import icg.telecomanda.bussiness.model.interfaces.IValidateTicketOperations;
import icg.telecomanda.bussiness.types.ECommandOperation;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import icg.telecomanda.messages.Messages;

import java.util.List;

import static icg.telecomanda.bussiness.types.TMessage.TERROR;
import static icg.telecomanda.bussiness.types.TMessage.TINFORMATION;

/**
 * Every collaborator is injected by Guice into fields after construction, so an instance has to
 * come from the injector; built with plain new, its models stay null and the first call that
 * reaches one of them throws.
 */
public class TableSelectionController implements ITableSelectionController {

    /**
     * Model of the current room. It holds the loaded room and its cells and performs table-state
     * loading, locking, joining, splitting and alias lookup. Many methods read getSala() from it
     * to get the current room id or to scan its cells.
     */
    @Inject
    private IRoomModel sala;

    /**
     * Room-list model, used only by loadListaSalas.
     */
    @Inject
    private IRoomListModel salas;

    /**
     * Ticket model. It loads all tickets of a table into a TicketsCollection and builds the
     * subtotal, note, serve and order results that the per-table operations print or apply.
     */
    @Inject
    private ITicketsModel ticketmodel;

    /**
     * Used only for the inventory check in checkInventarioBeforeFirstSellAsync.
     */
    @Inject
    private ITicketWebService ticketWS;

    /**
     * Used only to load total metadata in comprobarEntregasACuenta; the account payments in that
     * metadata decide whether a subtotal waits for the user to choose them.
     */
    @Inject
    private ITotalWebService totalWS;

    /**
     * Hotel link model. In checkRegimenHotel it is reached through TableSelectionController.this
     * because a local variable with the same name shadows the field there.
     */
    @Inject
    private IEnlaceHotelModel enlaceHotel;

    /**
     * Used only to open the drawer on behalf of the selected seller.
     */
    @Inject
    private IUtilsModel utilsModel;

    /**
     * Runs the subtotal pre-check and sends text to the printer. printLineas attaches a printer
     * listener to it before printing when the device reports completion asynchronously.
     */
    @Inject
    private IValidateTicketOperations validateoperations;

    /**
     * Terminal configuration. It holds the printer settings and device, the terminal type settings
     * (per-seller table locking, fixed turn), the kitchen print id, the minute-handling switch and
     * the company logo. Every printing path reads it to choose between synchronous and
     * listener-driven completion.
     */
    @Inject
    private TelecomandaConfig config;

    /**
     * Seller currently using the terminal. Its code is compared with the table owner when locking,
     * and it is passed when opening the drawer and when resolving a table alias.
     */
    @Inject
    private ISelectedSellerModel selectedSeller;

    /**
     * Turns a seller code into the name shown in the blocked-table warning of lockTableAsync.
     */
    @Inject
    private ISellersSourceModel sourceSeller;

    /**
     * Source of the turn list and of the current turn when no fixed turn is configured.
     */
    @Inject
    private ITurnsModel turnosmodel;

    /**
     * Every caught exception is written here with the method name and its arguments before it is
     * reported to the listener, when it is reported at all.
     */
    @Inject
    private LogRegister log;

    /**
     * Event fired when a note fails to print. It carries the note text and the error so a
     * subscriber can offer to print it again. Subscribers are added through
     * addOnReintentarImpresionNota.
     */
    @Inject
    private ValueEvent<ImpresionNota> reintentarImpresion;

    /**
     * A second injected ISellersSourceModel, used only in reimprimir to obtain the text to print
     * again.
     */
    @Inject
    private ISellersSourceModel Sellers;

    //region VOLATILES
    private volatile boolean lockingTable = false;

    /**
     * Shared by both subTotal overloads, so a table subtotal and a ticket subtotal also exclude
     * each other. Like lockingTable and the flags below, it is tested and raised inside the worker
     * thread and cleared in finally. A request that finds it raised returns with no callback at
     * all, so the caller hears nothing about the dropped request.
     */
    private volatile boolean doingSubtotal = false;

    /**
     * Guards marcharOrden only; preMarcharOrden is not guarded by it.
     */
    private volatile boolean doingMarcharOrden = false;

    /**
     * Shared by both note overloads. printNote starts its own thread and returns, so this flag is
     * cleared before the note has actually printed, and printNote called directly is not guarded.
     */
    private volatile boolean doingNote = false;

    /**
     * Shared by both servePrinting overloads.
     */
    private volatile boolean doingServerPrinting = false;

    /**
     * Shared by both serveNoPrinting overloads.
     */
    private volatile boolean doingServerNoPrinting = false;
    //endregion


    private ITableSelectionControllerListener eventListener = NULL_LISTENER;

    /**
     * Ticket recorded by preMarcharOrden for the pending order dispatch. getOrdenTicket hands it
     * back to the caller, and it is set to null when 99 or the error value -99 comes back as the
     * next order number.
     */
    private Ticket orderTicket;

    /**
     * Text most recently passed to printNote. reimprimir resets it to an empty string, and
     * reintentarNota reports whether it holds non-blank text. It stays null until either of those
     * methods runs.
     */
    private String lastImpresion;

    /**
     * Created on the first reimprimir and reused on later calls; on finishing, it removes itself
     * from the device before notifying the listener.
     */
    private OnPrinterListener printerListener;

    @Override
    public void setOnControllerTableSellectionListener(ITableSelectionControllerListener eventListener){
        // A null argument installs NULL_LISTENER instead, so eventListener is never null after
        // construction and the callbacks throughout the class can be made without a null check.
        if (eventListener != null){
            this.eventListener = eventListener;
        }
        else{
            this.eventListener = NULL_LISTENER;
        }

    }

    @Override
    public IRoomModel getSala(){
        return this.sala;
    }

    @Override
    public void loadSala(final int iIdSala){
        // Returns at once; the room load and the onSalaLoaded callback happen later on a new
        // thread in loadSalaPriv.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadSalaPriv(iIdSala);
            }
        }).start();
    }

    /**
     * Reloads the room and its table states only when the requested id differs from the loaded
     * room, then fires onSalaLoaded either way. For example, with room 3 loaded, a request for 3
     * makes no model call and only fires the callback, while a request for 5 runs loadSala(5) and
     * then loadEstadoMesas.
     */
    private void loadSalaPriv(int iIdSala){
        try{
            if (iIdSala != sala.getSala().getRoomId()){

                sala.loadSala(iIdSala);
                sala.loadEstadoMesas();
            }

            // The field is read once into a local, so the check and the call use the same listener
            // even if the setter runs on another thread in between.
            ITableSelectionControllerListener listener = this.eventListener;
            if (listener != null){
                listener.onSalaLoaded();
            }

        }
        catch(Exception ex){
            log.writeLog("(TableSelectionController) -> loadSalaPriv(" + String.valueOf(iIdSala) + ") - EXCEPTION... " + ex.getMessage());
            // On failure the error is logged and shown, and onSalaLoaded is not fired.
            notifyException(ex);
        }
    }

    /**
     * getExisteSala
     * Return true if exists a Saloon with the iIdSala identifier
     *
     * @ Input iIdSala: id of the table room
     * @ Output Is the saloon exist? true:false
     *
     */
    @Override
    public boolean getExisteSala(int iIdSala) {

        try {
            // A room counts as present when the room returned for the id does not carry -1 as its
            // id. Any exception is logged and treated as absent, with no message to the listener.
            return (sala.getSalaById(iIdSala).getRoomId()!=-1);
        }
        catch (Exception ex){
            log.writeLog("(TableSelectionController) -> getExisteSala(" + String.valueOf(iIdSala) + ") - EXCEPTION... " + ex.getMessage());
        }

        return false;
    }

    /**
     * verifyTable
     *
     * Notifies onTableValidated if the table passed in iNumMesa exists in the current room
     *
     * @ Params
     *                  iNumMesa  :  Number of table
     */
    @Override
    public void verifyTable(final int iNumMesa){

        if (this.eventListener == null){
            return;
        }

        new Thread(){
            public void run(){

                // A table number of 0 is rejected before the scan, and no callback is fired for
                // it.
                if (iNumMesa == 0){
                    return;
                }

                // Scans the cells of the currently loaded room; only the first matching cell fires
                // onTableValidated, and a number that matches no cell fires nothing, so the
                // listener only ever hears about valid tables.
                for (RoomCell tCell : sala.getSala().getRoomCells()){
                    if (tCell.getTableNumber() == iNumMesa){
                        eventListener.onTableValidated(iNumMesa);
                        break;
                    }
                }


            }
        }.start();

    }

    @Override
    public int getFirstIdSala(){
        try{
            // Synchronous. On failure the error is reported and -1 is returned, which the caller
            // has to read as no room.
            return this.sala.getFirstIdSala();
        }
        catch(Exception ex){
            log.writeLog("(TableSelectionController) -> getFirstIdSala() - EXCEPTION... " + ex.getMessage());
            notifyException(ex);
        }

        return -1;
    }

    @Override
    public void loadListaSalas(){
        try{
            // Runs on the caller's thread, unlike loadSala. Errors are logged and shown, and there
            // is no callback on success.
            salas.loadListaSalas();
        }
        catch(Exception ex){
            log.writeLog("(TableSelectionController) -> loadListaSalas() - EXCEPTION... " + ex.getMessage());
            notifyException(ex);
        }
    }

    @Override
    public void loadEstadoMesas(boolean hideProgress, boolean showError){
        try{
            // The model's boolean result is passed as the second argument of onEstadosMesasLoaded.
            // If the model throws, that callback is skipped and the error is shown only when
            // showError is set.
            boolean bException = sala.loadEstadoMesas();
            eventListener.onEstadosMesasLoaded(hideProgress, bException);
        }
        catch(Exception ex){
            log.writeLog("(TableSelectionController) -> loadEstadoMesas() - EXCEPTION... " + ex.getMessage());
            if (showError){
                notifyException(ex);
            }
        }
    }

    @Override
    public void loadEstadoMesasAsync(final boolean hideProgress, final boolean showError){
        // The finally block fires onLoadEstadoMesasFinished after every attempt, successful or
        // not, with the inverse of hideProgress; for example, hideProgress true sends false.
        new Thread(){

            public void run(){
                try{
                    loadEstadoMesas(hideProgress, showError);
                }
                finally{
                    eventListener.onLoadEstadoMesasFinished(!hideProgress);
                }

            }

        }.start();
    }

    /**
     * lockTableAsync
     *
     * Lock one table
     *
     * @Input iIdTable : id of the table
     *
     */
    @Override
    public void lockTableAsync(final int iIdTable){
        new Thread(){
            public void run(){
                // A second lock request that arrives while one is running returns without any
                // callback, so its caller gets neither onTableLocked nor a warning.
                if (lockingTable){
                    return;
                }

                lockingTable = true;

                try {

                    // The ownership check applies only when the terminal locks tables per seller
                    // and the selected seller may not access other sellers' tables; in every other
                    // case the table is locked straight away.
                    if (config.getTerminalTypeSettings().isLockTablesForSeller() && !selectedSeller.getSelectedSeller().getConfig().isCanAccessTablesOtherSellers()) {

                        int codVendedorMesa = ticketmodel.getSellerTicket(sala.getSala().getRoomId(), iIdTable);
                        // Example: the current seller has code 4. If the table belongs to seller
                        // 7, a warning names seller 7 and nothing is locked. If the model returns
                        // 4, -1 or -999, the table is locked and onTableLocked fires.
                        if (codVendedorMesa!= -999 && codVendedorMesa != selectedSeller.getSelectedSeller().getCodVendedor() && codVendedorMesa != -1) {
                            String sVendedor=sourceSeller.getSellerName(codVendedorMesa);
                            // The message text from the Messages bundle gets the owner's name
                            // through String.format, so it needs a format placeholder for that
                            // name.
                            notifyWarning(String.format(Messages.messages.getString("MesaBloqueadaPorOtroVendedor"), sVendedor));
                        } else {
                            sala.lockTable(iIdTable);
                            eventListener.onTableLocked(iIdTable);
                        }
                    } else {
                        sala.lockTable(iIdTable);
                        eventListener.onTableLocked(iIdTable);
                    }

                }
                catch(Exception ex){
                    log.writeLog("(TableSelectionController) -> lockTableAsync(" + String.valueOf(iIdTable) + ") - EXCEPTION... " + ex.getMessage());
                    // Exceptions are shown as information messages here, not as errors as in most
                    // other methods of this class.
                    notifyWarning(ex.getMessage());
                }
                finally{
                    // Cleared in finally so that a lock that fails does not block later lock
                    // requests.
                    lockingTable = false;
                }

            }
        }.start();
    }

    /**
     * unlockTablesAsync
     *
     * Unlock all tables locked by the terminal
     *
     */
    @Override
    public void unlockTablesAsync(final boolean showError){
        // Unlocks every table held by this terminal and then fires onTableUnLocked. On failure the
        // listener is first told to reset its started sale through resetVentaIniciada, and the
        // error is shown only when showError is set.
        new Thread(){

            public void run(){
                try{
                    sala.unlockTables();
                    eventListener.onTableUnLocked();
                }
                catch(Exception ex){
                    log.writeLog("(TableSelectionController) -> unlockTableAsync() - EXCEPTION... " + ex.getMessage());
                    eventListener.resetVentaIniciada();
                    if (showError){
                        notifyException(ex);
                    }
                }

            }

        }.start();
    }

    /**
     * No-op listener installed by default and whenever null is passed to the setter. Events sent
     * to it are dropped silently, which is what callers see if they never register a real
     * listener.
     */
    private static final ITableSelectionControllerListener NULL_LISTENER = new ITableSelectionControllerListener() {

        @Override
        public void onEnlaceRegimenHotel(int codFP) {}

        @Override
        public void onSalaLoaded() {

        }
        @Override
        public void onLoadEstadoMesasFinished(boolean hideProgress){

        }
        @Override
        public void onDismissProgress() {

        }
        @Override
        public void resetVentaIniciada(){

        }
        @Override
        public void onStartOperation() {

        }
        @Override
        public void onEndOperation() {

        }

        @Override
        public void onMessage(String sMsg, TMessage msgType) {

        }
        @Override
        public void onEstadosMesasLoaded(boolean hideProgress){

        }
        @Override
        public void onEstadosMesasLoaded(boolean hideProgress, boolean bException){

        }
        @Override
        public void onTableLocked(int iIdTable){

        }
        @Override
        public void onTableUnLocked(){

        }
        @Override
        public void onAskFirstFreeTable(int tableFree){

        }
        @Override
        public void onAskCustomer(Ticket oTicket, PrintDesign design, boolean imprimir){

        }

        @Override
        public void onTableValidated(int iNumMesa){

        }

        @Override
        public void onRefreshNeeded(){

        }

        @Override
        public void onAskDesign(Ticket ticket, boolean forzarImpresion){

        }

        @Override
        public void onAskClientIdMinuta(TicketsCollection list, ECommandOperation operation, int idCliente, PrintDesign design){

        }

        @Override
        public void onInventBeforeFirstSell(){

        }

        @Override
        public void onTableStateDeleted(int idTable){

        }

        @Override
        public void onRegimenHotel(boolean isInfoHab){

        }

        @Override
        public void onLoadInfoHabSihot(InfoHabSihot infoHabSihot){}

        @Override
        public void onPrintBaxi(String sLineas) {
        }

        @Override
        public void onIdTableAlias(int idRoom, int idTable) {

        }

        @Override
        public void onMarcharOrden(int iOrden) {

        }

        @Override
        public void onErrorPrinting(String errorPrint, String lineas) {}

        @Override
        public void onFinishReimprimir() {

        }

        @Override
        public void onSelectAccountPayments(AccountSubtotal subtotal) {

        }
    };



    /**
     * Errors go out as TERROR with the raw exception message, which may be null for some
     * exceptions.
     */
    private void notifyException(Exception ex){
        eventListener.onMessage(ex.getMessage(), TERROR);
    }

    /**
     * Warnings and keyed messages both use TINFORMATION; notifyMessage first looks the key up in
     * the Messages bundle.
     */
    private void notifyWarning(String msg){
        eventListener.onMessage(msg, TINFORMATION);
    }

    private void notifyMessage(String msgKey){
        eventListener.onMessage(Messages.messages.getString(msgKey), TINFORMATION);
    }

    @Override
    public boolean isTableTaken(int iNumeroMesa){

        // Synchronous scan of the loaded room's cells. The first cell with the number decides, and
        // a number that is not in the room counts as not taken.
        for (RoomCell tCell : sala.getSala().getRoomCells()){
            if (tCell.getTableNumber() == iNumeroMesa){
                return tCell.isTaken();
            }
        }

        return false;
    }


    /**
     * subTotal
     * Entry point to launch the printing of a subtotal of a table of the saloon.
     * Depending on the number of Tickets found in the table (one or more)
     * this method will ask by event the Controller for the next step.
     *
     * @input iIdSala table room id.
     * @input iIdMesa table number.
     */
    @Override
    public void subTotal(final int iIdSala, final int iIdMesa, final PrintDesign design, final boolean forzarImpresion){
        new Thread(new Runnable() {
            public void run(){	//Rellena los tickets de la mesa

                // The flag is tested inside the new thread, so a duplicate request is dropped
                // after this method has already returned to its caller.
                if (doingSubtotal){
                    return;
                }

                doingSubtotal = true;

                try{
                    TableId tableId = new TableId(iIdSala,iIdMesa);
                    TicketsCollection oListaTickets = new TicketsCollection(tableId);
                    // Fills the collection with every ticket of the table identified by room id
                    // and table number.
                    ticketmodel.loadTableTickets(tableId,oListaTickets);

                    // eliminamos los tickets con una sola línea y que tienen asociada una habitación
                    int itick = 0;
                    // Removes in place and moves the index forward only when nothing was removed,
                    // because a removal shifts the next ticket into the same index. Example: A has
                    // one line and a room, B has three lines, C has one line and no room. A is
                    // removed at index 0, B moves to 0 and is kept, C is kept, and with two left
                    // the listener is asked to choose.
                    while (itick < oListaTickets.size()) {
                        if (oListaTickets.get(itick).getLineas().size() == 1 && oListaTickets.get(itick).hasAssociatedRoom()) {
                            oListaTickets.remove(itick);
                        } else {
                            itick++;
                        }
                    }

                    // Zero tickets after filtering give an error message. Exactly one goes
                    // straight to privateSubtotal with no account-payment text. More than one asks
                    // the listener to choose, with -1 as the client id, and the chosen ticket
                    // comes back through the Ticket overload.
                    if (oListaTickets.size() == 0) {
                        eventListener.onMessage(Messages.messages.getString("MesaSinMinutas"), TERROR);

                    } else if (oListaTickets.size() == 1) {
                        // Si solo hay 1 minuta imprimir ese
                        Ticket oTicket = oListaTickets.get(0);
                        privateSubtotal(oTicket, design, forzarImpresion, null);

                    } else if (oListaTickets.size() > 1) {
                        eventListener.onAskClientIdMinuta(oListaTickets,ECommandOperation.SUBTOTAL, -1, design);
                    }

                }
                catch(Exception ex){
                    log.writeLog("(TableSelectionController) -> subTotal1 - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TERROR);
                }
                finally{
                    doingSubtotal = false;
                }

            }
        }).start();

    }

    /**
     * Entry point after the listener has chosen a ticket or supplied account payments. A non-null
     * entregasACuenta makes privateSubtotal skip the account-payment lookup and print directly.
     */
    @Override
    public void subTotal(final Ticket ticket, final PrintDesign design, final boolean forzarImpresion, final String entregasACuenta){
        new Thread(new Runnable() {
            public void run(){

                if (doingSubtotal){
                    return;
                }

                doingSubtotal = true;

                try{
                    privateSubtotal(ticket, design, forzarImpresion, entregasACuenta);
                }
                catch(Exception ex){
                    log.writeLog("(TableSelectionController) -> subTotal2 - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TERROR);
                }
                finally{
                    doingSubtotal = false;
                }

            }
        }).start();
    }

    @Override
    public void printLineas(final String sLineas){
        // Prints the text through validateoperations on a new thread. For a local printer whose
        // device is one of the five classes tested by instanceof, the result comes later from the
        // printer listener: success fires onEndOperation, and failure fires onErrorPrinting with
        // the lines so they can be printed again. For any other setup, onEndOperation fires right
        // after printing.
        new Thread(new Runnable() {
            public void run() {
                try {

					/* Con impresora local de estos tipos se espera su confirmación de impresión */
                    if (!config.getPrinter().isIsRemota() && config.getPrinter().getDevice() != null) {
                        boolean noEsAppExterna = config.getPrinter().getDevice() instanceof ICGPrinterAVPOS ||
                                config.getPrinter().getDevice() instanceof ICGPrinterComercia ||
                                config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna ||
                                config.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008 ||
                                config.getPrinter().getDevice() instanceof ICGPrinterExternalApk;

                        if (noEsAppExterna) {
                            // A new listener replaces the previous one on every call, so only the
                            // most recent print reports its result to the controller.
                            validateoperations.setPrinterListener(new OnPrinterListener() {

                                @Override
                                public void onResultTestConnection(int result) {

                                }

                                @Override
                                public void onMessage(String text, TMessage type) {

                                }

                                @Override
                                public void onFinish(boolean success, String Description) {
                                    if (success) {
                                        eventListener.onEndOperation();
                                    } else {
                                        eventListener.onErrorPrinting(Description, sLineas);
                                    }
                                }

                                @Override
                                public void onCardReaded() {

                                }

                            });
                        }
                    }

                    validateoperations.printTicket(sLineas);

                    // The print-lines callback receives the text once printTicket has returned,
                    // whatever the printer type.
                    eventListener.onPrintBaxi(sLineas);
                    // Repeats the same five-class test negated, so onEndOperation fires here
                    // exactly when no printer listener was attached above. The two conditions must
                    // be kept identical, or a print would end with two end notifications or with
                    // none.
                    if(!(!config.getPrinter().isIsRemota() && config.getPrinter().getDevice() != null &&
                            (config.getPrinter().getDevice() instanceof ICGPrinterAVPOS ||
                             config.getPrinter().getDevice() instanceof ICGPrinterComercia ||
                             config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna ||
                             config.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008 ||
                             config.getPrinter().getDevice() instanceof ICGPrinterExternalApk)))
                        eventListener.onEndOperation();

                } catch (Exception ex) {
                    log.writeLog("(TableSelectionController) -> printLineas() - EXCEPTION... " + ex.getMessage());
                    // Exceptions go to onErrorPrinting together with the lines rather than to
                    // onMessage, so the listener keeps the text needed to print again.
                    eventListener.onErrorPrinting(ex.getMessage(), sLineas);
                }
            }
        }).start();
    }


    /**
     * Maps the pre-check result: -3 shows that the operation needs lines, -2 asks for a design, -1
     * asks for a customer, and 0 continues to printing. Any other value does nothing. The ask
     * callbacks let the listener supply what is missing and call subTotal again.
     */
    private void privateSubtotal(Ticket oTicket, PrintDesign design, boolean forzarImpresion, String entregasACuenta) throws Exception {

        int result = validateoperations.PreSubtotal(oTicket, design);

        if (result == -3) {            //No ha pedido nada todavia
            eventListener.onMessage(Messages.messages.getString("OperacionNoAplicableSinLineas"), TERROR);
        } else if (result == -2) {    //El ticket no tiene design
            eventListener.onAskDesign(oTicket, forzarImpresion);
        } else if (result == -1) {        //El ticket no tiene Customer_id
            eventListener.onAskCustomer(oTicket, design, forzarImpresion);
        } else if (result == 0) {        /* PASAMOS EL SUBTOTAL */

            // Prints when account payments were supplied, or when none were supplied and the
            // lookup found none. If the lookup found some, the listener has already been asked to
            // choose among them, and printing waits for the next subTotal call that brings them.
            // Example: null with two payments on the ticket fires onSelectAccountPayments and
            // prints nothing; null with none prints.
            if((entregasACuenta == null && !comprobarEntregasACuenta(oTicket, design, forzarImpresion)) ||
                    entregasACuenta != null) {
                // The model builds the subtotal, and its lines to print go to printLineas, which
                // prints on yet another thread. So doingSubtotal is cleared before the print has
                // finished.
                printLineas(ticketmodel.Subtotal(oTicket, design, forzarImpresion, false, entregasACuenta, false).getLineasAImprimir());
            }

        }

    }

    /**
     * Returns true only when the ticket has account payments and the listener has been asked to
     * choose among them. A failed metadata load is logged and returns false, so the caller prints
     * the subtotal without account payments.
     */
    private boolean comprobarEntregasACuenta(Ticket oTicket, PrintDesign design, boolean forzarImpresion){
        try {
            TotalMetadata totalMetadata = totalWS.loadMetadata(oTicket, true, null, -1, false, false);

            if(!totalMetadata.getAccountPayments().isEmpty()) {
                List<AccountPayment> alistEntregas = totalMetadata.getAccountPayments();
                eventListener.onSelectAccountPayments(new AccountSubtotal(alistEntregas, oTicket, design, forzarImpresion));
                return true;
            }else
                return false;

        } catch (Exception ex) {
            log.writeLog("(TableSelectionController) -> comprobarEntregasACUenta() - EXCEPTION... " + ex.getMessage());
            ex.printStackTrace();
        }
        return false;
    }

    /** changeCustomer
     *
     * This method changes the customer id of the Ticket synchronously.
     *
     * @Input oTicket  : Ticket to modify
     * @Input iIdCliente : Customer id selected by customer.
     *
     */
    @Override
    public void changeCustomer(Ticket oTicket, int iIdCliente){
        try {

            // Synchronous. It builds a Customer holding only the id, applies it through the model,
            // and then copies the id into the ticket header so the in-memory ticket matches. If
            // the model throws, the header is left unchanged and the error is shown.
            Customer oCustomer = new Customer();
            oCustomer.setId(iIdCliente);
            ticketmodel.changeCustomer(oTicket, oCustomer);
            oTicket.getHeader().getId().setClientId(iIdCliente);

        } catch (Exception ex) {
            log.writeLog("(TableSelectionController) -> changeCustomer(" + String.valueOf(iIdCliente) + ") - EXCEPTION... " + ex.getMessage());
            eventListener.onMessage(ex.getMessage(), TERROR);
        }
    }

    /** marcharOrden
     *
     * Start command ordering
     *
     * @Input oTicket  : Ticket to print
     * @Input iOrden : Order to print
     *
     */
    @Override
    public void marcharOrden(final Ticket oTicket, final int iOrden){
        new Thread(new Runnable() {
            public void run(){

                if (doingMarcharOrden){
                    return;
                }

                doingMarcharOrden = true;

                try{
                    ticketmodel.marcharOrden(oTicket, iOrden, true);
                    // Minute handling is restarted for the ticket whether the dispatch succeeds or
                    // throws, matching the stop done in preMarcharOrden. onEndOperation fires only
                    // on success.
                    iniciarGestionMinutosRetener(oTicket, false);
                    eventListener.onEndOperation();
                }
                catch(Exception ex){
                    iniciarGestionMinutosRetener(oTicket, false);
                    log.writeLog("(TableSelectionController) -> marcharOrden() - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TERROR);
                }
                finally{
                    doingMarcharOrden = false;
                }

            }
        }).start();

    }

    /** note
     *
     * This method will find out if the table have a single or several ticket.
     * If exists one ticket the note will be printed. If you have several tickets
     * will be ask for which ticket go to print.
     *
     * @Input iIdSala : Number of id room
     * @Input iIdMesa : Number of table
     *
     */
    @Override
    public void note(final int iIdSala,final int iIdMesa){
        new Thread(new Runnable() {
            public void run(){	//Rellena los tickets de la mesa

                if (doingNote){
                    return;
                }

                doingNote = true;

                try{

                    String sPrint = "";

                    TableId tableId = new TableId(iIdSala,iIdMesa);
                    TicketsCollection oListaTickets = new TicketsCollection(tableId);
                    ticketmodel.loadTableTickets(tableId,oListaTickets);

                    // With exactly one ticket, its note text is built and handed to printNote,
                    // which reports completion itself. With several, the listener chooses and
                    // onEndOperation fires at once. With none, the listener gets no callback.
                    if (oListaTickets.size() == 1) {
                        sPrint = ticketmodel.note(oListaTickets.get(0));
                        printNote(sPrint);

                    } else if (oListaTickets.size() > 1) {
                        eventListener.onAskClientIdMinuta(oListaTickets,ECommandOperation.NOTA,-1,null);
                        eventListener.onEndOperation();
                    }
                }
                catch(Exception ex){
                    log.writeLog("(TableSelectionController) -> note() - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TERROR);
                }
                finally{
                    doingNote = false;
                }

            }
        }).start();
    }

    /** note
     *
     * This method should be used after the controller has asked for which ticket
     * you want to print the note and has returned the ticket selected.
     *
     * @Input t : Ticket selected to print
     */
    @Override
    public void note(final Ticket ticket){
        new Thread(new Runnable() {
            public void run(){

                if (doingNote){
                    return;
                }

                doingNote = true;

                try{
                    String sPrint;
                    // The ticket chosen by the listener goes through the same note building and
                    // printNote path as the single-ticket case of the table overload.
                    sPrint = ticketmodel.note(ticket);
                    printNote(sPrint);
                }
                catch(Exception ex){
                    log.writeLog("(TableSelectionController) -> note(Ticket t) - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TERROR);
                }
                finally{
                    doingNote = false;
                }

            }
        }).start();
    }

    /** servePrinting
     *
     * This method will find out if the table have a single or several ticket.
     * If exists one ticket it will be served. If you have several tickets
     * will be ask for which ticket go to serve.
     *
     * @Input iIdSala : Number of id room
     * @Input iIdMesa : Number of table
     *
     */
    @Override
    public void servePrinting(final int iIdSala,final int iIdMesa){
        new Thread(new Runnable() {
            public void run(){	//Rellena los tickets de la mesa

                if (doingServerPrinting){
                    return;
                }

                doingServerPrinting = true;

                try{
                    TableId tableId = new TableId(iIdSala,iIdMesa);
                    TicketsCollection oListaTickets = new TicketsCollection(tableId);
                    ticketmodel.loadTableTickets(tableId,oListaTickets);

                    // Unlike note, onEndOperation fires in every case that does not throw: zero
                    // tickets, one served ticket, and several tickets right after the listener is
                    // asked to choose.
                    if (oListaTickets.size() == 1) {
                        ticketmodel.servePrinting(oListaTickets.get(0));

                    } else if (oListaTickets.size() > 1) {
                        eventListener.onAskClientIdMinuta(oListaTickets,ECommandOperation.SERVIRIMPRIMIENDO,-1,null);
                    }

                    eventListener.onEndOperation();
                }
                catch(Exception ex){
                    log.writeLog("(TableSelectionController) -> servePrinting() - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TERROR);
                }
                finally{
                    doingServerPrinting = false;
                }

            }
        }).start();
    }

    /** servePrinting
     *
     * This method should be used after the controller has asked for which ticket
     * you want to serve and has returned the ticket selected.
     *
     * @Input t : Ticket selected to serve
     */
    @Override
    public void servePrinting(final Ticket ticket){
        new Thread(new Runnable() {
            public void run(){

                if (doingServerPrinting){
                    return;
                }

                doingServerPrinting = true;

                try{
                    // Serves the chosen ticket through the model's printing serve; onEndOperation
                    // fires only when it does not throw.
                    ticketmodel.servePrinting(ticket);
                    eventListener.onEndOperation();
                }
                catch(Exception ex){
                    log.writeLog("(TableSelectionController) -> servePrinting(Ticket t) - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TERROR);
                }
                finally{
                    doingServerPrinting = false;
                }

            }
        }).start();
    }

    /** serveNoPrinting
     *
     * This method will find out if the table have a single or several ticket.
     * If exists one ticket it will be served. If you have several tickets
     * will be ask for which ticket go to serve.
     *
     * @Input iIdSala : Number of id room
     * @Input iIdMesa : Number of table
     *
     */
    @Override
    public void serveNoPrinting(final int iIdSala,final int iIdMesa){
        new Thread(new Runnable() {
            public void run(){	//Rellena los tickets de la mesa

                if (doingServerNoPrinting){
                    return;
                }

                doingServerNoPrinting = true;

                try{
                    TableId tableId = new TableId(iIdSala,iIdMesa);
                    TicketsCollection oListaTickets = new TicketsCollection(tableId);
                    ticketmodel.loadTableTickets(tableId,oListaTickets);

                    // Same flow as servePrinting, using the model's serve without printing;
                    // onEndOperation follows even when no ticket was found.
                    if (oListaTickets.size() == 1) {
                        ticketmodel.serveNoPrinting(oListaTickets.get(0));

                    } else if (oListaTickets.size() > 1) {
                        eventListener.onAskClientIdMinuta(oListaTickets,ECommandOperation.SERVIRNOIMPRIMIENDO,-1,null);
                    }

                    eventListener.onEndOperation();
                }
                catch(Exception ex){
                    log.writeLog("(TableSelectionController) -> serveNoPrinting() - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TERROR);
                }
                finally{
                    doingServerNoPrinting = false;
                }

            }
        }).start();
    }

    /** serveNoPrinting
     *
     * This method should be used after the controller has asked for which ticket
     * you want to serve and has returned the ticket selected.
     *
     * @Input t : Ticket selected to serve
     */
    @Override
    public void serveNoPrinting(final Ticket ticket){
        new Thread(new Runnable() {
            public void run(){

                if (doingServerNoPrinting){
                    return;
                }

                doingServerNoPrinting = true;

                try{
                    // Serves the chosen ticket without printing; errors are logged and shown as
                    // TERROR.
                    ticketmodel.serveNoPrinting(ticket);
                    eventListener.onEndOperation();
                }
                catch(Exception ex){
                    log.writeLog("(TableSelectionController) -> serveNoPrinting(Ticket t) - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TERROR);
                }
                finally{
                    doingServerNoPrinting = false;
                }

            }
        }).start();
    }

    @Override
    public TicketsCollection getTickets(int iIdSala,int iIdMesa){
        try{
            TableId tableId = new TableId(iIdSala, iIdMesa);
            TicketsCollection oListaTickets = new TicketsCollection(tableId);
            // Synchronous load. On failure the error is shown and null is returned, so callers
            // must handle null.
            ticketmodel.loadTableTickets(tableId, oListaTickets);
            return oListaTickets;
        }
        catch(Exception ex){
            log.writeLog("(TableSelectionController) -> getTickets(" + String.valueOf(iIdSala) + "," + String.valueOf(iIdMesa) + ") - EXCEPTION... " + ex.getMessage());
            eventListener.onMessage(ex.getMessage(), TERROR);
        }

        return null;
    }

    @Override
    public int getNextMarcharOrden(Ticket oTicket){
        try{
            // Returns the model's next order number for the ticket, or -99 after reporting an
            // error.
            return ticketmodel.getNextMarcharOrden(oTicket);
        }
        catch(Exception ex){
            log.writeLog("(TableSelectionController) -> getNextMarcharOrden() - EXCEPTION... " + ex.getMessage());
            eventListener.onMessage(ex.getMessage(), TERROR);
            return -99;
        }
    }

    @Override
    public List<Turn> getListaTurnos(){
        try{
            // Returns null after reporting an error, so callers must handle a null list.
            return turnosmodel.getListaTurnos();
        }
        catch(Exception ex){
            log.writeLog("(TableSelectionController) -> getListaTurnos() - EXCEPTION... " + ex.getMessage());
            eventListener.onMessage(ex.getMessage(), TERROR);
            return null;
        }
    }

    @Override
    public boolean tableHasSubtotal(int iNumeroMesa){

        // Reads the subtotal mark of the first cell with the number; a number not in the loaded
        // room gives false.
        for (RoomCell tCell : sala.getSala().getRoomCells()){
            if (tCell.getTableNumber() == iNumeroMesa){
                return tCell.getConSubtotal();
            }
        }

        return false;
    }

    @Override
    public String getDescActualTurn(){

        // A fixed turn in the terminal settings takes priority, and the turns model is not
        // queried. Otherwise the current turn's description is used, and a connection failure or a
        // missing turn gives an empty string without any message to the listener.
        if (config.getTerminalTypeSettings().getTurnoFijado() != null){
            return config.getTerminalTypeSettings().getTurnoFijado().getDescription();
        }

        Turn tTurno = null;
        try {
            tTurno = turnosmodel.getCurrentTurn();
        } catch (ConnectionException e) {
            log.writeLog("(TableSelectionController) -> getDescActualTurn() - EXCEPTION... " + e.getMessage());
            e.printStackTrace();
        }
        if (tTurno != null) {
            return tTurno.getDescription();
        }

        return "";
    }


    @Override
    public void getFirstFreeTable(final int roomId){
        new Thread(){
           public void run(){
               try{
                   // Queries the room id given by the caller, not the loaded room, and passes the
                   // model's answer to onAskFirstFreeTable unchanged.
                   int tableFree = sala.getFirstFreeTable(roomId);
                   eventListener.onAskFirstFreeTable(tableFree);
               }
               catch(Exception ex){
                   log.writeLog("(TableSelectionController) -> getFirstFreeTable(" + String.valueOf(roomId) + ") - EXCEPTION... " + ex.getMessage());
                   notifyException(ex);
               }
           }
        }.start();
    }

    /**
     * verifyRoomTable
     *
     * Notifies onTableValidated if the table iNumMesa exists in the room roomId
     *
     * @ Params
     *                  roomId    :  Number of room
     *                  iNumMesa  :  Number of table
     */
    @Override
    public void verifyRoomTable(final int roomId, final int iNumMesa){

        if (this.eventListener == null){
            return;
        }

        new Thread(){
            public void run(){

                try{

                    // Table 0 is passed only to check that the room exists. When it does,
                    // loadSalaPriv runs on this thread, reloading the room if it differs and
                    // firing onSalaLoaded, so the scan below runs against that room. For an
                    // unknown room, the scan runs against the room already loaded.
                    if (sala.getExisteSalaMesa(roomId, 0)) {
                        loadSalaPriv(roomId);
                    }

                    // With 0 as table number, only the room load is done and no table is
                    // validated.
                    if (iNumMesa == 0){
                        return;
                    }

                    for (RoomCell tCell : sala.getSala().getRoomCells()){
                        if (tCell.getTableNumber() == iNumMesa){
                            eventListener.onTableValidated(iNumMesa);
                            break;
                        }
                    }
                }
                catch(Exception ex){
                    log.writeLog("(TableSelectionController) -> verifyRoomTable(" + String.valueOf(roomId) + "," + String.valueOf(iNumMesa) +") - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TERROR);
                }
            }
        }.start();

    }


    @Override
    public void joinTables(final int iIdSala, final int iIdMesaOrigen, final int iIdMesaDestino){

        if (this.eventListener == null){
            return;
        }

        new Thread(){

          public void run(){

              try{

                  // Both tables must exist in the room. Otherwise the MesaIncorrecta message is
                  // shown and the model is not called. After a successful join, onRefreshNeeded
                  // tells the listener to reload.
                  if (sala.getExisteSalaMesa(iIdSala, iIdMesaOrigen) && sala.getExisteSalaMesa(iIdSala, iIdMesaDestino)) {

                      sala.joinTables(iIdSala, iIdMesaOrigen, iIdMesaDestino);
                      eventListener.onRefreshNeeded();

                  } else {
                      notifyMessage("MesaIncorrecta");
                  }

              }
              catch (Exception ex) {
                  log.writeLog("(TableSelectionController) -> joinTables(" + String.valueOf(iIdSala) + "," + String.valueOf(iIdMesaOrigen) + "," + String.valueOf(iIdMesaDestino) +") - EXCEPTION... " + ex.getMessage());
                  eventListener.onMessage(ex.getMessage(), TERROR);
              }

          }

        }.start();


    }

    @Override
    public void splitTables(final int iIdSala, final int iNumeroMesa){

        if (this.eventListener == null){
            return;
        }

        new Thread(){
            public void run() {

                try {

                    // An unknown table shows MesaIncorrecta without calling the model; after a
                    // successful split, onRefreshNeeded tells the listener to reload.
                    if (!sala.getExisteSalaMesa(iIdSala, iNumeroMesa)) {

                        notifyMessage("MesaIncorrecta");

                    } else {

                        sala.splitTables(iIdSala, iNumeroMesa);
                        eventListener.onRefreshNeeded();
                    }


                } catch (Exception ex) {
                    log.writeLog("(TableSelectionController) -> splitTables(" + String.valueOf(iIdSala) + "," + String.valueOf(iNumeroMesa) +") - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TERROR);
                }
            }
        }.start();
    }

    @Override
    public void checkInventarioBeforeFirstSellAsync(){
        new Thread(new Runnable() {
            public void run() {

                try {
                    // The listener hears onInventBeforeFirstSell only when the web service call
                    // returns; failures are shown as information, not errors.
                    ticketWS.inventBeforeFirstSell();
                    eventListener.onInventBeforeFirstSell();
                } catch (Exception ex) {
                    log.writeLog("(TableSelectionController) -> checkInventarioBeforeFirstSellAsync - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TINFORMATION);
                }

            }
        }).start();
    }

    @Override
    public void deleteTableState(final int roomId, final int idTable){
        new Thread(new Runnable() {

            public void run(){
                try{
                    // Deletes the stored state of the table and reports the table id back;
                    // failures are shown as information.
                    sala.deleteState(roomId, idTable);
                    eventListener.onTableStateDeleted(idTable);
                }
                catch(Exception ex){
                    log.writeLog("(TableSelectionController) -> deleteTableState(" + String.valueOf(roomId) + "," + String.valueOf(idTable) +") - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TINFORMATION);
                }

            }
        }).start();
    }

    @Override
    public void checkRegimenHotel(final boolean isInfoHab){
        new Thread(new Runnable() {

            public void run(){
                try{
                   // When the hotel link reports that it is linked, the listener receives the
                   // link's payment form code. Otherwise it is told to handle the hotel regime
                   // itself, with the same isInfoHab flag.
                   EnlaceHotel enlaceHotel = TableSelectionController.this.enlaceHotel.checkEnlaceHotel(isInfoHab);

                   if(enlaceHotel.isEnlazado())
                       eventListener.onEnlaceRegimenHotel(enlaceHotel.getCodFormaPago());
                   else
                       eventListener.onRegimenHotel(isInfoHab);


                }
                catch(Exception ex){
                    log.writeLog("(TableSelectionController) -> checkRegimenHotel(" + String.valueOf(isInfoHab).toString() +") - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TINFORMATION);
                }

            }
        }).start();
    }

    @Override
    public void loadInfoHabSihot(final int codFP, final String sNumHab){
        new Thread(new Runnable() {

            public void run(){
                try{
                   // The empty object created here is replaced by the model's result before it is
                   // passed on.
                   InfoHabSihot infoHabSihot = new InfoHabSihot();

                   infoHabSihot = enlaceHotel.loadInfoHabSihot(codFP, sNumHab);
                   eventListener.onLoadInfoHabSihot(infoHabSihot);


                }
                catch(Exception ex){
                    log.writeLog("(TableSelectionController) -> loadInfoHabSihot(" + String.valueOf(codFP) + "," + sNumHab +") - EXCEPTION... " + ex.getMessage());
                    eventListener.onMessage(ex.getMessage(), TINFORMATION);
                }

            }
        }).start();
    }

    @Override
    public void printNote(final String sPrint){
        new Thread(new Runnable() {
            public void run(){
                try{

                    // Stored before printing, so a later getUltimaImpresion or retry sees the text
                    // even when printing fails.
                    lastImpresion = sPrint;
                    // Prints only on a local printer with a device and non-empty text. For the
                    // five device classes tested, a listener is attached first: success fires
                    // onEndOperation, and failure fires the retry event with the text and the
                    // error.
                    if (!config.getPrinter().isIsRemota() && config.getPrinter().getDevice() != null && sPrint.length() > 0) {
                        if(config.getPrinter().getDevice() instanceof ICGPrinterAVPOS ||
                                config.getPrinter().getDevice() instanceof ICGPrinterComercia ||
                                config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna ||
                                config.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008 ||
                                config.getPrinter().getDevice() instanceof ICGPrinterExternalApk) {
                            config.getPrinter().getDevice().setOnPrinterListener(new OnPrinterListener() {

                                @Override
                                public void onResultTestConnection(int result) {

                                }

                                @Override
                                public void onMessage(String text, TMessage type) {

                                }

                                @Override
                                public void onFinish(boolean success, String Description) {
                                    if (success) {
                                        eventListener.onEndOperation();
                                    } else {
                                        ImpresionNota nota = new ImpresionNota();
                                        nota.setNota(sPrint);
                                        nota.setErrorPrint(Description);
                                        fireOnReintentarImpresion(nota);
                                    }
                                }

                                @Override
                                public void onCardReaded() {

                                }

                            });
                        }
                        // The printer is closed right after Print. Below, onEndOperation fires
                        // directly for any device outside the five classes, including a null
                        // device or a remote printer, since only those five report through the
                        // listener.
                        config.getPrinter().getDevice().Print(sPrint, true, config.getLogoEmpresaBase64());
                        config.getPrinter().getDevice().ClosePrinter();
                    }

                    // en el caso de AvPOS se recibirá la confirmación de impresión
                    if(!(config.getPrinter().getDevice() instanceof ICGPrinterAVPOS || config.getPrinter().getDevice() instanceof ICGPrinterComercia || config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna|| config.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008 ||config.getPrinter().getDevice() instanceof ICGPrinterExternalApk))
                        eventListener.onEndOperation();


                }
                catch(Exception ex){

                    // Any failure, including from the device calls, becomes a retry event carrying
                    // the note text and the error message, rather than a message to the listener.
                    log.writeLog("(TableSelectionController) -> printNote(length nota: " + String.valueOf(sPrint.length()) + ") - EXCEPTION... " + ex.getMessage());

                    ImpresionNota nota = new ImpresionNota();
                    nota.setNota(sPrint);
                    nota.setErrorPrint(ex.getMessage());
                    fireOnReintentarImpresion(nota);
                }
            }

        }).start();
    }

    @Override
    public void addOnReintentarImpresionNota(IOnValueEventListener<ImpresionNota> listener){
        // Listeners added here receive every ImpresionNota fired by printNote for a failed note.
        this.reintentarImpresion.addListener(listener);
    }

    protected void fireOnReintentarImpresion(ImpresionNota nota){
        // Fires synchronously on whichever thread called it, which is a printing worker thread or
        // the device's callback thread.
        this.reintentarImpresion.fireEvent(nota);
    }

    @Override
    public void getIdTableAlias(final String aliasMesa) {

        new Thread(new Runnable() {
            public void run() {

                // Looks the alias up for the selected seller within the loaded room. A room id of
                // -1 in the result means no match, and the listener gets a fixed information text.
                // There is no try/catch, so an exception ends the thread with no callback.
                TableId AddId = sala.getIdTableAlias(selectedSeller.getSelectedSeller().getCodVendedor(), sala.getSala().getRoomId(), aliasMesa);

                if (AddId.getRoomId() != -1 ) {


                    eventListener.onIdTableAlias(AddId.getRoomId(),AddId.getTableNumber());

                } else {

                    eventListener.onMessage("No existe ninguna minuta con este alias", TINFORMATION);

                }
            }
        }).start();
    }

    @Override
    public void abrirCajon() {

        new Thread(new Runnable() {
            public void run() {
                try {
                    // Opens the drawer for the selected seller. Success only dismisses the
                    // progress, and failure is shown as an error without logging.
                    utilsModel.abrirCajon(selectedSeller.getSelectedSeller().getCodVendedor());
                    if (eventListener != null){
                        eventListener.onDismissProgress();
                    }
                }catch(Exception ex){
                    if (eventListener != null){
                        eventListener.onMessage(ex.getMessage(), TERROR);
                    }
                }
            }
        }).start();


    }

    @Override
    public void iniciarGestionMinutosRetener(Ticket ticket,boolean dismissProgress){
        try {

            // Acts only when a kitchen print id above 0 is configured. The room, table and client
            // ids are read from the ticket header. It runs on the caller's thread, which is the
            // marcharOrden worker when called from there.
            if(config.getIdImpresionCocina() > 0)
                ticketmodel.iniciarGestionMinutosRetener(ticket.getHeader().getId().getTableId().getRoomId(),ticket.getHeader().getId().getTableId().getTableNumber(),ticket.getHeader().getId().getClientId());

            if(dismissProgress && eventListener != null){
                eventListener.onDismissProgress();
            }
        }catch(Exception ex){
            if(eventListener != null){
                eventListener.onMessage(ex.getMessage(), TERROR);
            }
        }
    }

    @Override
    public void pararGestionMinutosRetener(Ticket ticket, boolean dismissProgress){
        try {

            // Also requires the minute-orders switch, unlike the start method. With that switch
            // off, the stop is skipped while marcharOrden still runs the start.
            if(config.getOrdenesConMinutos() && config.getIdImpresionCocina() > 0)
                ticketmodel.pararGestionMinutosRetener(ticket.getHeader().getId().getTableId().getRoomId(),ticket.getHeader().getId().getTableId().getTableNumber(),ticket.getHeader().getId().getClientId());

            if(dismissProgress && eventListener != null){
                eventListener.onDismissProgress();
            }
        }catch(Exception ex){
            if(eventListener != null){
                eventListener.onMessage(ex.getMessage(), TERROR);
            }
        }
    }

    @Override
    public void preMarcharOrden(final Ticket ticket){
        new Thread(new Runnable() {
            public void run() {

                // Records the ticket, stops minute handling, then asks for the next order number.
                // Any value other than 99 or the error value -99 is offered to the listener through
                // onMarcharOrden; those two clear the recorded ticket and dismiss the progress.
                orderTicket = ticket;
                pararGestionMinutosRetener(ticket,false);
                int iOrden = getNextMarcharOrden(ticket);
                if (iOrden != 99 && iOrden != -99 && eventListener != null) {
                    eventListener.onMarcharOrden(iOrden);
                } else {
                    if (eventListener != null){
                        orderTicket = null;
                        eventListener.onDismissProgress();
                    }
                }
            }
        }).start();
    }

    @Override
    public Ticket getOrdenTicket(){
        return orderTicket;
    }

    @Override
    public void reimprimir(){
        // Cleared first, so reintentarNota returns false after any reprint.
        lastImpresion = "";
        if(printerListener == null){
            printerListener = new OnPrinterListener() {
                @Override
                public void onResultTestConnection(int result) {

                }

                @Override
                public void onMessage(String text, TMessage type) {

                }

                @Override
                public void onFinish(boolean success, String Description) {
                    // Removes itself from the device before reporting, so later prints do not
                    // reach this handler.
                    config.getPrinter().getDevice().setOnPrinterListener(null);
                    if (eventListener != null) {
                        if (success) {
                            eventListener.onFinishReimprimir();
                        } else {
                            eventListener.onMessage(Description, TERROR);
                        }
                    }
                }

                @Override
                public void onCardReaded() {

                }

            };
        }
        new Thread(new Runnable() {
            public void run() {

                try {
                    String sPrint = Sellers.reimprimir();
                    // An empty string skips printing altogether; the completion check below still
                    // runs.
                    if (!sPrint.equalsIgnoreCase("")) {
                        // When logo printing is enabled, the device's logo sequence is put in
                        // front of the text.
                        if(config.getPrinter().isIsPrintLogo()){
                            sPrint = config.getPrinter().getDevice().getSeqLogo() + sPrint;
                        }
                        config.getPrinter().getDevice().setOnPrinterListener(printerListener);
                        try {
                            config.getPrinter().getDevice().Print(sPrint, true, config.getLogoEmpresaBase64());
                        } catch (Exception e) {
                            config.getPrinter().getDevice().setOnPrinterListener(null);
                            throw e;
                        } finally {
                            config.getPrinter().getDevice().ClosePrinter();
                        }
                    }

                    // Fires onFinishReimprimir directly when there is no device or it is not one
                    // of the five classes that report through printerListener; those five report
                    // from onFinish instead.
                    if (eventListener != null && (config.getPrinter().getDevice() == null || !(config.getPrinter().getDevice() instanceof ICGPrinterAVPOS || config.getPrinter().getDevice() instanceof ICGPrinterComercia || config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna || config.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008  || config.getPrinter().getDevice() instanceof ICGPrinterExternalApk))) {
                        eventListener.onFinishReimprimir();
                    }
                } catch (Exception ex) {
                    log.writeLog("(ControllerSellerSellection) -> reimprimir() - EXCEPTION... " + ex.getMessage());
                    if (eventListener != null){
                        eventListener.onMessage(ex.getMessage(), TERROR);

                    }
                }
            }
        }).start();
    }

    @Override
    public String getUltimaImpresion(){
        return lastImpresion;
    }

    @Override
    public boolean reintentarNota(){
        // True only when the last note held non-blank text; for example, a note of only spaces
        // gives false.
        return lastImpresion != null && lastImpresion.trim().length() > 0;
    }

}
