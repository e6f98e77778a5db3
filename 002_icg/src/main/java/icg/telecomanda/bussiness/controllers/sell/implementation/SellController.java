/*
 * Runs the ordering screen for one table: it holds the edited ticket through ticketSelectionModel,
 * turns product picks, barcode references and the numeric unit keypad into ticket lines, and
 * merges repeated picks of the same product into one line. Server work (sending orders, subtotal,
 * discounts, customer or rate changes, serving, notes, unit control) runs on new threads, and
 * every outcome reaches the screen through one injected ValueEvent channel per kind of result. The
 * keypad, getNumSelectedProducts, addTicketLine, controlarUnidades and cancelControlUnidades all
 * share units, unitsValue, unitsAdd, ticketBrief, lastProduct and lastLine, so the order in which
 * they run matters. setOnLoaded or reloadTickets must enter a table before anything that calls
 * getTicket.
 */
package icg.telecomanda.bussiness.controllers.sell.implementation;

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
import icg.telecomanda.bussiness.controllers.sell.declaration.ISellController;
import icg.telecomanda.bussiness.entities.AccountPayment;
import icg.telecomanda.bussiness.entities.AccountSubtotal;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.EnlaceHotel;
import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.bussiness.entities.Format;
import icg.telecomanda.bussiness.entities.ImpresionNota;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.entities.LineControlUnidades;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.ProductAddLinea;
import icg.telecomanda.bussiness.entities.References;
import icg.telecomanda.bussiness.entities.SaleRate;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketBrief;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLineModifier;
import icg.telecomanda.bussiness.entities.TicketLinePath;
import icg.telecomanda.bussiness.entities.TicketModifierSlice;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.Turn;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.ICustomerModel;
import icg.telecomanda.bussiness.model.interfaces.IEnlaceHotelModel;
import icg.telecomanda.bussiness.model.interfaces.IFavoritesModel;
import icg.telecomanda.bussiness.model.interfaces.IFormatsModel;
import icg.telecomanda.bussiness.model.interfaces.IModifiersModel;
import icg.telecomanda.bussiness.model.interfaces.IProductModel;
import icg.telecomanda.bussiness.model.interfaces.IReferencesModel;
import icg.telecomanda.bussiness.model.interfaces.IRoomModel;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.model.interfaces.ITableDefaultsModel;
import icg.telecomanda.bussiness.model.interfaces.ITicketSelectionModel;
import icg.telecomanda.bussiness.model.interfaces.ITicketsModel;
import icg.telecomanda.bussiness.model.interfaces.ITurnsModel;
import icg.telecomanda.bussiness.model.interfaces.IUtilsModel;
import icg.telecomanda.bussiness.model.interfaces.IValidateTicketOperations;
import icg.telecomanda.bussiness.types.EControlUnidadesType;
import icg.telecomanda.bussiness.types.ESellType;
import icg.telecomanda.bussiness.webservice.interfaces.IControlUnidadesWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import icg.telecomanda.messages.Messages;

import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class SellController implements ISellController {

    /**
     * Limit on typed characters without a decimal separator; once a separator sits past index 0
     * the keypad allows two more, so "-123", "1234,5" and "1,2345" are the longest entries.
     */
    private static final int MAX_UNITS_LENGTH = 4;
    /**
     * Used only to find the locale's decimal separator in setOnLoaded: formatting 1.1 gives "1.1"
     * or "1,1", and the character at index 1 is the separator.
     */
    private static final DecimalFormat format = new DecimalFormat("0.0#");

    protected static final String ComprobarStockArticulo = null;

    /**
     * Each ValueEvent below is a listener channel: an add method registers on it and a fire method
     * notifies it. Many are fired from the worker threads this class starts, not from the caller's
     * thread.
     */
    @Inject protected TelecomandaConfig config;
    @Inject private ISourceCurrency monedas;
    @Inject private ValueEvent<Void> minutaSended;
    @Inject private ValueEvent<Boolean> operationFinishEvent;
    @Inject private ValueEvent<String> errorSellEvent;
    @Inject private ValueEvent<String> errorSellEventInit;
    @Inject private ValueEvent<String> warningSellEvent;
    @Inject private ValueEvent<Void> requestDesignEvent;
    @Inject private ValueEvent<String> printBaxiEvent;
    @Inject private ValueEvent<PrintDesign> askClientEvent;
    @Inject private ValueEvent<TicketLine> askFreePrice;
    @Inject private ValueEvent<TicketLine> askWeight;
    @Inject private ValueEvent<TicketLine> requestComment;
    @Inject private ValueEvent<Void> searchProductEvent;
    @Inject private ValueEvent<Void> subtotalFinishEvent;
    @Inject private ValueEvent<Integer> changeClientFinishEvent;
    @Inject private ValueEvent<Boolean> changeIdRateFinisEvent;
    @Inject private ValueEvent<Void> changeLoyaltyCardFinisEvent;
    @Inject private ValueEvent<Void> aplicarCuponesFinishEvent;
    @Inject private ValueEvent<Void> orderServerFinishEvent;
    @Inject private ValueEvent<Void> setFinishEvent;
    @Inject private ValueEvent<AccountSubtotal> accountPayments;
    @Inject private ValueEvent<InfoHabSihot> enlaceRegimenHotel;
    @Inject private ValueEvent<Boolean> regimenHotel;
    @Inject private ValueEvent<Integer> regimenHotelFormaPago;
    @Inject private ValueEvent<Void> clearSelectorMinutaEvent;
    @Inject private ValueEvent<Void> timeoutActivity;
    @Inject private ValueEvent<ImpresionNota> reintentarImpresion;
    @Inject private ValueEvent<Void> inventBeforeFirstSellEvent;
    @Inject private ValueEvent<Void> finishAddLine;
    @Inject private ValueEvent<TicketLine> onControlUnidades;
    @Inject private ValueEvent<String> onShowProgress;
    @Inject private ValueEvent<TicketLine> onControlUnidadesFinish;
    @Inject private ValueEvent<String> showTableLocked;
    @Inject private ValueEvent<Boolean> mostrarProgresoEvent;
    @Inject private ValueEvent<Boolean> articuloConAvisoEvent;
    @Inject private ValueEvent<ProductAddLinea> venderArticuloSinImpuestoEvent;
    @Inject private ValueEvent<checkNextModifier> checkForNextStep;
    @Inject private ValueEvent<Exception> reloadTicket;
    @Inject private ValueEvent<Product> selectionProductEvent;
    @Inject private ValueEvent<ProductAddLinea> ComprobarStockArticuloEvent;

    @Inject private ICustomerModel customerModel;
    @Inject private IFavoritesModel favoritesModel;
    @Inject private IModifiersModel modifiers;
    @Inject private IProductModel productModel;
    @Inject private IReferencesModel references;
    @Inject private IProductModel productsReferences;
    @Inject protected ITicketSelectionModel ticketSelectionModel;
    @Inject private ITableDefaultsModel tableDefaults;
    @Inject private ITotalWebService totalWS;
    @Inject protected ITicketWebService EnvioTicket;
    @Inject private ITicketsModel ticketsModel;
    @Inject private IUtilsModel utilsModel;
    @Inject private IRoomModel roomModel;
    @Inject private ITurnsModel turnsModel;
    @Inject private IValidateTicketOperations validateoperations;
    @Inject private LogRegister log;
    @Inject private IEnlaceHotelModel enlaceHotel;
    @Inject private ISelectedSellerModel selectedSeller;
    @Inject private IControlUnidadesWebService controlUnidadesWS;

    @Inject private IFormatsModel formatModel;

    /**
     * Favorite whose products are listed; updateProducts and getProducts read it and do nothing
     * useful while it is null.
     */
    protected Favorite selectedFavorite = null;
    /**
     * Summary of the line being keyed or last added, pushed to listeners by
     * fireUpdatedTicketBrief; it is null after setOnLoaded and after updateTicketBrief finds no
     * lines.
     */
    private TicketBrief ticketBrief = new TicketBrief();
    /**
     * True while the keypad is building a quantity for the next product; the first keypad key sets
     * it, and getNumSelectedProducts, updateTicketBrief and deleteUnitsViewer clear it.
     */
    private boolean currentLineBeeingEdited = false;
    /**
     * Product of the last added or summarized line; getNumSelectedProducts compares the next
     * product against it to decide whether to merge into the previous line.
     */
    private Product lastProduct = null;
    /**
     * Raw keypad text such as "-2" or "1,5", using decimalCharacter as the separator.
     */
    private String units = "";
    /**
     * Numeric quantity taken from the keypad or built up while merging; a lone minus becomes -1,
     * and 0 means no quantity is pending.
     */
    private double unitsValue = 0;

    private char decimalCharacter;
    private boolean ActualSubtotalN = false;
    /**
     * Number of products in the selected favorite for the current filter; it is null until
     * updateProducts has counted them.
     */
    private Integer selectedItemsCount = null;
    private boolean loadingProducts = false;
    /**
     * Runnable from setOnLoaded kept for updateProducts, which runs it once and then clears it.
     */
    private Runnable onLoaded = null;
    private List<Favorite> favorites = new ArrayList<>();
    private boolean doingSelectProduct = false;

    private boolean unitsSelected = false;
    /**
     * Total without tip and charges, cached by getTotalSinDto and read by changeMotivoDto to turn
     * a fixed amount into a percentage.
     */
    private Amount total = null;
    private boolean selectionEvent = false;

    @Override
    public void setOnLoaded(TableId tableId, String docSerie, final Runnable onLoaded) {
        // Loading is asynchronous: the listener gets null on success or the loading error, and
        // only then is the per-table keypad state reset.
        ticketSelectionModel.enterTable(tableId, docSerie, new IOnValueEventListener<Exception>() {
            @Override
            public void onEvent(Exception error) {
                try {
                    if (error == null) {
                        ticketBrief = null;
                        selectedFavorite = null;
                        currentLineBeeingEdited = false;
                        lastProduct = null;
                        units = "";
                        unitsValue = 0;
                        // Clears any fixed order number kept from the previous table, so
                        // addTicketLine stops stamping it on new lines.
                        setOrdenFijado(0);

                        decimalCharacter = format.format(1.1f).charAt(1);
                        // The caller's runnable runs here once the table is loaded; it is also
                        // stored at the end of this method, so the first updateProducts call with
                        // a selected favorite runs it once more.
                        onLoaded.run();
                    } else {
                        // Load failures go to the init error channel rather than the general sale
                        // error channel, so the screen can tell that entering the table failed.
                        SellController.this.fireErrorSellEventInit(error.getMessage());
                    }
                } catch (Exception ex) {
                    SellController.this.log.writeLog("(SellController) -> setOnLoaded() - EXCEPTION... " + ex.getMessage());
                    ex.printStackTrace();
                    SellController.this.fireErrorSellEventInit(ex.getMessage());
                }
            }
        });
        // Assigned after enterTable is called, so a callback that completes first still finds this
        // field set by the time updateProducts runs.
        this.onLoaded = onLoaded;
    }

    @Override
    public List<Favorite> getFavorites() {
        return favorites;
    }

    @Override
    public void selectFavorite(Favorite favorite) {
        if (loadingProducts) {
            return;
        }
        if (favorite != this.selectedFavorite) {
            this.selectedFavorite = favorite;
            selectedItemsCount = null;
            updateProducts("");
            fireOnTimeoutActivity();
        }
    }

    @Override
    public void loadFavorites(Runnable onLoaded) {
        try {
            // On a connection error the favorites list is left as it was and onLoaded is not run,
            // so the caller gets no completion signal.
            favorites = favoritesModel.loadFavorites(true, -1);
            onLoaded.run();
        } catch (ConnectionException e) {
            SellController.this.log.writeLog("(SellController) -> loadFavorites() - EXCEPTION... " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void sendMinutaAsync() {
        // Sends every ticket of the table in the background; the sendingMinuta flag makes a second
        // call return without doing anything while one is running.
        new Thread(new Runnable() {
            @Override
            public void run() {

                synchronized (SellController.this) {
                    if (sendingMinuta) {
                        return;
                    }
                    sendingMinuta = true;
                }

                try {
                    //Primero regularizamos el control de unidades por si hay alguna línea pendiente de regularizar si falla la conexión
                    regularizarControlUnidades();

                    TicketsCollection tickets = tickets();
                    for (Ticket ticket : tickets) {
                        // A ticket goes to the server only when it has unsent lines or queued
                        // deletions; otherwise it can only be marked as received.
                        if (ticket.getNumLineasNoEnviadas() > 0 || ticket.getLineasToDelete().size() > 0) {
                            EnvioTicket.sendTicket(ticket);
                        } else {
                            if (config.isCheckTablesStatus()) {
                                EnvioTicket.checkAsReceived(ticket);
                            }
                            // Starts the kitchen timing for tickets with nothing new, unless a
                            // split is in progress; room and table come from the current ticket
                            // and the client id from the looped ticket.
                            if (!fraccionando && config.getOrdenesConMinutos() && config.getIdImpresionCocina() > 0) {
                                EnvioTicket.iniciarGestionMinutosRetener(getTicket().getId().getTableId().getRoomId(), getTicket().getId().getTableId().getTableNumber(),
                                        ticket.getHeader().getId().getClientId());
                            }
                        }
                    }
                    // Fired only after every ticket in the collection was processed without an
                    // exception.
                    fireOnMinutaSended(null);
                } catch (SocketTimeoutException ste) {
                    SellController.this.log.writeLog("(SellController) -> sendMinutaAsync() - EXCEPTION(1)... " + ste.getMessage());
                    // A socket timeout gets the fixed front-server error text instead of the
                    // exception message.
                    fireErrorSellEvent(Messages.messages.getString("FrontRestError"));
                } catch (Exception e) {

                    SellController.this.log.writeLog("(SellController) -> sendMinutaAsync() - EXCEPTION(2)... " + e.getMessage());
                    e.printStackTrace();
                    String noFrontMessage = String.format(Messages.messages.getString("NoConexionFront"), config.getServer().getUrl(), config.getServer().getPort());
                    // When the exception message contains the formatted "no connection" text for
                    // the configured URL and port, only that text is reported; otherwise the raw
                    // message is.
                    if (e.getMessage() != null && e.getMessage().contains(noFrontMessage)) {
                        fireErrorSellEvent(noFrontMessage);
                    } else {
                        fireErrorSellEvent(e.getMessage());
                    }
                } finally {
                    // Cleared in finally so a failed send does not block later sends.
                    sendingMinuta = false;
                }
            }
        }).start();
    }

    @Override
    public boolean sendMinuta() {
        try {
            TicketsCollection tickets = tickets();
            for (Ticket ticket : tickets) {
                if (ticket.getNumLineasNoEnviadas() > 0 || ticket.getLineasToDelete().size() > 0) {
                    EnvioTicket.sendTicket(ticket);
                } else if (config.isCheckTablesStatus()) {
                    EnvioTicket.checkAsReceived(ticket);
                }
            }

            return true;
        } catch (Exception e) {
            SellController.this.log.writeLog("(SellController) -> sendMinuta() - EXCEPTION... " + e.getMessage());
            fireErrorSellEvent(e.getMessage());
        }

        return false;
    }

    @Override
    public void updateProducts(String filter) {
        try {
            final Favorite selectedFavorite = this.selectedFavorite;
            if (selectedFavorite != null) {
                // Counts only; pages of products are fetched later through getProducts with the
                // same favorite and filter.
                selectedItemsCount = favoritesModel.countFavoriteProducts(selectedFavorite, true, filter);
                final Runnable onLoaded = this.onLoaded;
                // The stored runnable from setOnLoaded is consumed here exactly once: it is
                // cleared before it runs, so a reentrant call does not run it again.
                if (onLoaded != null) {
                    this.onLoaded = null;
                    onLoaded.run();
                }
            }
        } catch (Exception e) {
            SellController.this.log.writeLog("(SellController) -> updateProducts() - EXCEPTION... " + e.getMessage());
            e.printStackTrace();
            fireErrorSellEvent(e.getMessage());
        }
    }

    @Override
    public String getCustomerName(int clientId) {
        try {
            // Returns an empty string on any failure, so callers cannot tell a failed lookup from
            // a customer with an empty name.
            return customerModel.getCustomerName(clientId);
        } catch (Exception e) {
            SellController.this.log.writeLog("(SellController) -> GetCustomerName() - EXCEPTION... " + e.getMessage());
            return "";
        }
    }

    @Override
    public boolean hasToAskExtraParameters() {
        // Customer or guests are asked for only while the ticket has no lines; once something is
        // ordered the prompt is skipped.
        return (hasToAskForCustomer() || hasToAskForGuests()) && getTicket().getLineas().isEmpty();
    }

    @Override
    public boolean hasToAskForCustomer() {
        return config.getTerminalTypeSettings().isAskCustomerWhenOpenTable();
    }

    @Override
    public boolean hasToAskForGuests() {
        if (!config.getTerminalTypeSettings().isAskGuestsWhenOpenTable()) {
            return false;
        }
        // With the tables-only setting, guests are asked for only when the room model reports the
        // table type as MESA; a connection error is logged and counts as no.
        if (config.getTerminalTypeSettings().isAskGuestOnlyOnTables()) {
            try {

                return roomModel.getTableType(getTicket().getId().getTableId().getTableNumber()) == ESellType.MESA;
            } catch (ConnectionException e) {
                SellController.this.log.writeLog("(SellController) -> hastoAskForGuests() - EXCEPTION... " + e.getMessage());
                e.printStackTrace();
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setGuests(int guests) {
        getTicket().getHeader().setGuests(guests);
    }

    @Override
    public int getGuests() {
        return getTicket().getHeader().getGuests();
    }

    @Override
    public void sendGuestsAsync(final int numComensales) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The local guest count changes only after the server accepts it, so a failed
                    // send leaves the header as it was.
                    EnvioTicket.sendTicketGuests(getTicket().getId().getTableId().getRoomId(), getTicket().getId().getTableId().getTableNumber(),
                            getTicket().getId().getClientId(), numComensales);

                    setGuests(numComensales);
                    fireOnOperationFinishEvent(null);
                } catch (SocketTimeoutException ste) {
                    fireErrorSellEvent(Messages.messages.getString("FrontRestError"));
                } catch (Exception e) {

                    e.printStackTrace();
                    String noFrontMessage = String.format(Messages.messages.getString("NoConexionFront"), config.getServer().getUrl(), config.getServer().getPort());
                    SellController.this.log.writeLog("(SellController) -> sendGuestAsync() - EXCEPTION... " + e.getMessage());
                    if (e.getMessage() != null && e.getMessage().contains(noFrontMessage)) {
                        fireErrorSellEvent(noFrontMessage);
                    } else {
                        fireErrorSellEvent(e.getMessage());
                    }

                }
            }
        }).start();
    }

    /**
     * Channel for initTicket results; listeners get the default lines and whether this is the
     * first entry.
     */
    @Inject private ValueEvent<DataInitTicket> dataInitTicket;

    @Override
    public void addOnInitTicketEvent(IOnValueEventListener<DataInitTicket> listener) {
        dataInitTicket.addListener(listener);
    }

    public void removeOnInitTicketEvent(IOnValueEventListener<DataInitTicket> listener) {
        dataInitTicket.removeListener(listener);
    }

    protected void fireInitTicketEvent(DataInitTicket data) {
        dataInitTicket.fireEvent(data);
    }

    /**
     * Payload of the init-ticket event; defaults is null when the ticket already had lines and no
     * default lines were loaded.
     */
    public class DataInitTicket {
        public List<TicketLine> defaults;
        public boolean isFirstTime;

        public DataInitTicket(List<TicketLine> defaults, boolean isFirstTime) {
            this.defaults = defaults;
            this.isFirstTime = isFirstTime;
        }
    }

    @Override
    public void initTicket(final boolean isFirstTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataInitTicket data;
                    // Default lines and the service charge are loaded only for an empty ticket; a
                    // ticket that already has lines reports no defaults.
                    if (getTicket().getLineas().isEmpty()) {
                        fireMostrarProgreso(true);

                        List<TicketLine> defaults = tableDefaults.getTableDefaultTickets(getTicket().getId().getTableId().getRoomId(),
                                getTicket().getId().getTableId().getTableNumber(), getTicket().getHeader().getGuests());

                        // The server returns the table's service charge, and the header stores it
                        // as a negative discount; for example a charge of 10 gives a discount of
                        // -10.
                        final double cargoServicio = EnvioTicket.loadDefaultSettingsTable(getTicket());

                        data = new DataInitTicket(defaults, isFirstTime);
                        getTicket().getHeader().setDto(-cargoServicio);

                        // With a per-article service charge the amount goes to a separate header
                        // field and the discount is reset to 0.
                        if (config.getTerminalTypeSettings().isCargoServicioArticulo()){
                            getTicket().getHeader().setCargoServArt(cargoServicio);
                            getTicket().getHeader().setDto(0);
                        }

                        // When the service-charge setting is on, the negative discount is dropped
                        // in any case, overriding the value set above.
                        if(config.getTerminalTypeSettings().isUsarCargoServicio()){
                            getTicket().getHeader().setDto(0);
                        }
                    } else {
                        data = new DataInitTicket(null, isFirstTime);
                    }
                    fireInitTicketEvent(data);
                } catch (Exception e) {
                    SellController.this.log.writeLog("(SellController) -> initTicket() - EXCEPTION... " + e.getMessage());
                    fireErrorSellEvent(e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public Integer getProductsCount() {
        // Null until updateProducts has counted the selected favorite's products.
        return selectedItemsCount;
    }

    @Override
    public final Favorite getSelectedFavorite() {
        return selectedFavorite;
    }

    @Override
    public TicketBrief getCurrentTicketBrief() {
        return ticketBrief;
    }

    public boolean isCurrentLineBeeingEdited() {
        return currentLineBeeingEdited;
    }

    @Override
    public void addOnMinutaSended(IOnValueEventListener<Void> listener) {
        minutaSended.addListener(listener);
    }

    protected void fireOnMinutaSended(Void param) {
        minutaSended.fireEvent(param);
    }

    @Inject private ValueEvent<TicketBrief> updatedTicketBriefEvent;

    @Override
    public void addOnUpdatedTicketBriefListener(IOnValueEventListener<TicketBrief> listener) {
        updatedTicketBriefEvent.addListener(listener);
    }

    public void removeOnUpdatedTicketBriefListener(IOnValueEventListener<TicketBrief> listener) {
        updatedTicketBriefEvent.removeListener(listener);
    }

    protected void fireUpdatedTicketBrief() {
        updatedTicketBriefEvent.fireEvent(ticketBrief);
    }

    @Override
    public void addOnErrorSellEvent(IOnValueEventListener<String> listener) {
        errorSellEvent.addListener(listener);
    }

    public void removeOnErrorSellEvent(IOnValueEventListener<String> listener) {
        errorSellEvent.removeListener(listener);
    }

    protected void fireErrorSellEvent(String message) {
        errorSellEvent.fireEvent(message);
    }

    @Override
    public void addOnWarningSellEvent(IOnValueEventListener<String> listener) {
        warningSellEvent.addListener(listener);
    }

    public void removeOnWarningSellEvent(IOnValueEventListener<String> listener) {
        warningSellEvent.removeListener(listener);
    }

    protected void fireWarningSellEvent(String message) {
        warningSellEvent.fireEvent(message);
    }

    @Override
    public void addOnErrorSellEventInit(IOnValueEventListener<String> listener) {
        errorSellEventInit.addListener(listener);
    }

    public void removeOnErrorSellEventInit(IOnValueEventListener<String> listener) {
        errorSellEventInit.removeListener(listener);
    }

    protected void fireErrorSellEventInit(String message) {
        errorSellEventInit.fireEvent(message);
    }

    @Override
    public void addOnRequestDesignListener(IOnValueEventListener<Void> listener) {
        requestDesignEvent.addListener(listener);
    }

    protected void fireOnrequestDesignEvent(Void param) {
        requestDesignEvent.fireEvent(param);
    }

    @Override
    public void addOnSubtotalFinishEventListener(IOnValueEventListener<Void> listener) {
        subtotalFinishEvent.addListener(listener);
    }

    protected void fireOnSubtotalFinishEvent(Void param) {
        subtotalFinishEvent.fireEvent(param);
    }

    @Override
    public void addOnPrintBaxi(IOnValueEventListener<String> listener) {
        printBaxiEvent.addListener(listener);
    }

    protected void fireOnPrintBaxi(String param) {
        printBaxiEvent.fireEvent(param);
    }

    @Override
    public void addOnChangeClientFinishEventListener(IOnValueEventListener<Integer> listener) {
        changeClientFinishEvent.addListener(listener);
    }

    protected void fireOnChangeClientFinishEvent(Integer param) {
        changeClientFinishEvent.fireEvent(param);
    }

    @Override
    public void addOnAskClientEventListener(IOnValueEventListener<PrintDesign> listener) {
        askClientEvent.addListener(listener);
    }

    protected void fireOnAskClientEvent(PrintDesign print) {
        askClientEvent.fireEvent(print);
    }

    @Override
    public void addOnOperationFinishEvent(IOnValueEventListener<Boolean> listener) {
        operationFinishEvent.addListener(listener);
    }

    protected void fireOnOperationFinishEvent(Boolean param) {
        operationFinishEvent.fireEvent(param);
    }

    @Override
    public void addOnAskFreePriceEventListener(IOnValueEventListener<TicketLine> listener) {
        askFreePrice.addListener(listener);
    }

    protected void fireOnAskFreePriceEvent(TicketLine param) {
        askFreePrice.fireEvent(param);
    }

    @Override
    public void addOnAskWeightEventListener(IOnValueEventListener<TicketLine> listener) {
        askWeight.addListener(listener);
    }

    protected void fireOnAskWeightEvent(TicketLine param) {
        askWeight.fireEvent(param);
    }

    @Override
    public void addOnSearchProductEventListener(IOnValueEventListener<Void> listener) {
        searchProductEvent.addListener(listener);
    }

    protected void fireOnSearchProductEvent(Void param) {
        searchProductEvent.fireEvent(param);
    }

    @Override
    public void addOnChangeIdRateFinisEventListener(IOnValueEventListener<Boolean> listener) {
        changeIdRateFinisEvent.addListener(listener);
    }

    protected void fireOnChangeIdRateFinisEvent(boolean result) {
        changeIdRateFinisEvent.fireEvent(result);
    }

    @Override
    public void addOnChangeLoyaltyCardFinisEventListener(IOnValueEventListener<Void> listener) {
        changeLoyaltyCardFinisEvent.addListener(listener);
    }

    protected void fireOnChangeLoyaltyCardFinisEvent() {
        changeLoyaltyCardFinisEvent.fireEvent(null);
    }

    @Override
    public void addOnAplicarCuponesFinishEventListener(IOnValueEventListener<Void> listener) {
        aplicarCuponesFinishEvent.addListener(listener);
    }

    protected void fireAplicarCuponesFinishEvent() {
        aplicarCuponesFinishEvent.fireEvent(null);
    }

    @Override
    public void addOnOrderServerFinishEventListener(IOnValueEventListener<Void> listener) {
        orderServerFinishEvent.addListener(listener);
    }

    protected void fireOrderServerFinishEvent() {
        orderServerFinishEvent.fireEvent(null);
    }

    @Override
    public void addOnFinishEventListener(IOnValueEventListener<Void> listener) {
        setFinishEvent.addListener(listener);
    }

    protected void fireFinishEvent() {
        setFinishEvent.fireEvent(null);
    }

    @Override
    public void addOnRegimenHotel(IOnValueEventListener<Boolean> listener) {
        regimenHotel.addListener(listener);
    }

    protected void fireRegimenHotel(boolean infoHab) {
        regimenHotel.fireEvent(infoHab);
    }

    @Override
    public void addOnRegimenHotelFormaPago(IOnValueEventListener<Integer> listener) {
        regimenHotelFormaPago.addListener(listener);
    }

    public void fireRegimenHotelFormaPago(Integer idFP) {
        regimenHotelFormaPago.fireEvent(idFP);
    }

    @Override
    public void addOnEnlaceRegimenHotel(IOnValueEventListener<InfoHabSihot> listener) {
        enlaceRegimenHotel.addListener(listener);
    }

    public void fireEnlaceRegimenHotel(InfoHabSihot infoHabSihot) {
        enlaceRegimenHotel.fireEvent(infoHabSihot);
    }

    @Override
    public void addOncheckForNextStepEvent(IOnValueEventListener<checkNextModifier> listener) {
        checkForNextStep.addListener(listener);
    }

    public void removeOncheckForNextStepEvent(IOnValueEventListener<checkNextModifier> listener) {
        checkForNextStep.removeListener(listener);
    }

    protected void firecheckForNextStepEvent(checkNextModifier param) {
        checkForNextStep.fireEvent(param);
    }

    public class checkNextModifier {
        public TicketLinePath path;
        public TicketLine line;
        public boolean resetUnits;

        public checkNextModifier(TicketLinePath path, TicketLine line, boolean resetUnits) {
            this.path = path;
            this.line = line;
            this.resetUnits = resetUnits;
        }
    }

    @Override
    public void addOnSelectAccountPayments(IOnValueEventListener<AccountSubtotal> listener) {
        accountPayments.addListener(listener);
    }

    public void removeOnSelectAccountPayments(IOnValueEventListener<AccountSubtotal> listener) {
        accountPayments.removeListener(listener);
    }

    protected void fireOnSelectAccountPayments(AccountSubtotal param) {
        accountPayments.fireEvent(param);
    }

    @Override
    public void addOnRequestCommentEventListener(IOnValueEventListener<TicketLine> listener) {
        requestComment.addListener(listener);
    }

    public void removeOnRequestCommentListener(IOnValueEventListener<TicketLine> listener) {
        requestComment.removeListener(listener);
    }

    public void fireOnRequestComment(TicketLine line) {
        requestComment.fireEvent(line);
    }

    @Override
    public void addOnFinishAddLine(IOnValueEventListener<Void> listener) {
        finishAddLine.addListener(listener);
    }

    public void removeOnFinishAddLine(IOnValueEventListener<Void> listener) {
        finishAddLine.removeListener(listener);
    }

    public void fireOnFinishAddLine() {
        finishAddLine.fireEvent(null);
    }

    @Override
    public void addOnControlarUnidadesEventListener(IOnValueEventListener<TicketLine> listener) {
        onControlUnidades.addListener(listener);
    }

    public void fireOnControlarUnidades(TicketLine line) {
        onControlUnidades.fireEvent(line);
    }

    @Override
    public void addOnControlUnidadesFinishEventListener(IOnValueEventListener<TicketLine> listener) {
        onControlUnidadesFinish.addListener(listener);
    }

    public void fireOnControlUnidadesFinish(TicketLine line) {
        onControlUnidadesFinish.fireEvent(line);
    }

    @Override
    public void addOnShowProgressEventListener(IOnValueEventListener<String> listener) {
        onShowProgress.addListener(listener);
    }

    public void fireOnShowProgress(String message) {
        onShowProgress.fireEvent(message);
    }

    /**
     * Returns null for an empty ticket; every other use of the last line in this class checks the
     * size first.
     */
    private TicketLine getLastLine() {
        if (getTicket().getLineas().size() < 1) {
            return null;
        } else {
            return getTicket().getLineas().get(getTicket().getLineas().size() - 1);
        }
    }

    private void updateLine() {
        // Rebuilds the brief from the last line, or from null on an empty ticket, and notifies
        // listeners.
        ticketBrief = new TicketBrief(getLastLine());

        fireUpdatedTicketBrief();
    }

    /**
     * Returns the quantity for the next line of newProduct and may remove the previous line so its
     * units can be merged into the new one; getLineTicketFromProduct calls it before building the
     * line. While keying, an empty entry counts as 1 and a lone minus as -1; for products that
     * must be sold in whole units a fraction is cut toward zero and a result of 0 becomes 1 or -1,
     * so 2.5 gives 2, 0.5 gives 1 and -0.5 gives -1, with a warning.
     */
    @Override
    public final double getNumSelectedProducts(Product newProduct) {
        double selectedUnits = 1;

        if (currentLineBeeingEdited) {
            if (this.units.length() == 0) {
                ticketBrief.setUnits(1);
            } else if (this.units.length() == 1 && this.units.charAt(0) == '-') {
                ticketBrief.setUnits(-1);
            }

            // unitsAdd keeps the keyed amount before merging, so controlarUnidades can be told the
            // change rather than the new total.
            unitsAdd = ticketBrief.getUnits();

            if (newProduct.isForzarUdsEnterasVenta() && Math.floor(ticketBrief.getUnits()) != ticketBrief.getUnits()) {
                int nUnidades = (int) ticketBrief.getUnits();
                if (nUnidades == 0) {
                    ticketBrief.setUnits(ticketBrief.getUnits() >= 0 ? 1 : -1);
                } else {
                    ticketBrief.setUnits(nUnidades);
                }
                unitsValue = ticketBrief.getUnits();
                fireWarningSellEvent(Messages.messages.getString("TruncArticUdsEnteras"));
            }
        }

        // Print position from the header, 0 when none is set; a merge needs the last line to have
        // the same position.
        int nPosicion = 0;
        if (getPosicionImpresion() != 0) {
            nPosicion = getPosicionImpresion();
        }

        // Merge only when the new product equals lastProduct and the last line has no getAbonoDe
        // reference, is not complex, has no comments, no modifiers, the same print position, is
        // unsent and not sold by weight, and the product has no free price.
        if (lastProduct != null &&
                lastProduct.getProductId() == newProduct.getProductId() &&
                (lastProduct.getProductId() != newProduct.getProductId() ||
                        getTicket().getLineas().isEmpty() ||
                        getTicket().getLineas().get(getTicket().getLineas().size() - 1).getAbonoDe() == null) &&
                !lastProduct.isComplex() && (getTicket().getLineas().size() != 0 &&
                ((lastProduct == null ||
                        lastProduct.getProductId() != newProduct.getProductId() ||
                        !lastProduct.hasModifiersNoAuto()) &&
                        getTicket().getLineas().get(getTicket().getLineas().size() - 1).getComentarios().size() <= 0 &&
                        !newProduct.getFreePrice() &&
                        (lastProduct == null ||
                                lastProduct.getProductId() != newProduct.getProductId() ||
                                getLastLine().getModifiers().size() <= 0) &&
                        (lastProduct == null ||
                                !lastProduct.hasModifiersNoAuto() ||
                                lastProduct.getProductId() != newProduct.getProductId() ||
                                getLastLine().getModifiers().size() <= 0) &&
                        nPosicion == getLastLine().getPosicionImpresion() &&
                        !getLastLine().getEnviada() &&
                        !getLastLine().getProduct().isByWeight()))) {

            // Not keying and no pending quantity: start from the last line's units, so the merged
            // line equals those plus one.
            if (unitsValue == 0) {
                if (!currentLineBeeingEdited) {
                    unitsValue = getLastLine().getUnits();
                    unitsAdd = 0;
                }
            }

            if (currentLineBeeingEdited) {
                double lastLineUnits = getLastLine().getUnits() == 0 ? ticketBrief.getUnits() : getLastLine().getUnits();
                unitsValue += lastLineUnits;
            } else {
                unitsAdd = 1;
                unitsValue += 1;
            }

            // The removed line is kept in lastLine so cancelControlUnidades can restore its
            // quantity if the server rejects the merged amount.
            lastLine = getTicket().getLineas().get(getTicket().getLineas().size() - 1);
            deleteLastLine(false, false);
            selectedUnits = unitsValue;
        } else {
            // No merge: the keypad text is cleared and a fresh brief is started; without a keyed
            // quantity the result stays 1.
            units = "";
            if (currentLineBeeingEdited) {
                unitsAdd = ticketBrief.getUnits();
                unitsValue = ticketBrief.getUnits();
                selectedUnits = unitsValue;
            } else {
                unitsAdd = 1;
                unitsValue = 1;
            }
            ticketBrief = new TicketBrief();
        }

        if (currentLineBeeingEdited) {
            currentLineBeeingEdited = false;
        }
        // Remembered so the next pick of the same product can merge into the line built from this
        // call.
        lastProduct = newProduct;
        return selectedUnits;
    }

    @Override
    public final void notifyUnitKeyPressed(char charKey) {

        // A backspace with no entry in progress is ignored instead of starting an empty entry.
        if (!currentLineBeeingEdited && charKey == '\t') {
            return;
        }

        // The first key of a new entry clears the previous text and value and starts a new brief.
        if (!currentLineBeeingEdited || this.ticketBrief == null) {
            currentLineBeeingEdited = true;
            units = "";
            unitsValue = 0;
            ticketBrief = new TicketBrief();
        }

        switch (charKey) {
            // Tab is the backspace key here; deleteUnitsViewer sends character 9 to erase the
            // entry.
            case '\t': //BackSpace
                if (units.length() == 0) return;
                units = units.substring(0, units.length() - 1);
                break;
            case '\r': //Enter
                return;
            case 0x0F: //Búsqueda artículo
                fireOnSearchProductEvent(null);
                return;
            case '0':
                // Zero follows the same length limit as the other digits: four characters, or six
                // once a separator sits past index 0.
                if (units.indexOf(decimalCharacter) > 0) {
                    if (units.length() >= MAX_UNITS_LENGTH + 2) return;
                } else {
                    if (units.length() >= MAX_UNITS_LENGTH) return;
                }
                units += charKey;
                break;
            case '.':
                // Only one separator is allowed, and none right after a lone minus.
                if (units.indexOf(decimalCharacter) > -1 || (units.length() == 1 && units.charAt(0) == '-'))
                    return;

                units += decimalCharacter;
                break;
            case '-':
                // A negative quantity needs the seller's OpcAbonar menu access, and the minus must
                // be the first character.
                if (!selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(Seller.TOpcionesVendedor.OpcAbonar))
                    return;
                if (units.length() > 0) return;
                units = "-";
                break;
            default:
                if (units.indexOf(decimalCharacter) > 0) {
                    if (units.length() >= MAX_UNITS_LENGTH + 2) return;
                } else {
                    if (units.length() >= MAX_UNITS_LENGTH) return;
                }
                units += charKey;
                break;
        }

        if (units.length() == 0) {
            ticketBrief.setUnits(0);
            ticketBrief.setUnitsStr("");
        } else if (units.length() == 1 && units.charAt(0) == '-') {
            // A lone minus is stored as Integer.MIN_VALUE in the brief so the display can tell it
            // apart from -1; unitsValue turns it into -1 just below.
            ticketBrief.setUnits(Integer.MIN_VALUE);
            ticketBrief.setUnitsStr(units);
        } else if (units.indexOf(decimalCharacter) > -1) {
            // Only the separator was typed: the brief shows it with 0 units and returns early,
            // leaving unitsValue as it was.
            if (units.length() == 1) {
                //Solo se ha introducido el separador decimal: las unidades quedan a cero.
                ticketBrief.setUnits(0);
                ticketBrief.setUnitsStr(units);
                fireUpdatedTicketBrief();
                return;
            }
            // Commas become points so parseDouble accepts either locale; for example "2,5" gives
            // 2.5.
            String szUnits = units.replace(",", ".");
            ticketBrief.setUnits(Double.parseDouble(szUnits));
            ticketBrief.setUnitsStr(units);
        } else {
            ticketBrief.setUnits(Double.parseDouble(units));
            ticketBrief.setUnitsStr(units);
        }

        unitsValue = ticketBrief.getUnits();
        if (unitsValue == Integer.MIN_VALUE) {
            unitsValue = -1;
        }

        fireUpdatedTicketBrief();
    }

    @Override
    public void addTicketLine(TicketLine ticketLine, final boolean doEvent, boolean edit,
                              boolean reseUnits, final boolean addComment, final boolean finishAddLine, final boolean checkControlUnidades) {

        fireOnTimeoutActivity();
        fireClearSelectorMinuta(null);
        doingSelectProduct = true;
        if (reseUnits) {
            resetUnits();
        }

        // A non-zero fixed order or header print position overrides the line's own value.
        if (getOrdenFijado() != 0) {
            ticketLine.setOrden(getOrdenFijado());
        }

        if (getPosicionImpresion() != 0) {
            ticketLine.setPosicionImpresion(getPosicionImpresion());
        }

        // Lines without a delivery type take the header's service type.
        if (ticketLine.getTipoDelivery() <= 0) {
            ticketLine.setTipoDelivery(getTicket().getHeader().getIdServiceType());
        }

        // Zero-priced lines are refused when configured; this return also skips the
        // finish-add-line event.
        if (config.getTerminalTypeSettings().isNoSellingPrice0() && ticketLine.getPrice().equals(new Amount(0))) {
            fireWarningSellEvent(Messages.messages.getString("NoPermiteVenderPrecio0"));
            doingSelectProduct = false;
            return;
        }

        // With subtotal blocking on, a ticket that already has a subtotal takes no new lines; only
        // a warning is fired.
        if (config.getTerminalTypeSettings().isBlockedWithSubtotal() && getTicket().getHeader().hasSubtotal()) {

            fireWarningSellEvent(Messages.messages.getString("NoModificarConSubtotal"));
            doingSelectProduct = false;

        } else if (doEvent && ticketLine.getProduct().getFreePrice()) {

            fireOnAskFreePriceEvent(ticketLine);

        } else if (edit && ticketLine.getProduct().isByWeight()) {

            fireOnAskWeightEvent(ticketLine);


        } else if (addComment && ticketLine.getProduct().isRequestComment()) {

            fireOnRequestComment(ticketLine);

        } else if (checkControlUnidades && ticketLine.getProduct().isByWeight() && ticketLine.getProduct().isControlarUnidades()) {

            fireOnControlarUnidades(ticketLine);

        } else {
            // Clears the line kept from a merge, since the line is now added to the ticket.
            lastLine = null;
            if (getTicket().getLineas().size() == 0) {
                setUnidadesNegativasMenu(ticketLine);
                getTicket().getLineas().add(ticketLine);
                updateLine();
            } else {

                TicketLine lastTicketLine = getTicket().getLineas().get(getTicket().getLineas().size() - 1);
                // Merges into the last line only if it is the same line, unsent, not a menu, same
                // unit sign, same print position, neither free-price nor weighed, and without
                // automatic modifiers; manual modifiers merge only with the grouping setting. For
                // example +2 and +1 merge into +3, but -1 and +1 stay as two lines.
                if (lastTicketLine != null && lastTicketLine.isSameLine(ticketLine) &&
                        ticketLine.getProduct().getFreePrice() != true && lastTicketLine.getEnviada() == false &&
                        !lastTicketLine.getProduct().isMenu() &&
                        ((lastTicketLine.getUnits() > 0 && ticketLine.getUnits() > 0) || (lastTicketLine.getUnits() < 0 && ticketLine.getUnits() < 0)) &&
                        !ticketLine.getProduct().hasAutoModifiers() &&
                        (!ticketLine.getProduct().hasModifiersNoAuto() || config.isAgruparArticulos()) &&
                        ticketLine.getPosicionImpresion() == lastTicketLine.getPosicionImpresion() &&
                        !ticketLine.getProduct().isByWeight()) {

                    lastTicketLine.addUnits(ticketLine);

                    // With grouping and manual modifiers, the units just added are recorded on the
                    // merged line.
                    if (ticketLine.getProduct().hasModifiersNoAuto() && config.isAgruparArticulos()) {
                        lastTicketLine.setLastUnitsAdded(ticketLine.getUnits());
                    }

                    updateLine();
                } else {
                    setUnidadesNegativasMenu(ticketLine);
                    getTicket().getLineas().add(ticketLine);

                    updateLine();
                }
            }
            doingSelectProduct = false;
        }

        // Runs on every path, including the ones that handed the line to a listener, so the slice
        // prices reflect its current units.
        ticketLine.recalculateSlicesPrice();

        if (getTicket().getLineas().size() > 0) {
            updateLine();
        }

        if (finishAddLine) {
            fireOnFinishAddLine();
        }
    }

    private int getPosicionImpresion() {
        return getTicket().getHeader().getPosicionImpresion();
    }

    /**
     * For a negative menu line the units of each slice line are negated so the components carry
     * the same sign as the menu.
     */
    private void setUnidadesNegativasMenu(TicketLine line) {
        if (line.hasMenuLines() && line.getUnits() < 0) {
            for (TicketLineModifier modifier : line.getModifiers()) {
                for (TicketModifierSlice slice : modifier.getUsedSlices()) {
                    for (TicketLine lineSlice : slice.getLines()) {
                        lineSlice.setUnits(-(lineSlice.getUnits()), 1, 1);
                    }
                }
            }
        }
    }

    @Override
    public void deleteLastLine(boolean resetUnits, boolean update) {
        try {
            if (getTicket().getLineas().size() > 0 && !(getTicket().getLineas().get(getTicket().getLineas().size() - 1).getEnviada() &&
                    getTicket().getLineas().get(getTicket().getLineas().size() - 1).getProduct().getId() != -9999)) {
                if (getTicket().getLineas().size() >= 2) {
                    boolean abonoEncontrado = false;
                    int linea = getTicket().getLineas().size() - 2;
                    while (linea >= 0 && !abonoEncontrado) {
                        abonoEncontrado = getTicket().getLineas().get(getTicket().getLineas().size() - 1).getAbonoDe() != null &&
                                getTicket().getLineas().get(linea).getProduct().getId() == getTicket().getLineas().get(getTicket().getLineas().size() - 1).getProduct().getId() &&
                                getTicket().getLineas().get(linea).getUdsAbonadas() > 0;
                        if (!abonoEncontrado) linea--;
                    }
                    if (abonoEncontrado) {
                        getTicket().getLineas().get(linea).setUdsAbonadas(getTicket().getLineas().get(linea).getUdsAbonadas() - 1);
                    }
                }
                // A line with product id -9999 is queued in getLineasToDelete before removal,
                // which makes sendMinuta and sendMinutaAsync send the ticket.
                if (getTicket().getLineas().get(getTicket().getLineas().size() - 1).getProduct().getId() == -9999) {
                    getTicket().getLineasToDelete().add(getTicket().getLineas().get(getTicket().getLineas().size() - 1));
                }
                getTicket().getLineas().remove(getTicket().getLineas().size() - 1);

                if (update) {
                    updateTicketBrief(true);
                }

                // Reloads the pending quantity from the refreshed brief, or 0 when the ticket is
                // now empty.
                if (resetUnits) {
                    unitsValue = ticketBrief != null ? ticketBrief.getUnits() : 0;
                }
            }
        } catch (Exception ex) {
            SellController.this.log.writeLog("(SellController) -> deleteLastLine() - EXCEPTION... " + ex.getMessage());
            fireErrorSellEvent(ex.getMessage());
        }
    }

    @Override
    public void deleteLastUnit() {
        try {
            if (getTicket().getLineas().size() > 0) {
                TicketLine line = getTicket().getLineas().get(getTicket().getLineas().size() - 1);
                if (!line.getEnviada() || line.getProduct().getId() == -9999) {
                    // Units of exactly 1, values in [0,1), lines with modifiers and weighed lines
                    // are deleted whole; other lines lose one unit, e.g. 3 becomes 2 and -3
                    // becomes -2.
                    if (Math.abs(line.getUnits()) == 1 || (Math.abs(line.getUnits()) >= 0 && Math.abs(line.getUnits()) < 1) ||
                            line.getModifiers().size() > 0 || line.getProduct().isByWeight()) {
                        // controlarUnidades returns true when it started a server check; the
                        // change is then left to afterControlUnidades, and is applied here only
                        // when no check is needed.
                        if (!controlarUnidades(line, -line.getUnits(), EControlUnidadesType.BORRARLINEA)) {
                            deleteLastLine(true, true);
                        }
                    } else {
                        if (line.getUnits() > 0) {
                            if (!controlarUnidades(line, -1, EControlUnidadesType.BORRARUNIDADES)) {
                                line.setUnits(line.getUnits() - 1, 1, 1);
                            }
                        } else {
                            // For a negative line the unit comes back as +1 and the original line
                            // it credits, found by getAbonoDe guid, is marked as having one
                            // credited unit fewer.
                            if (!controlarUnidades(line, 1, EControlUnidadesType.BORRARUNIDADESABONO)) {
                                line.setUnits(line.getUnits() + 1, 1, 1);
                                for (TicketLine lineProduct : getTicket().getLineas()) {
                                    if (line.getAbonoDe() != null && line.getAbonoDe().getGuidLinea().equalsIgnoreCase(lineProduct.getGuidLinea())) {
                                        lineProduct.setUdsAbonadas(lineProduct.getUdsAbonadas() - 1);
                                        lineProduct.setModified(true);
                                        break;

                                    }
                                }
                            }
                        }

                        updateTicketBrief(true);

                        unitsValue = ticketBrief.getUnits();
                    }
                }
            }
        } catch (Exception ex) {
            SellController.this.log.writeLog("(SellController) -> deleteLastUnit() - EXCEPTION... " + ex.getMessage());
            fireErrorSellEvent(ex.getMessage());
        }
    }

    @Override
    public Ticket getTicket() {
        // Every ticket access in this class goes through the selection model, so moving between
        // tickets changes which ticket all methods act on.
        return ticketSelectionModel.getCurrentTicket();
    }

    @Override
    public void updateTicketBrief(boolean totalizar) {

        if (getTicket().getLineas().size() != 0 && totalizar) {
            TicketLine lastLine = getTicket().getLineas().get(getTicket().getLineas().size() - 1);
            ticketBrief = new TicketBrief(lastLine);
            lastProduct = lastLine.getProduct();
            currentLineBeeingEdited = false;
            fireUpdatedTicketBrief();
        } else {
            ticketBrief = null;
            lastProduct = null;
            currentLineBeeingEdited = false;
            fireUpdatedTicketBrief();
        }
    }

    @Override
    public void addComments(List<Comment> comments, int nLine) {

        // An out-of-range line index is ignored silently.
        if (nLine >= 0 && nLine < getTicket().getLineas().size()) {

            // Free comments (code 0, as addFreeComment makes them) are kept by appending them to
            // the caller's list, which then replaces the line's comments.
            for (int x = 0; x <= getTicket().getLineas().get(nLine).getComentarios().size() - 1; x++) {
                if (getTicket().getLineas().get(nLine).getComentarios().get(x).getCodComment() == 0) {
                    comments.add(getTicket().getLineas().get(nLine).getComentarios().get(x));
                }
            }

            getTicket().getLineas().get(nLine).getComentarios().clear();
            getTicket().getLineas().get(nLine).setComentarios(comments);
        }
    }

    @Override
    public void addFreeComment(String comment) {

        if (getTicket().getLineas().size() > 0) {
            TicketLine line = getTicket().getLineas().get(getTicket().getLineas().size() - 1);
            if (!line.getEnviada()) {
                // Code 0 and the "# " prefix mark a free comment, which addComments keeps when the
                // coded comments are replaced; sent lines take no comment.
                Comment comment1 = new Comment();
                comment1.setCodComment(0);
                comment1.setDescription("# " + comment);
                comment1.setSelected(true);
                line.getComentarios().add(comment1);
            }
        }
    }

    @Override
    public int getNumActualTicket() {
        return ticketSelectionModel.getSelectedTicketIndex();
    }

    @Override
    public int getNumTotalTickets() {
        return tickets().size();
    }

    @Override
    public void movePriorTicket() {
        ticketSelectionModel.movePrevious();
    }

    @Override
    public void moveNextTicket() {
        ticketSelectionModel.moveNext();
    }

    @Override
    public void moveLastTicket() {
        ticketSelectionModel.moveLast();
    }

    @Override
    public void subtotal(Ticket t, PrintDesign d, boolean bEsN, String accountPaymentsXML) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // A subtotal already running makes this call return at once, with no event fired.
                if (SellController.this.doingSubtotal) {
                    return;
                }

                SellController.this.doingSubtotal = true;

                try {
                    // The flag is recorded before validation, so isActualSubtotalN reflects this
                    // request even when it stops below.
                    SellController.this.ActualSubtotalN = bEsN;
                    int RespuestaPreSubtotal = validateoperations.PreSubtotal(t, d);
                    //0: Operación correcta.
                    //-1: Pedir cliente.
                    //-2: Pedir diseno.
                    //-3: Operación no aplicable sin ninguna línea.


                    switch (RespuestaPreSubtotal) {
                        case -3:
                            fireErrorSellEvent(Messages.messages.getString("OperacionNoAplicableSinLineas"));
                            break;
                        case -2:
                            fireOnrequestDesignEvent(null);
                            break;
                        case -1:
                            fireOnAskClientEvent(d);
                            break;
                        case 0:
                            // With account-payment XML supplied the check is skipped; otherwise
                            // printing goes ahead only when comprobarEntregasACuenta found no
                            // account payments, because when it found some it has already passed
                            // them to the listener.
                            if (accountPaymentsXML != null || !comprobarEntregasACuenta(t, d, bEsN)) {

                                String ticketPrint = ticketsModel.Subtotal(t, d, bEsN, true, accountPaymentsXML, false).getLineasAImprimir();
                                // For a local printer of one of these device types, the
                                // subtotal-finish event is tied to the printer's completion
                                // callback.
                                if (!config.getPrinter().isIsRemota() && config.getPrinter().getDevice() != null &&
                                        (config.getPrinter().getDevice() instanceof ICGPrinterAVPOS ||
                                                config.getPrinter().getDevice() instanceof ICGPrinterComercia ||
                                                config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna ||
                                                config.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008 ||
                                                config.getPrinter().getDevice() instanceof ICGPrinterExternalApk)) {

                                    validateoperations.setPrinterListener(new OnPrinterListener() {
                                        @Override
                                        public void onMessage(String message, TMessage type) {
                                        }

                                        @Override
                                        public void onFinish(boolean success, String errorMessage) {
                                            fireOnSubtotalFinishEvent(null);
                                        }

                                        @Override
                                        public void onCardReaded() {
                                        }

                                        @Override
                                        public void onResultTestConnection(int result) {
                                        }
                                    });
                                }

                                validateoperations.printTicket(ticketPrint);

                                // The printed text is also passed to the print-text listeners
                                // after printTicket returns.
                                fireOnPrintBaxi(ticketPrint);
                                if (config.getPrinter().isIsRemota() || config.getPrinter().getDevice() == null ||
                                        !(config.getPrinter().getDevice() instanceof ICGPrinterAVPOS ||
                                        config.getPrinter().getDevice() instanceof ICGPrinterComercia ||
                                        config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna ||
                                        config.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008 ||
                                        config.getPrinter().getDevice() instanceof ICGPrinterExternalApk)) {
                                    fireOnSubtotalFinishEvent(null);
                                }
                            }
                            break;
                    }

                } catch (Exception ex) {

                    SellController.this.log.writeLog("(SellController) -> subtotal() - EXCEPTION... " + ex.getMessage());
                    fireErrorSellEvent(ex.getMessage());
                } finally {

                    SellController.this.doingSubtotal = false;
                }
            }
        }).start();
    }

    @Override
    public void setCustomer(final Customer customer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TicketsCollection tickets = tickets();
                    Ticket actual = getTicket();
                    // The ticket's index is taken before the change, so the replacement copy goes
                    // into the same slot.
                    int nMinuta = tickets.indexOf(actual);
                    int lastRate = customer.getIdRate();
                    // Nothing changes on the server when the same customer is chosen again, but
                    // the finish event still fires.
                    if (actual.getHeader().getId().getClientId() != customer.getId()) {
                        ticketsModel.changeCustomer(getTicket(), customer);
                        // The slot gets a copy made for the new customer, with the customer's
                        // discount and no discount reason (-1); later header changes apply to that
                        // copy.
                        tickets.set(nMinuta, actual.copy(customer));
                        tickets.get(nMinuta).getHeader().setDto(customer.getDto());
                        tickets.get(nMinuta).getHeader().setIdMotivoDto(-1);
                        //Asignamos el descuento del cliente a toda la nueva minuta
                        if (getTicket().getLineas().size() > 0) {
                            //La actualización del descuento solo la hacemos si hay alguna línea.
                            EnvioTicket.changeDtoTotal(tickets.get(nMinuta));
                        }
                    }
                    // Listeners get the rate id of the chosen customer, not the ticket's current
                    // rate.
                    fireOnChangeClientFinishEvent(lastRate);
                } catch (Exception ex) {
                    SellController.this.log.writeLog("(SellController) -> setCustomer(" + customer.getDescription() + "," + customer.getId()+") - EXCEPTION... " + ex.getMessage());
                    fireErrorSellEvent(ex.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void setIdRate(final int idNewRate, final boolean fixedTariff) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    // The rate is changed only for a ticket with lines; for an empty ticket the
                    // result stays false.
                    if (getTicket().getLineas().size() > 0) {
                        result = ticketsModel.changeSellIdRate(getTicket(), idNewRate, ticketSelectionModel.getCurrentTableTicketsCollection());
                        getTicket().getHeader().setSaleRateFixed(fixedTariff);
                        if (getTicket().getHeader() != null) {
                            getTicket().getHeader().SetSaleRate(idNewRate);
                        }
                    }
                } catch (Exception ex) {
                    SellController.this.log.writeLog("(SellController) -> setIdRate(" + String.valueOf(idNewRate) + "," + Boolean.valueOf(fixedTariff).toString()+ ") - EXCEPTION... " + ex.getMessage());
                    fireErrorSellEvent(ex.getMessage());
                }
                // Fired after errors as well, with false when the change failed before the model
                // returned.
                fireOnChangeIdRateFinisEvent(result);
            }
        }).start();

    }

    @Override
    public boolean PuedoTotalizar() {
        // Totalling needs at least one line and not the case where the only line comes with an
        // associated room; with 1 line and a room it gives false.
        if (!isTotalEnabled()) {
            return false;
        } else {
            if (onlyAssociatedRoom()) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void setServiceType(int idServiceType) {

        try {
            getTicket().getHeader().withIdServiceType(idServiceType);
        } catch (Exception e) {
            SellController.this.log.writeLog("(SellController) -> setServiceType(" + String.valueOf(idServiceType) +") - EXCEPTION... " + e.getMessage());
            fireErrorSellEvent(e.getMessage());
        }
    }

    @Override
    public boolean isTotalEnabled() {
        return getTicket().getLineas().size() == 0 ? false : !onlyAssociatedRoom();
    }

    @Override
    public boolean onlyAssociatedRoom() {
        // True only when the ticket has exactly one line and an associated room.
        return getTicket().getLineas().size() == 1 && getTicket().hasAssociatedRoom();
    }

    TicketsCollection tickets() {
        return ticketSelectionModel.getCurrentTableTicketsCollection();
    }

    @Override
    public boolean isMultyTicket() {
        return tickets().size() > 1;
    }

    @Override
    public List<Product> getProducts(int pageIndex, int pageSize, String filter) {
        try {

            // pageIndex and pageSize page through the products counted by updateProducts; on error
            // an empty list is returned and the error is reported.
            return favoritesModel.loadFavoriteProducts(selectedFavorite, pageIndex, pageSize, true, filter);
        } catch (Exception e) {
            SellController.this.log.writeLog("(SellController) -> getProducts(" + String.valueOf(pageIndex) +
                    "," + String.valueOf(pageSize) + "," + filter + ") - EXCEPTION... " + e.getMessage());
            fireErrorSellEvent(e.getMessage());
        }
        return new ArrayList<>();
    }

    @Override
    public void marcharOrden(final int marchaOrden) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    ticketsModel.marcharOrden(getTicket(), marchaOrden, false);
                    fireOnOperationFinishEvent(false);
                } catch (Exception e) {
                    SellController.this.log.writeLog("(SellController) -> marcharOrden(" + String.valueOf(marchaOrden) +
                            ") - EXCEPTION... " + e.getMessage());
                    fireErrorSellEvent(e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void servePrinting() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Each serve or note operation has its own busy flag, so a repeated tap while it
                // runs is dropped.
                if (doingServerPrinting) {
                    return;
                }

                doingServerPrinting = true;

                try {
                    ticketsModel.servePrinting(getTicket());
                    fireOnOperationFinishEvent(true);
                } catch (Exception ex) {
                    SellController.this.log.writeLog("(SellController) -> servePrinting() - EXCEPTION... " + ex.getMessage());
                    fireErrorSellEvent(ex.getMessage());
                } finally {
                    doingServerPrinting = false;
                }
            }
        }).start();
    }

    @Override
    public void serveNoPrinting() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (doingServerNoPrinting) {
                    return;
                }
                doingServerNoPrinting = true;

                try {
                    ticketsModel.serveNoPrinting(getTicket());
                    fireOnOperationFinishEvent(true);
                } catch (Exception ex) {
                    SellController.this.log.writeLog("(SellController) -> serveNoPrinting() - EXCEPTION... " + ex.getMessage());
                    fireErrorSellEvent(ex.getMessage());
                } finally {
                    doingServerNoPrinting = false;
                }
            }
        }).start();
    }

    /**
     * Last note text passed to printNote, kept so getLastNote can return it for a retry.
     */
    private String lastNote;

    @Override
    public void note() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (doingNote) {
                    return;
                }
                doingNote = true;
                try {
                    // The model builds the note text and printNote prints it on yet another
                    // thread.
                    String note = ticketsModel.note(getTicket());
                    printNote(note);
                } catch (Exception ex) {
                    SellController.this.log.writeLog("(SellController) -> note() - EXCEPTION... " + ex.getMessage());
                    fireErrorSellEvent(ex.getMessage());
                } finally {
                    doingNote = false;
                }
            }
        }).start();
    }

    @Override
    public int getNextMarcharOrden() {
        try {
            // -99 means no ticket or a failed lookup; callers must check for it before using the
            // value as an order number.
            if (getTicket() == null) return -99;

            return EnvioTicket.getNextMarcharOrden(getTicket().getId().getTableId().getRoomId(),
                    getTicket().getId().getTableId().getTableNumber(), getTicket().getId().getClientId());
        } catch (Exception e) {
            SellController.this.log.writeLog("(SellController) -> getNextMarcharOrden() - EXCEPTION... " + e.getMessage());
            fireErrorSellEvent(e.getMessage());
        }

        return -99;
    }

    @Override
    public ISourceCurrency getMonedas() {
        return monedas;
    }

    @Override
    public void CancelLastEntry() {
        lastProduct = null;
        doingSelectProduct = false;
    }

    @Override
    public List<Modifier> getModifiers(int productId) {
        try {
            return modifiers.getModifiers(productId);
        } catch (Exception e) {
            SellController.this.log.writeLog("(SellController) -> getModifiers(" + String.valueOf(productId) +
                    ") - EXCEPTION... " + e.getMessage());
            fireErrorSellEvent(e.getMessage());
        }

        return new ArrayList<>();
    }

    @Override
    public String getDescriptionActualTorn() {
        return ticketSelectionModel.getDescriptionActualTorn();
    }

    @Override
    public boolean isLastLineaEnviada() {
        // True means deleteLastLine would leave the ticket unchanged; lines with product id -9999
        // never count as sent here.
        return getTicket().getLineas().size() > 0 && getTicket().getLineas().get(getTicket().getLineas().size() - 1).getEnviada() &&
                getTicket().getLineas().get(getTicket().getLineas().size() - 1).getProduct().getId() != -9999;
    }

    @Override
    public void loadTicketsTable(final TableId tableId, final Runnable onLoaded, final boolean isOpenTable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ticketSelectionModel.getCurrentTableTicketsCollection().size() > 0) {
                        // Opening a table moves the selection to its first ticket before onLoaded
                        // runs.
                        if (isOpenTable) {
                            ticketSelectionModel.selectTicketIndex(0);
                        }
                        onLoaded.run();
                    } else {
                        // An empty collection skips onLoaded and reports completion through the
                        // operation-finish channel instead.
                        fireOnOperationFinishEvent(true);
                    }
                } catch (Exception e) {
                    SellController.this.log.writeLog("(SellController) -> loadTicketsTable(" + String.valueOf(tableId) +
                            ") - EXCEPTION... " + e.getMessage());
                    fireErrorSellEvent(e.getMessage());
                }
            }
        }).start();

    }

    @Override
    public boolean isActualSubtotalN() {
        return ActualSubtotalN;
    }

    public void setActualSubtotalN(boolean actualSubtotalN) {
        ActualSubtotalN = actualSubtotalN;
    }

    @Override
    public void addNuevaMinuta() {
        // The new ticket belongs to the current seller; the selection is not moved to it here.
        Ticket ticket = tickets().addTicket();
        ticket.getHeader().setSellerId(selectedSeller.getSelectedSeller().getCodVendedor());
    }

    private int ordenFijado = 0;

    @Override
    public int getOrdenFijado() {
        return ordenFijado;
    }

    @Override
    public void setOrdenFijado(int ordenFijado) {
        this.ordenFijado = ordenFijado;
    }

    @Override
    public void filterProducts(final String sDesc) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateProducts(sDesc);
            }
        }).start();
    }

    @Override
    public boolean getDoingSelectProduct() {
        return doingSelectProduct;
    }

    @Override
    public boolean isAvisarVentaBajoMinimos() {
        return config.getTerminalTypeSettings().isAvisarVentaBajoMinimos();
    }

    @Override
    public boolean isAvisarVentaSinStock() {
        return config.getTerminalTypeSettings().isAvisarVentaSinStock();
    }

    @Override
    public ValueEvent<ProductAddLinea> GetComprobarStockArticuloEvent() {
        return ComprobarStockArticuloEvent;
    }

    @Override
    public void addOnComprobarStockArticuloEventListener(IOnValueEventListener<ProductAddLinea> listener) {
        ComprobarStockArticuloEvent.addListener(listener);
    }

    @Override
    public void deleteUnitsViewer(String units) {
        // Sends backspaces to notifyUnitKeyPressed: 5 for a plain entry and 7 when a point sits
        // past index 0, one more than the longest entry each time.
        int pos = 4;
        if (units.indexOf('.') > 0) pos = 6;
        for (int x = 0; x <= pos; x++) {
            notifyUnitKeyPressed(Character.toChars(9)[0]);
        }

        currentLineBeeingEdited = false;
    }

    /**
     * Builds a sale line for the product, or returns null when the line is refused or continues
     * through an event: tax-free sale, stock check, or modifier selection for complex products.
     * getNumSelectedProducts runs before the checks and may already have removed the last line to
     * merge it.
     */
    private TicketLine getLineTicketFromProduct(int productId, int idFormato) throws ConnectionException {

        Product product = productsReferences.loadProduct(productId, getTicket().getHeader().getSaleRate().getRateId());

        if (product == null) return null;

        // Menus not selectable in all turns are refused outside their turn; with no current turn
        // the menu is allowed, and a turn lookup error refuses it.
        if (product.isMenu() && !product.isSelectableAllTurns()) {
            try {
                Turn turn = turnsModel.getCurrentTurn();
                if (turn != null) {
                    if (!productModel.getProductInTurn(product.getId(), turn.getTurnId())) {
                        fireWarningSellEvent(Messages.messages.getString("MenuNoAplicableTurno"));
                        return null;
                    }
                }
            } catch (Exception e) {
                fireWarningSellEvent(Messages.messages.getString("ErrorGeneral") + ": " + e.getMessage());
                return null;
            }
        }
        double dbUnits = getNumSelectedProducts(product);
        TicketLine line = new TicketLine(dbUnits, product);
        // Units of this product already on the ticket plus one; for example lines of 2 and 3 give
        // 6.
        double nArticulosEnAlbaran = 1;
        if (getTicket().getLineas().size() > 0) {
            for (int i = 0; i < getTicket().getLineas().size(); i++) {
                if ((getTicket().getLineas().get(i)).getProduct().getId() == product.getId()) {
                    nArticulosEnAlbaran += (getTicket().getLineas().get(i)).getUnits();
                }
            }
        }

        // A product whose first sale tax id is not positive goes to the tax-free sale listeners
        // instead of being added.
        if (product.getIdTaxSale1() <= 0) {
            VenderArticuloSinImpuesto(product, line, nArticulosEnAlbaran);
            return null;
        } else if (product.isNoDisponible()) {
            fireWarningSellEvent(Messages.messages.getString("ArticuloNoDisponible"));
            return null;
        } else if (product.isDiscontinued()) {
            fireWarningSellEvent(Messages.messages.getString("ArticuloDescatalogado"));
            return null;
        } else {
            // When any stock warning is on, the line is checked on a background thread and
            // delivered later through the stock-check event; no line is returned.
            if (isAvisarVenta()) {
                fireMostrarProgreso(true);
                fireArticuloConAviso(true);
                ComprobarStock(product, line, nArticulosEnAlbaran);
                return null;
            } else {
                if (product.isComplex()) {

                    // A complex product sold by format takes that format's price at the ticket's
                    // rate; a missing format or any error returns null with no message.
                    if (idFormato != -1) {
                        Format format = null;
                        try {
                            format = formatModel.getFormat(idFormato);
                            if (format != null) {

                                Amount price = productModel.loadProductPrice(line.getProduct().getId(), idFormato, getTicket().getHeader().getSaleRate().getRateId());

                                format.setPrice(new Amount(price.toBigDecimal(), price.getCurrency()));

                                line.setFormat(format);

                                return line;
                            } else {
                                return null;
                            }

                        } catch (Exception ex) {
                            return null;
                        }

                    } else {

                        // A complex product without a format starts modifier selection at the
                        // product's path, and the listener completes the line.
                        TicketLinePath path = product.getTicketLinePath();
                        firecheckForNextStepEvent(new checkNextModifier(path, line, true));

                    }
                    return null;
                } else {

                    return line;
                }
            }
        }
    }

    private void VenderArticuloSinImpuesto(Product product, TicketLine line, double nArticulosEnAlbaran) {
        ProductAddLinea productAddLinea = new ProductAddLinea(product, line, nArticulosEnAlbaran, false, "");
        venderArticuloSinImpuestoEvent.fireEvent(productAddLinea);
    }

    private void fireArticuloConAviso(boolean value) {
        articuloConAvisoEvent.fireEvent(value);
    }

    private boolean isAvisarVenta() {
        return isAvisarVentaBajoMinimos() || isAvisarVentaSinStock();
    }

    @Override
    public void selectProductReference(String reference) throws ConnectionException, Exception {
        try {
            References ref = references.loadReference(reference);

            // An unknown reference keeps -1, which falls to the format barcode lookup in the
            // default branch.
            int tipoRef = -1;

            if (ref != null) {
                tipoRef = ref.getTipoRef();
            }

            switch (tipoRef) {
                // Type 0 references give the product code directly; types 1, 4 and 5 add nothing.
                case 0:
                    TicketLine line = getLineTicketFromProduct(ref.getCodigo(), -1);
                    if (line != null) {
                        addTicketLine(line, true, true, true, true, false, true);
                    }
                    break;
                case 1:
                case 4:
                case 5:
                    break;
                default:
                    //Tipo de referencia desconocido: se busca como código de barras de formato
                    References refPlu = references.loadFormatCodBarras(reference);

                    if (refPlu != null) {
                        // For a format barcode the reference's type field is passed as the format
                        // id.
                        TicketLine ticketLine = getLineTicketFromProduct(refPlu.getCodigo(), refPlu.getTipoRef());

                        if (ticketLine != null) {
                            // Added with every check on except the finish-add-line event.
                            addTicketLine(ticketLine, true, true, true, true, false, true);
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            SellController.this.log.writeLog("(SellController) -> selectProductReference(" + reference +
                    ") - EXCEPTION... " + e.getMessage());
            fireErrorSellEvent(e.getMessage());
        }
    }

    @Override
    public void addOnClearSelectorMinutaListener(IOnValueEventListener<Void> listener) {
        clearSelectorMinutaEvent.addListener(listener);
    }

    public void removeClearSelectorMinutaListener(IOnValueEventListener<Void> listener) {
        clearSelectorMinutaEvent.removeListener(listener);
    }

    protected void fireClearSelectorMinuta(Void param) {
        clearSelectorMinutaEvent.fireEvent(param);
    }

    @Override
    public void addOnMostrarProgresoListener(IOnValueEventListener<Boolean> listener) {
        mostrarProgresoEvent.addListener(listener);
    }

    public void removeMostrarProgresoListener(IOnValueEventListener<Boolean> listener) {
        mostrarProgresoEvent.removeListener(listener);
    }

    protected void fireMostrarProgreso(Boolean param) {
        mostrarProgresoEvent.fireEvent(param);
    }

    @Override
    public void addOnArticuloConAvisoListener(IOnValueEventListener<Boolean> listener) {
        articuloConAvisoEvent.addListener(listener);
    }

    public void removeArticuloConAvisoListener(IOnValueEventListener<Boolean> listener) {
        articuloConAvisoEvent.removeListener(listener);
    }

    @Override
    public void addOnVenderArticuloSinImpuestosListener(IOnValueEventListener<ProductAddLinea> listener) {
        venderArticuloSinImpuestoEvent.addListener(listener);
    }

    public void removeVenderArticuloSinImpuestosListener(IOnValueEventListener<ProductAddLinea> listener) {
        venderArticuloSinImpuestoEvent.removeListener(listener);
    }

    @Override
    public void addOnInventBeforeFirstSellListener(IOnValueEventListener<Void> listener) {
        inventBeforeFirstSellEvent.addListener(listener);
    }

    /**
     * Success and failure both end in the same stock event; the flag and message in
     * ProductAddLinea tell the listener which happened.
     */
    private void ComprobarStock(final Product p, final TicketLine l, final double nArticulosEnAlbaran) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    ProductAddLinea productAddLinea = new ProductAddLinea(p, l, nArticulosEnAlbaran, false, "");
                    ticketsModel.comprobacionStockArticuloCorrecta(p.getId(), p.getDescription(), nArticulosEnAlbaran);

                    ComprobarStockArticuloEvent.fireEvent(productAddLinea);
                } catch (Exception e) {
                    SellController.this.log.writeLog("(SellController) -> ComprobarStock(" + p.getDescription() +
                            "," + l.getHora().toString() + "," + String.valueOf(nArticulosEnAlbaran) +
                            ") - EXCEPTION... " + e.getMessage());
                    ProductAddLinea productAddLinea = new ProductAddLinea(p, l, nArticulosEnAlbaran, true, e.getMessage());
                    ComprobarStockArticuloEvent.fireEvent(productAddLinea);
                }
            }
        }).start();
    }

    @Override
    public void resetUnits() {
        // Ends both the typed quantity and the units-selected mark.
        unitsSelected = false;
        unitsValue = 0;
        units = "";
    }

    @Override
    public String getUnits() {
        return units;
    }

    @Override
    public boolean isUnitsSelected() {
        return unitsSelected;
    }

    @Override
    public void setUnitsSelected(boolean units) {
        // The mark is kept only while a quantity is pending; after resetUnits a call with true has
        // no effect.
        if (unitsValue != 0) {
            unitsSelected = units;
        }
    }

    @Override
    public void AplicarTarjetaFidelizacion(final String idCliente) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getTicket().getLineas().size() > 0) {
                        int ultimaTarifaCliente = getTicket().getHeader().getSaleRate().getRateId();
                        // Out-parameter: it starts at -1 and changeLoyaltyCard may set the card
                        // customer's rate on it.
                        SaleRate lastRate = new SaleRate(-1);
                        ticketsModel.changeLoyaltyCard(getTicket(), idCliente, ticketSelectionModel.getCurrentTableTicketsCollection(), lastRate);
                        // The ticket returned by setSendLines replaces the current one, so later
                        // calls work on it.
                        Ticket t = ticketsModel.setSendLines(getTicket());
                        ticketSelectionModel.setCurrentTicket(t);
                        int nuevaTarifaCliente = lastRate.getRateId();
                        // The client-change event fires only when the card brought a positive rate
                        // different from the one before; the card finish event always fires.
                        if (nuevaTarifaCliente > 0 && ultimaTarifaCliente != nuevaTarifaCliente) {
                            fireOnChangeClientFinishEvent(nuevaTarifaCliente);
                        }
                    }
                } catch (Exception ex) {
                    SellController.this.log.writeLog("(SellController) -> AplicarTarjetaFidelizacion() - EXCEPTION... " + ex.getMessage());
                    fireErrorSellEvent(ex.getMessage());
                }
                fireOnChangeLoyaltyCardFinisEvent();
            }
        }).start();
    }

    @Override
    public int getPosicionImpresionLinea() {
        // One past the highest print position on the ticket, stored in the header; positions 0, 2
        // and 1 give 3, and an empty ticket gives 1.
        int nPosicion = 0;

        if (!getTicket().getLineas().isEmpty()) {
            for (TicketLine line : getTicket().getLineas()) {
                if (nPosicion < line.getPosicionImpresion()) {
                    nPosicion = line.getPosicionImpresion();
                }
            }
        }
        nPosicion++;
        setPosicionImpresion(nPosicion);
        return nPosicion;
    }

    @Override
    public void setPosicionImpresion(int nPosicionImpresion) {
        getTicket().getHeader().setPosicionImpresion(nPosicionImpresion);
    }

    @Override
    public Amount getTotalSinDto() {
        try {
            // The total without tip or charges or discounts is also cached in total for
            // changeMotivoDto; null on error.
            TotalMetadata totalMetaData = totalWS.loadMetadata(getTicket(), false, null, -1, false, false);
            total = totalMetaData.getAmount();

            total = total.subtract(totalMetaData.getTipAmount());

            total = total.subtract(totalMetaData.getCargosDtos());

            return total;

        } catch (Exception error) {
            SellController.this.log.writeLog("(SellController) -> getTotalSinDto() - EXCEPTION... " + error.getMessage());
            fireErrorSellEvent(error.getMessage());
        }
        return null;
    }

    @Override
    public void changeDto(double valueD) {
        // A seller maximum of 0 means no limit; otherwise the discount must not exceed it, so with
        // a maximum of 10, 8 is applied and 12 is refused.
        BigDecimal dtoMaxSeller = new BigDecimal(this.selectedSeller.getSelectedSeller().getConfig().getDtoMax());
        if (BigDecimal.ZERO.equals(dtoMaxSeller) || dtoMaxSeller.doubleValue() >= valueD) {
            getTicket().getHeader().setDto(valueD);
            updateDtoAsync();
        } else {
            fireErrorSellEvent(String.format(Messages.messages.getString("VendedorDtoLimit"), this.selectedSeller.getSelectedSeller().getConfig().getDtoMax()));
        }
    }

    @Override
    public void changeMotivoDto(MotivoDto motivoDto, boolean changeDto) {
        double dto = motivoDto.getDescuento();

        // A cached total is reused, so it reflects the ticket as it was when it was last computed.
        if(total == null)
            getTotalSinDto();

        // Type 1 reasons are fixed amounts turned into a percentage of the total, e.g. 5 on a
        // total of 50 gives 10.
        if (motivoDto.getTipo() == 1) {
            if (total == null) return;
            dto = (motivoDto.getDescuento() * 100) / total.doubleValue();
        }

        BigDecimal dtoMaxSeller = new BigDecimal(this.selectedSeller.getSelectedSeller().getConfig().getDtoMax());
        if (BigDecimal.ZERO.equals(dtoMaxSeller) || dtoMaxSeller.doubleValue() >= dto) {
            getTicket().getHeader().setDto(dto);
            getTicket().getHeader().setIdMotivoDto(motivoDto.getIdMotivo());
            updateDtoAsync();
        } else {
            // Over the seller's maximum, a modifiable reason is refused without an error and no
            // finish event fires.
            if(!motivoDto.isModificable()) {
                fireErrorSellEvent(String.format(Messages.messages.getString("VendedorDtoLimit"), this.selectedSeller.getSelectedSeller().getConfig().getDtoMax()));
            }
        }
    }

    private void updateDtoAsync() {
        // A new ticket only finishes locally; a saved one with lines sends the discount to the
        // server first, and with no lines no event fires.
        if (!getTicket().isNuevo()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getTicket().getLineas().size() > 0) {
                            EnvioTicket.changeDtoTotal(getTicket());
                            fireOnOperationFinishEvent(null);
                        }
                    } catch (Exception ex) {
                        SellController.this.log.writeLog("(SellController) -> updateDtoAsync() - EXCEPTION... " + ex.getMessage());
                        fireErrorSellEvent(ex.getMessage());
                    }
                }
            }).start();
        } else {
            fireOnOperationFinishEvent(null);
        }
    }

    @Override
    public void updateArticulosSinStockAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                productsReferences.updateProductsSinStock();
            }
        }).start();
    }

    @Override
    public void checkInventarioBeforeFirstSellAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EnvioTicket.inventBeforeFirstSell();
                    inventBeforeFirstSellEvent.fireEvent(null);
                } catch (Exception e) {
                    SellController.this.log.writeLog("(SellController) -> checkInventarioBeforeFirstSellAsync() - EXCEPTION... " + e.getMessage());
                    fireErrorSellEvent(e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void AplicarCupones() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getTicket().getLineas().size() > 0) {
                        EnvioTicket.aplicarCupones(getTicket());
                    }
                } catch (Exception ex) {
                    SellController.this.log.writeLog("(SellController) -> AplicarCupones() - EXCEPTION... " + ex.getMessage());
                    fireErrorSellEvent(ex.getMessage());
                }
                fireAplicarCuponesFinishEvent();
            }
        }).start();
    }

    /**
     * Holds the three tickets of a serve operation after saveTicketOrderServer has updated the
     * original.
     */
    public class tickets {
        public Ticket ticketOriginal;
        public Ticket ticket;
        public Ticket ticketServido;

        public tickets(Ticket TicketOriginal, Ticket Ticket, Ticket TicketServido) {
            ticketOriginal = TicketOriginal;
            ticket = Ticket;
            ticketServido = TicketServido;
        }
    }

    /**
     * Marks the original lines as served against the served ticket, matching by guid. Equal units
     * mark the line served. Otherwise, if the order ticket has that guid with fewer units than the
     * original, the served line is added as a new line with a fresh guid and the original keeps
     * the rest; for example original 5, served 2, order 3 leaves the original at 3 plus a new
     * 2-unit line. Without that guid in the order the whole line counts as served.
     */
    private tickets saveTicketOrderServer(Ticket TicketOriginal, Ticket Ticket, Ticket TicketServido) {
        for (int i = 0; i < TicketOriginal.getLineas().size(); i++) {
            TicketLine lineaOriginal = TicketOriginal.getLineas().get(i);
            for (TicketLine lineaServida : TicketServido.getLineas()) {

                if (lineaOriginal.getGuidLinea().equalsIgnoreCase(lineaServida.getGuidLinea()) && !lineaOriginal.getServido()) {
                    if (lineaOriginal.getUnits() == lineaServida.getUnits()) {
                        lineaOriginal.setServido(true);
                        lineaOriginal.setModified(true);
                    } else {
                        boolean hayPendientes = false;
                        for (TicketLine lineaOrden : Ticket.getLineas()) {
                            if (lineaOrden.getGuidLinea().equalsIgnoreCase(lineaServida.getGuidLinea())) {
                                hayPendientes = true;
                                if (lineaOriginal.getUnits() > lineaOrden.getUnits()) {
                                    TicketOriginal.getLineas().add(lineaServida);
                                    TicketOriginal.getLineas().get(TicketOriginal.getLineas().size() - 1).setGuidLinea(UUID.randomUUID().toString());
                                    lineaOriginal.setUnits(lineaOriginal.getUnits() - lineaServida.getUnits(), 0, 0);
                                    lineaOriginal.setModified(true);
                                }
                                break;
                            }
                        }
                        if (!hayPendientes) {
                            lineaOriginal.setServido(true);
                            lineaOriginal.setModified(true);
                        }
                    }
                }
            }
        }
        return new tickets(TicketOriginal, Ticket, TicketServido);
    }

    @Override
    public void servirOrden(final Ticket Original, final Ticket Ticket, final Ticket TicketServido, final boolean notPrint, final PrintDesign d) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The updated original becomes the current ticket and is sent before the serve
                    // request goes out.
                    tickets ticketsReturn = saveTicketOrderServer(Original, Ticket, TicketServido);
                    ticketSelectionModel.setCurrentTicket(ticketsReturn.ticketOriginal);
                    EnvioTicket.sendTicket(ticketSelectionModel.getCurrentTicket());
                    if (!notPrint) {
                        // Without printing the design, group and document type are all sent as -1.
                        EnvioTicket.servirOrden(ticketsReturn.ticket.getHeader().getId().getTableId().getRoomId(), ticketsReturn.ticket.getHeader().getId().getTableId().getTableNumber(),
                                ticketsReturn.ticket.getHeader().getId().getClientId(), ticketsReturn.ticketServido, d.getIdDisseny(), d.getIdGrupo(), d.getTipoDocumento());
                    } else {
                        EnvioTicket.servirOrden(ticketsReturn.ticket.getHeader().getId().getTableId().getRoomId(), ticketsReturn.ticket.getHeader().getId().getTableId().getTableNumber(),
                                ticketsReturn.ticket.getHeader().getId().getClientId(), ticketsReturn.ticketServido, -1, -1, -1);
                    }
                } catch (Exception ex) {
                    SellController.this.log.writeLog("(SellController) -> servirOrden() - EXCEPTION... " + ex.getMessage());
                    fireErrorSellEvent(ex.getMessage());
                }
                // Fired even after an error, so the screen always leaves its serve state.
                fireOrderServerFinishEvent();
            }
        }).start();
    }

    @Override
    public void setAliasEspera() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The alias is set only when every ticket was sent first; the finish event
                    // fires in any case.
                    if (sendMinuta()) {
                        EnvioTicket.setAliasEspera(getTicket());
                    }
                } catch (Exception ex) {
                    SellController.this.log.writeLog("(SellController) -> setAliasEspera() - EXCEPTION... " + ex.getMessage());
                    fireErrorSellEvent(ex.getMessage());
                }
                fireFinishEvent();
            }
        }).start();
    }

    @Override
    public void checkRegimenHotel(final boolean infoHab) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EnlaceHotel enlace = enlaceHotel.checkEnlaceHotel(infoHab);
                    // A linked hotel gives a payment method to the payment listeners; otherwise
                    // the regime listeners get the original flag. Errors arrive as warnings.
                    if (enlace.isEnlazado()) {
                        fireRegimenHotelFormaPago(enlace.getCodFormaPago());
                    } else {
                        fireRegimenHotel(infoHab);
                    }
                } catch (Exception ex) {
                    SellController.this.log.writeLog("(SellController) -> checkRegimenHotel() - EXCEPTION... " + ex.getMessage());
                    fireWarningSellEvent(ex.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void loadInfoHabSihot(final int codFP, final String numHab) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InfoHabSihot infoSihot = new InfoHabSihot();
                    infoSihot = enlaceHotel.loadInfoHabSihot(codFP, numHab);
                    fireEnlaceRegimenHotel(infoSihot);
                } catch (Exception e) {
                    SellController.this.log.writeLog("(SellController) -> loadInfoHabSihot() - EXCEPTION... " + e.getMessage());
                    fireWarningSellEvent(e.getMessage());
                }
            }
        }).start();
    }

    private boolean comprobarEntregasACuenta(Ticket ticket, PrintDesign printDesign, boolean esNonfiscal) {
        try {
            TotalMetadata totalMetaData = totalWS.loadMetadata(ticket, true, null, -1, false, false);

            // True only when account payments exist and were passed to the listeners; a lookup
            // error is logged and counts as none, so subtotal goes on printing.
            if (!totalMetaData.getAccountPayments().isEmpty()) {
                List<AccountPayment> accountPayments = totalMetaData.getAccountPayments();
                fireOnSelectAccountPayments(new AccountSubtotal(accountPayments, ticket, printDesign, esNonfiscal));
                return true;
            }
        } catch (Exception error) {
            SellController.this.log.writeLog("(SellController) -> comprobarEntregasACuenta() - EXCEPTION... " + error.getMessage());
            error.printStackTrace();
        }
        return false;
    }

    @Override
    public void addOnTimeoutActivity(IOnValueEventListener<Void> listener) {
        timeoutActivity.addListener(listener);
    }

    public void removeOnTimeoutActivity(IOnValueEventListener<Void> listener) {
        timeoutActivity.removeListener(listener);
    }

    protected void fireOnTimeoutActivity() {
        timeoutActivity.fireEvent(null);
    }

    @Override
    public void selectProductFromList(int productId) throws ConnectionException, Exception {
        try {
            TicketLine line = getLineTicketFromProduct(productId, -1);
            if (line != null) {
                addTicketLine(line, true, true, true, true, false, true);
            }
        } catch (Exception e) {
            SellController.this.log.writeLog("(SellController) -> selectProductFromList(" + String.valueOf(productId) + ") - EXCEPTION... " + e.getMessage());
            fireErrorSellEvent(e.getMessage());
        }
    }

    @Override
    public void printNote(final String note) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Saved before printing so a failed print can be retried with getLastNote.
                lastNote = note;
                try {
                    // Only a local device with non-empty text prints; otherwise the operation
                    // finishes at once.
                    if (!config.getPrinter().isIsRemota() && config.getPrinter().getDevice() != null && note.length() > 0) {

                        // These device types report completion: success fires the finish event and
                        // failure fires the retry event with the note and error.
                        if (config.getPrinter().getDevice() instanceof ICGPrinterAVPOS ||
                                config.getPrinter().getDevice() instanceof ICGPrinterComercia ||
                                config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna ||
                                config.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008 ||
                                config.getPrinter().getDevice() instanceof ICGPrinterExternalApk) {

                            config.getPrinter().getDevice().setOnPrinterListener(new OnPrinterListener() {
                                @Override
                                public void onFinish(boolean success, String errorMessage) {
                                    if (success) {
                                        fireOnOperationFinishEvent(false);
                                    } else {
                                        ImpresionNota n = new ImpresionNota();
                                        n.setNota(note);
                                        n.setErrorPrint(errorMessage);
                                        fireOnReintentarImpresion(n);
                                    }
                                }

                                @Override
                                public void onMessage(String message, TMessage type) {
                                }

                                @Override
                                public void onCardReaded() {
                                }

                                @Override
                                public void onResultTestConnection(int result) {
                                }
                            });
                        }

                        // The base64 company logo from config is passed along with the note text.
                        config.getPrinter().getDevice().Print(note, true, config.getLogoEmpresaBase64());
                        config.getPrinter().getDevice().ClosePrinter();

                        if (!(config.getPrinter().getDevice() instanceof ICGPrinterAVPOS) &&
                                !(config.getPrinter().getDevice() instanceof ICGPrinterComercia) &&
                                !(config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna) &&
                                !(config.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008) &&
                                !(config.getPrinter().getDevice() instanceof ICGPrinterExternalApk)) {
                            //Si la impresora no avisa al terminar, no esperamos por ella.
                            fireOnOperationFinishEvent(false);
                        }
                    } else {
                        fireOnOperationFinishEvent(false);
                    }
                } catch (Exception ex) {
                    // Any exception during printing also ends in the retry event carrying the note
                    // and message.
                    SellController.this.log.writeLog("(SellController) -> printNote(length nota: " + String.valueOf(note.length()) + ") - EXCEPTION... " + ex.getMessage());
                    ImpresionNota n = new ImpresionNota();
                    n.setNota(note);
                    n.setErrorPrint(ex.getMessage());
                    fireOnReintentarImpresion(n);
                }
            }
        }).start();
    }

    @Override
    public void addOnReintentarImpresionNota(IOnValueEventListener<ImpresionNota> listener) {
        reintentarImpresion.addListener(listener);
    }

    protected void fireOnReintentarImpresion(ImpresionNota note) {
        reintentarImpresion.fireEvent(note);
    }

    @Override
    public void reloadTickets(TableId id, String docSerie) {
        // Reloads the table, and listeners get null on success or the loading error.
        this.ticketSelectionModel.enterTable(id, docSerie, new IOnValueEventListener<Exception>() {
            @Override
            public void onEvent(Exception param) {
                SellController.this.fireOnReloadTickets(param);
            }
        });
    }

    @Override
    public void addOnReloadTickets(IOnValueEventListener<Exception> listener) {
        reloadTicket.addListener(listener);
    }

    protected void fireOnReloadTickets(Exception param) {
        reloadTicket.fireEvent(param);
    }

    @Override
    public String getSelectedSeller() {
        return selectedSeller.getSelectedSeller().getNombre();
    }

    @Override
    public void addOnShowTableLocked(IOnValueEventListener<String> listener) {
        showTableLocked.addListener(listener);
    }

    protected void fireOnShowTableLocked(String param) {
        showTableLocked.fireEvent(param);
    }

    @Override
    public boolean isSellSendedToCashDro(int idVenta, int idVentaMedioPago) {
        try {
            // Any failure reads as not sent.
            return ticketsModel.isSellSendedToCashDro(idVenta, idVentaMedioPago, getTicket().getId().getClientId());

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isSelectionEvent() {
        return selectionEvent;
    }

    @Override
    public void setSelectionEvent(boolean value) {
        selectionEvent = value;
    }

    @Override
    public void addOnSelectionEvent(IOnValueEventListener<Product> listener) {
        selectionProductEvent.addListener(listener);
    }

    @Override
    public void fireOnSelectionEvent(Product product) {
        selectionProductEvent.fireEvent(product);
    }

    @Override
    public void addAssociatedRoom(int idRoom) {
        // Refreshes the brief because an associated room changes what isTotalEnabled and
        // onlyAssociatedRoom return.
        getTicket().addAssociatedRoom(idRoom);
        updateTicketBrief(true);
    }

    @Override
    public void reimprimirPedido() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ticketsModel.reimprimirPedido(getTicket());
                    fireOnOperationFinishEvent(false);
                } catch (Exception e) {
                    SellController.this.log.writeLog("(SellController) -> reimprimirPedido() - EXCEPTION... " + e.getMessage());
                    fireErrorSellEvent(e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void setAliasMesa() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EnvioTicket.setAliasMesa(getTicket());
                    fireFinishEvent();
                } catch (Exception e) {
                    SellController.this.log.writeLog("(SellController) -> setAliasMesa() - EXCEPTION... " + e.getMessage());
                    fireErrorSellEvent(e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void abrirCajon() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    utilsModel.abrirCajon(selectedSeller.getSelectedSeller().getCodVendedor());
                    fireFinishEvent();
                } catch (Exception e) {
                    SellController.this.log.writeLog("(SellController) -> setAliasMesa() - EXCEPTION... " + e.getMessage());
                    fireErrorSellEvent(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Set during a split; sendMinutaAsync then skips starting the kitchen timing.
     */
    private boolean fraccionando = false;

    @Override
    public void setFraccionando(boolean param) {
        fraccionando = param;
    }

    @Override
    public boolean pararGestionMinutosRetener() {
        try {

            // The timing calls reach the server only when timed orders and a kitchen printing id
            // are both configured.
            if (config.getOrdenesConMinutos() && config.getIdImpresionCocina() > 0) {
                EnvioTicket.pararGestionMinutosRetener(getTicket().getHeader().getId().getTableId().getRoomId(),
                        getTicket().getHeader().getId().getTableId().getTableNumber(),
                        getTicket().getHeader().getId().getClientId());
            }
            return true;
        } catch (Exception ex) {
            SellController.this.log.writeLog("(SellController) -> pararGestionMinutosRetener() - EXCEPTION... " + ex.getMessage());
            fireErrorSellEvent(ex.getMessage());
            return false;
        }

    }

    @Override
    public void iniciarGestionMinutosRetener() {
        try {

            if (config.getOrdenesConMinutos() && config.getIdImpresionCocina() > 0) {
                EnvioTicket.iniciarGestionMinutosRetener(getTicket().getHeader().getId().getTableId().getRoomId(),
                        getTicket().getHeader().getId().getTableId().getTableNumber(),
                        getTicket().getHeader().getId().getClientId());
            }
        } catch (Exception ex) {
            SellController.this.log.writeLog("(SellController) -> pararGestionMinutosRetener() - EXCEPTION... " + ex.getMessage());
            fireErrorSellEvent(ex.getMessage());
        }
    }

    /**
     * Change in units to report to unit control, set by getNumSelectedProducts and cleared after
     * each control request.
     */
    private double unitsAdd;
    /**
     * Line removed by a merge in getNumSelectedProducts, kept until the unit-control request ends
     * so cancelControlUnidades can restore its quantity.
     */
    private TicketLine lastLine = null;
    /**
     * Change to apply once the server accepts the units; afterControlUnidades applies it and
     * resets it to NINGUNA.
     */
    private EControlUnidadesType actionAfterControlUnidades = EControlUnidadesType.NINGUNA;
    /**
     * Busy flags for the background operations, volatile so every worker thread sees the current
     * value.
     */
    private volatile boolean sendingMinuta = false;
    private volatile boolean doingNote = false;
    private volatile boolean doingServerNoPrinting = false;
    private volatile boolean doingServerPrinting = false;
    private volatile boolean doingSubtotal = false;
    /**
     * Unit-control entries already sent but not confirmed; they are kept after a failed call and
     * sent again by regularizarControlUnidades.
     */
    private List<LineControlUnidades> listaControlUnidades = new ArrayList<>();

    @Override
    public boolean controlarUnidades(final TicketLine line, final double units, final EControlUnidadesType actionAfterControlUnidades) {

        if (line == null) {
            lastLine = null;
            return false;
        }

        final ArrayList<TicketLine> modificadoresControlUnidades = line.getModificadoresControlUnidades();
        final boolean fControlUnidadesModif;
        if (line.getProduct().isControlarUnidades() == false) {
            if (modificadoresControlUnidades.size() > 0 &&
                    (actionAfterControlUnidades == EControlUnidadesType.BORRARLINEA || actionAfterControlUnidades == EControlUnidadesType.BORRARUNIDADES
                            || actionAfterControlUnidades == EControlUnidadesType.BORRARUNIDADESABONO)) {
                fControlUnidadesModif = true;
            } else {
                lastLine = null;
                return false;
            }
        } else {
            fControlUnidadesModif = false;
        }

        fireOnShowProgress("Cargando");
        // Stored before the thread starts so afterControlUnidades knows what to do when the finish
        // event arrives.
        this.actionAfterControlUnidades = actionAfterControlUnidades;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Earlier unconfirmed entries are sent first; if that throws, this request is
                    // cancelled with the error.
                    regularizarControlUnidades();

                    // One id groups all entries of this request, for the line or for each
                    // controlled modifier.
                    String UUID = java.util.UUID.randomUUID().toString();
                    List<LineControlUnidades> lineControlUnidades = new ArrayList<>();

                    if (!fControlUnidadesModif) {
                        lineControlUnidades.add(new LineControlUnidades(line.getProduct(), units, UUID));
                        //Tenemos que guardarlas por si falla la conexión que se puedan controlar en el siguiente acceso.
                        synchronized (listaControlUnidades) { listaControlUnidades.add(new LineControlUnidades(line.getProduct(), units, UUID)); }
                    } else {
                        for (TicketLine lineaModif : modificadoresControlUnidades) {
                            // Modifier entries send negated units: removing a line with a 2-unit
                            // modifier sends -2 for that modifier.
                            lineControlUnidades.add(new LineControlUnidades(lineaModif.getProduct(), -lineaModif.getUnits(), UUID));
                            //Tenemos que guardarlas por si falla la conexión que se puedan controlar en el siguiente acceso.
                            synchronized (listaControlUnidades) { listaControlUnidades.add(new LineControlUnidades(lineaModif.getProduct(), -lineaModif.getUnits(), UUID)); }
                        }
                    }

                    String resultado = controlUnidadesWS.controlarUnidades(lineControlUnidades);
                    // The queue is cleared once the call returns, whatever its result; it is kept
                    // only when the call throws.
                    synchronized (listaControlUnidades) { listaControlUnidades.clear(); }
                    // An empty result means accepted; any other text is the refusal message.
                    if (resultado.equalsIgnoreCase("")) {

                        fireOnControlUnidadesFinish(line);
                    } else {

                        cancelControlUnidades(line, resultado);
                    }
                } catch (Exception ex) {

                    cancelControlUnidades(line, ex.getMessage());
                } finally {
                    // Reset after cancelControlUnidades has run, which needs lastLine.
                    unitsAdd = 0;
                    lastLine = null;
                }
            }
        }).start();

        return true;
    }

    @Override
    public double getUnitsAdd() {
        return unitsAdd;
    }

    @Override
    public void setUnitsAdd(double value) {
        unitsAdd = value;
    }

    @Override
    public void afterControlUnidades(TicketLine line) {
        // Applies the change deferred by controlarUnidades. ADDUNIDADES re-adds the line with
        // every check off so it cannot trigger another event.
        switch (actionAfterControlUnidades) {
            case ADDUNIDADES:
                addTicketLine(line, false, false, false, false, false, false);
                updateTicketBrief(true);
                break;
            case BORRARLINEA:
                deleteLastLine(true, true);
                updateTicketBrief(true);
                break;
            case BORRARUNIDADES:
                line.setUnits(line.getUnits() - 1, 1, 1);
                updateTicketBrief(true);
                break;
            case BORRARUNIDADESABONO:
                line.setUnits(line.getUnits() + 1, 1, 1);
                for (TicketLine lineaDelMismoArticulo : getTicket().getLineas()) {
                    if (line.getAbonoDe() != null && line.getAbonoDe().getGuidLinea().equalsIgnoreCase(lineaDelMismoArticulo.getGuidLinea())) {
                        lineaDelMismoArticulo.setUdsAbonadas(lineaDelMismoArticulo.getUdsAbonadas() - 1);
                        lineaDelMismoArticulo.setModified(true);
                        break;
                    }
                }

                updateTicketBrief(true);
                break;
            default:
                break;
        }

        this.actionAfterControlUnidades = EControlUnidadesType.NINGUNA;
    }

    /**
     * Throws if the service fails, leaving the queue to be sent by a later call.
     */
    private void regularizarControlUnidades() throws Exception {
        synchronized (listaControlUnidades) {
            if (listaControlUnidades != null && listaControlUnidades.size() > 0) {
                controlUnidadesWS.regularizarControlUnidades(listaControlUnidades);
                listaControlUnidades.clear();
            }
        }
    }

    @Override
    public void doCheckControlUnidades() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    regularizarControlUnidades();
                } catch (Exception e) {
                    fireErrorSellEvent(e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void cancelControlUnidades(TicketLine line, String errorMesagge) {
        // A rejected merged quantity restores the removed line's units and passes the line on as
        // ADDUNIDADES, e.g. a line merged from 2 to 3 goes back to 2.
        if (lastLine != null && (this.actionAfterControlUnidades == EControlUnidadesType.ADDUNIDADES || actionAfterControlUnidades == EControlUnidadesType.NINGUNA)) {
            this.actionAfterControlUnidades = EControlUnidadesType.ADDUNIDADES;
            line.setUnits(lastLine.getUnits(), 1, 1);
            lastProduct = lastLine.getProduct();
            fireOnControlUnidadesFinish(line);
        }

        fireErrorSellEvent(errorMesagge);

        // The brief and pending quantity come from the last line again, or are reset if the ticket
        // is now empty.
        updateTicketBrief(true);
        if (ticketBrief != null) {
            unitsValue = ticketBrief.getUnits();
        } else {
            resetUnits();
        }

        doingSelectProduct = false;
    }

    @Override
    public String getLastNote() {
        return lastNote;
    }
}
