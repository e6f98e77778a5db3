/*
 * Declares the contract of a selling controller: product and favorite loading, unit entry, the
 * current ticket and the table's tickets, notes, discounts, subtotals, serving orders and hotel
 * room data. Most operations return void and deliver their outcome through the matching
 * add...Listener registration, each taking an IOnValueEventListener typed by the payload it
 * carries. Some payload types are nested in SellController, so this interface depends on that
 * implementation class.
 */
package icg.telecomanda.bussiness.controllers.sell.declaration;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.controllers.sell.implementation.SellController;
import icg.telecomanda.bussiness.entities.AccountSubtotal;
import icg.telecomanda.bussiness.entities.Comment;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.Favorite;
import icg.telecomanda.bussiness.entities.ImpresionNota;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.ProductAddLinea;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketBrief;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.types.EControlUnidadesType;

import java.util.List;

public interface ISellController {

    //CARGA DE PRODUCTOS
    public void loadFavorites(Runnable finallload);

    public List<Favorite> getFavorites();

    public void updateProducts(String familyfilter);

    public void filterProducts(String textfilter);

    //PRODUCTOS
    public Integer getProductsCount();

    /**
     * Paged access; together with getProductsCount a caller can work out the page count, for
     * example 45 products at 20 per page gives 3 pages, the last holding 5.
     */
    public List<Product> getProducts(int page, int numperpage, String filter);

    public Favorite getSelectedFavorite();

    public void selectFavorite(Favorite favorite);

    /**
     * Both selection methods declare checked exceptions, so callers must catch or rethrow.
     * ConnectionException is listed separately so that it can be handled apart from other
     * failures.
     */
    public void selectProductFromList(int index) throws ConnectionException, Exception;

    public void selectProductReference(String reference) throws ConnectionException, Exception;

    //NOTAS
    public void note();

    public String getLastNote();

    public void printNote(String note) ;

    public void addFreeComment(String comment);

    /*
         /DATOS DEL TICKET
          */
    public Ticket getTicket();

    public TicketBrief getCurrentTicketBrief();

    /**
     * Returns a flag, not a product; per its name it reports whether a selection is still in
     * progress.
     */
    public boolean getDoingSelectProduct();

    public Amount getTotalSinDto();

    /*
    UNIDADES
     */
    public void setUnitsSelected(boolean unitsselected);

    public boolean isUnitsSelected();

    /**
     * Units are kept as text built one key at a time by notifyUnitKeyPressed, shortened by
     * deleteLastUnit or deleteUnitsViewer and cleared by resetUnits, so callers parse the String
     * themselves.
     */
    public String getUnits();

    public void resetUnits();

    public void notifyUnitKeyPressed(char key) ;

    public void deleteUnitsViewer(String digit);

    public void deleteLastUnit();

    public boolean isSelectionEvent();

    public void setSelectionEvent(boolean enabled);

    public boolean isTotalEnabled();


    /*
     CUENTA
    -------------------------------------------------
     */

    public String getCustomerName(int idcustomer);

    //CUENTA
    public void initTicket(boolean selectContaChanged);

    public void setPosicionImpresion(int position);

    public int getPosicionImpresionLinea();

    public boolean isAvisarVentaBajoMinimos();

    public boolean isAvisarVentaSinStock();

    public void moveNextTicket();

    public void moveLastTicket();

    public void movePriorTicket();

    /**
     * Paired with getGuests; sendGuestsAsync takes its own count and does not read this value.
     */
    public void setGuests(int numguests);

    public int getGuests();

    public void reloadTickets(TableId tableId, String alias);

    public int getNumActualTicket();

    public int getNumTotalTickets();

    public ISourceCurrency getMonedas();

    public List<Modifier> getModifiers(int idproduct);

    /**
     * The boolean chooses refresh behaviour and the Runnable runs once loading ends, as with
     * setOnLoaded.
     */
    public void loadTicketsTable(TableId tableid, Runnable finalLoad, boolean refresh);

    public void setOnLoaded(TableId tableId,  String initialtablealias, Runnable finalloader);

    public boolean isMultyTicket();

    public boolean onlyAssociatedRoom();

    /**
     * Six positional boolean flags follow the line; swapping two of them still compiles, so check
     * the order against the declaration when calling.
     */
    public void addTicketLine(TicketLine newlinea, boolean sendcommercialalert, boolean validar, boolean checkUhImputable, boolean setUhImputable, boolean isUhImputable, boolean getPrecioVenta);

    public void changeDto(double dto);

    /**
     * isDtoHeader tells whether the reason applies to the ticket header or not; changeDto passes
     * only the numeric value.
     */
    public void changeMotivoDto(MotivoDto motivoDto, boolean isDtoHeader);

    public void deleteLastLine(boolean disabledeletelastlinea, boolean disablemodification);

    public boolean isActualSubtotalN();

    public void checkInventarioBeforeFirstSellAsync( );

    /**
     * The subtotal ticket is passed in, not read from getTicket, and the String identifies a
     * linked order.
     */
    public void subtotal(Ticket tiquetParaSubtotal, PrintDesign customdesign, boolean printingsubtotal, String idcomandavinculada);

    public void AplicarTarjetaFidelizacion(String idTarjetaFidelizacion);

    public void AplicarCupones();

    public boolean isLastLineaEnviada();

    public void setCustomer(Customer customer);

    public boolean hasToAskForGuests();

    public boolean hasToAskForCustomer();

    public boolean hasToAskExtraParameters();

    public void setAliasMesa();

    public void setAliasEspera();

    public boolean PuedoTotalizar();

    public void updateTicketBrief(boolean withLastnote);

    //IMPRIMIR NOTA O CUANDO SALVAMOS EN SERVIMOS LA CUENTA
    public void serveNoPrinting();

    /**
     * A double, so fractional amounts can be stored here.
     */
    public void setUnitsAdd(double valor) ;

    public double getUnitsAdd() ;

    public String getSelectedSeller();

    public boolean sendMinuta();

    public double getNumSelectedProducts(Product product);

    public String getDescriptionActualTorn();

    public boolean isSellSendedToCashDro(int idAccount,int idTicket);

    public void loadInfoHabSihot(int idReservaHotel, String autorizacionenlace);

    public void CancelLastEntry();

    public void addComments(List<Comment> comments,int quantity);

    public void setIdRate(int idrate, boolean isProductIdFiltered);

    public void updateArticulosSinStockAsync() ;

    public void iniciarGestionMinutosRetener();

    /**
     * Unlike iniciarGestionMinutosRetener, this returns a boolean the caller must check.
     */
    public boolean pararGestionMinutosRetener();

    /**
     * The check can continue in afterControlUnidades or stop in cancelControlUnidades with a
     * message, and the unit-control listeners below receive the TicketLine involved.
     */
    public boolean controlarUnidades( TicketLine linea, double unidades, EControlUnidadesType modo);

    public void setServiceType(int typeoperation);

    public void fireOnSelectionEvent(Product selectedproduct);

    public void marcharOrden(int ordenMarchar);

    public int getNextMarcharOrden();

    public void setFraccionando(boolean checked);

    public int getOrdenFijado();

    public void setOrdenFijado(int orden);

    /**
     * Members written without public are still public, because interface methods are implicitly
     * public.
     */
    void addAssociatedRoom(int idReservaHotel);

    /**
     * Three parameters share the type Ticket and their order alone tells them apart.
     */
    public void servirOrden(Ticket ticketparaservir, Ticket tiquetParaSubtotal, Ticket tiquetOrdenParaServir, boolean printingsubtotal, PrintDesign customdesign);

    public void addNuevaMinuta();

    public void afterControlUnidades(final TicketLine linea);

    public void cancelControlUnidades(TicketLine linea, String mensaje) ;

    public void sendGuestsAsync(int numclientes) ;

    /**
     * The one method without parameters that declares a plain checked Exception, so any caller
     * must handle it.
     */
    void doCheckControlUnidades() throws Exception;

    public void servePrinting() ;

    public void abrirCajon();

    public void sendMinutaAsync();

    void reimprimirPedido();

    //EVENTOS
    public void addOnUpdatedTicketBriefListener(IOnValueEventListener<TicketBrief> listener);

    public void addOnOrderServerFinishEventListener(IOnValueEventListener<Void> listener) ;

    public void addOnWarningSellEvent(IOnValueEventListener<String> listener);

    public void addOnChangeIdRateFinisEventListener(IOnValueEventListener<Boolean> listener);

    public void addOnChangeClientFinishEventListener(IOnValueEventListener<Integer> listener);

    public void addOnReloadTickets(IOnValueEventListener<Exception> listener);

    public void addOnFinishEventListener(IOnValueEventListener<Void> listener) ;

    public void addOnOperationFinishEvent(IOnValueEventListener<Boolean> listener);

    public void addOnSelectAccountPayments(IOnValueEventListener<AccountSubtotal> listener);

    public void addOnShowTableLocked(IOnValueEventListener<String> listener);

    public void addOnSearchProductEventListener(IOnValueEventListener<Void> listener);

    public void addOnControlarUnidadesEventListener(IOnValueEventListener<TicketLine> listener);

    public void addOnControlUnidadesFinishEventListener(IOnValueEventListener<TicketLine> listener);

    public void addOnChangeLoyaltyCardFinisEventListener(IOnValueEventListener<Void> listener);

    /**
     * The payload type is nested in SellController, so listeners depend on the implementation
     * class.
     */
    public void addOncheckForNextStepEvent(IOnValueEventListener<SellController.checkNextModifier> listener);

    public void addOnTimeoutActivity(IOnValueEventListener<Void> listener) ;

    public void addOnInventBeforeFirstSellListener(IOnValueEventListener<Void> listener);

    public void addOnAplicarCuponesFinishEventListener(IOnValueEventListener<Void> listener);

    public void addOnErrorSellEvent(IOnValueEventListener<String> listener);

    public void addOnErrorSellEventInit(IOnValueEventListener<String> listener) ;

    public void addOnAskWeightEventListener(IOnValueEventListener<TicketLine> listener);

    public void addOnRequestCommentEventListener(IOnValueEventListener<TicketLine> listener);

    public void addOnAskFreePriceEventListener(IOnValueEventListener<TicketLine> listener);

    public void addOnSubtotalFinishEventListener(IOnValueEventListener<Void> listener) ;

    public void addOnRequestDesignListener(IOnValueEventListener<Void> listener);

    public void addOnMostrarProgresoListener(IOnValueEventListener<Boolean> listener);

    public void addOnComprobarStockArticuloEventListener(IOnValueEventListener<ProductAddLinea> listener);

    public void addOnVenderArticuloSinImpuestosListener(IOnValueEventListener<ProductAddLinea> listener);

    public void addOnFinishAddLine(IOnValueEventListener<Void> listener);

    public void addOnMinutaSended(IOnValueEventListener<Void> listener);

    public void addOnClearSelectorMinutaListener(IOnValueEventListener<Void> listener) ;

    public void addOnPrintBaxi(IOnValueEventListener<String> listener);

    void addOnInitTicketEvent(IOnValueEventListener<SellController.DataInitTicket> listener);

    /**
     * Returns the ValueEvent itself, not just a registration method, so a holder can also remove
     * listeners from it or fire it directly.
     */
    public ValueEvent<ProductAddLinea> GetComprobarStockArticuloEvent();

    void addOnSelectionEvent(IOnValueEventListener<Product> listener);

    void addOnArticuloConAvisoListener(IOnValueEventListener<Boolean> listener);

    void addOnEnlaceRegimenHotel(IOnValueEventListener<InfoHabSihot> listener);

    void addOnRegimenHotel(IOnValueEventListener<Boolean> listener);

    /**
     * A plain method placed among the registrations; its results are carried by the regimen
     * listeners around it.
     */
    void checkRegimenHotel( boolean isFormaDePagoRegimen);

    void addOnRegimenHotelFormaPago(IOnValueEventListener<Integer> listener);

    void addOnAskClientEventListener(IOnValueEventListener<PrintDesign> listener);

    void addOnShowProgressEventListener(IOnValueEventListener<String> listener);

    /**
     * The last registration; its payload is the ImpresionNota that a retry needs.
     */
    void addOnReintentarImpresionNota(IOnValueEventListener<ImpresionNota> listener);
}
