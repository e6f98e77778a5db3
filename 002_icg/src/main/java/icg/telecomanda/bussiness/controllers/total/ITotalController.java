/*
 * Contract for the controller of a ticket's total step, as its signatures show: it takes the
 * ticket through initController, builds a list of payment means and their amounts, applies
 * discount reasons, discounts, tips and rounding, runs card terminal and hotel room charges, and
 * ends by totalizing, printing, sending or cancelling the document. Outcomes travel back through
 * one ITotalControllerListener installed with setOnControllerTotalListener, and through
 * IOnValueEventListener callbacks registered by the add methods that take a listener. Many calls
 * carry a collaborator, a terminal and a series, so the implementation knows who runs the
 * operation and on which document.
 */
package icg.telecomanda.bussiness.controllers.total;

import android.graphics.Bitmap;

import com.google.inject.ImplementedBy;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.IBaseController;
import icg.telecomanda.bussiness.entities.AccountPayment;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.CurrencyPiece;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.GuidLineasCambio;
import icg.telecomanda.bussiness.entities.InfoCobroConexFlow;
import icg.telecomanda.bussiness.entities.InfoTaxes;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.entities.PaymentTicket;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.PrintParams;
import icg.telecomanda.bussiness.entities.Promocion;
import icg.telecomanda.bussiness.entities.TPluginResponse;
import icg.telecomanda.bussiness.entities.TXMLSetMinutaDirecta;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TipoDocFacturaElecParams;
import icg.telecomanda.bussiness.entities.TipoFacturaElec;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.ISourceDissenys;
import icg.telecomanda.bussiness.model.interfaces.ISourcePaymentMean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Guice's ImplementedBy makes TotalController the default binding, so injecting this interface
 * yields a TotalController unless a module binds it explicitly.
 */
@ImplementedBy(TotalController.class)
public interface ITotalController extends IBaseController {
    /**
     * Interface fields are implicitly public, static and final, so this is a compile-time constant
     * that callers and implementors read without any instance.
     */
    public static final int MAXFORMASPAGO=100;

    /**
     * Supplies the ticket that later payment, discount, printing and totalize calls work on,
     * together with two boolean switches for the implementation.
     */
    void initController(Ticket ticketActual, boolean permiteCrearTicketsVarios, boolean customer);
    /**
     * Overload without the fromPlugin flag; callers that need to say whether the payment means
     * came from a plugin use the three-argument form below.
     */
    void addFormaPago(int idFormaPago, boolean lastFormaPago);
    void addFormaPago(int idFormaPago, boolean lastFormaPago, boolean fromPlugin);
    /**
     * Two overloads set an amount on a payment means by id: this one takes a plain BigDecimal, and
     * the next takes the project's Amount type plus a flag choosing whether the list of payment
     * means is refreshed afterwards.
     */
    void addImporteFormaPago(int idformaPago, BigDecimal importePago);
    void addImporteFormaPago(int idformaPago, Amount importePago, boolean actualizarFormasPago);
    void addAccountPayment(AccountPayment accountPayment);
    void changeFormaPago(int idFormaPago, PaymentMean lastFormaPago, boolean updateList, boolean update);
    /**
     * regenerarFormasPago lets a caller change the discount reason without rebuilding the payment
     * means, as the second changeDto overload does for a discount value.
     */
    void changeMotivoDto(MotivoDto motivoDto, boolean regenerarFormasPago);
    void setTipoConfigTefPayment(int tipoConfigTefPayment);
    /**
     * Replaces in one call the amounts the total works from: what is still pending, two totals,
     * the total before discount, plus the promotions and payments already on the ticket.
     */
    void setImporteACobrar(Amount importePendiente, Amount total, Amount total1, Amount totalSinDto, List<Promocion> promociones, List<PaymentTicket> payments);
    void doImpresion(String ticketSerieToPrint, String ticketSerieTypeToPrint, String ticketnumberToPrint, boolean enviarSap);
    void doOnFormasPagoLoaded(boolean updateRounding);
    /**
     * Registration methods taking IOnValueEventListener deliver typed values; listeners typed Void
     * are only told that the event happened.
     */
    void addTotalGenerarAbonoMinutaNuevaEvent(IOnValueEventListener<Void> listener);
    void addTipoDocFacturaElec(IOnValueEventListener<TipoDocFacturaElecParams> listener);
    void addValidateTipoDocFacturaElec(IOnValueEventListener<PrintDesign> listener);
    /**
     * Unlike most operations here it returns a String to the caller; parameters marked final in an
     * interface place no restriction on implementations.
     */
    String finishTotal(final int idColaborador, final String idServie, final int idTerminal, final String terminalNombre);
    void addTotalFinishEvent(IOnValueEventListener<Void> listener);
    void generarNuevaMinutaAbonandoDocumento(final int ticketId, final String series, final int idColaborador, final String terminalName);

    void cancelTotal(int idTicket, int idMotivoVacio, int idColaborador);

    void resetTotalInicial();
    void addSeleccionDisenyoImpresion(IOnValueEventListener<Void> listener);

    Bitmap getFirma();
    void setFirma(Bitmap firma);

    void loadDissenys(boolean b);

    void sendKey(char keycode);
    void setTipoConfigTefSeleccionado(ETipoConfigTef.TipoConfigTef tipoConfigTef);
    ETipoConfigTef.TipoConfigTef getTipoConfigTefSeleccionado();

    /**
     * This overload has no regenerarFormasPago flag; changeDto(Double, boolean) lets the caller
     * decide whether payment means are rebuilt.
     */
    void changeDto(Double dto);

    void calculateRounding(PaymentMean paymentMean, boolean updateRounding);

    /**
     * Returns nothing, so its outcome can only be read afterwards, through getters such as
     * getCobroPinPadRealizado and the receipt lists or through the listener.
     */
    void doElectronicPay(final PaymentMean paymentMean, final String ticketSerie, final String emitido, final String terminalCode, String terminalNombre, String ticketSerieTypeString, final String ticketNumber, final String documentUid);

    void setFormaPagoPinPad(PaymentMean formaPagoPinPad);
    PaymentMean getFormaPagoPinPad();

    void updateLastFormaPago(boolean openDrawer);
    PaymentMean getLastPaymentMean();
    PaymentTicket getLastPaymentTicket();

    PaymentMean getUltimaFormaPago();
    void setUltimaFormaPago(PaymentMean ultimaFormaPago);

    /**
     * Returns a boolean outcome; print and printCopia choose printing of the document and of a
     * copy, and documentUid ties the call to one document.
     */
    boolean totalize(int idTicket, int idServicio, int idColaborador, boolean b, int idAlmacen, int terminalId, boolean print, String documentUid, boolean printCopia);
    void cancelApplyMixMatch(int promocionId, int idLocalTerminal, int idUsuario);
    PaymentMean getDefaultPaymentMean(boolean globalPaymentMean);

    void changeDto(Double valueToChange, boolean regenerarFormasPago);

    void cancelElectronicPay();

    void printStep(String serieToPrint, String numeroTicketToPrint, String terminalNombre, boolean opendrawer);
    void changeCustomer(Customer customer, PaymentMean paymentMean);
    void addPrintBaxi(IOnValueEventListener<PrintParams> listener);

    /**
     * Turns the JSON text of a plugin reply into a TPluginResponse for the caller.
     */
    TPluginResponse getResponseDeserialized(String jsonResponse);
    void err(Throwable ex, boolean isAddReport);

    void isFormaPagoCargoHabHotel(PaymentMean paymentMean);
    void setNumHabitacion(int numHabitacion);
    void setIdHotel(int idHotel);
    void loadInfoHabSihot(int numeroHabitacion, String hotelId);
    void launchCargoSihot();

    /**
     * Takes a position in the visible list of payment means, not a payment means id; setPaymentId
     * uses the same visible index, while setPaymentAmount takes a visible ticket payment index.
     */
    void deleteFormaPago(int visibleFormaPagoIndex);

    boolean isTotalizando();
    boolean isTotalHotel();
    boolean getAvisarSuperarEntregaCuenta();
    boolean hasAccountPayments();
    void unselectAccountPayments();
    void loadFormasPago(boolean allFormasPago);
    boolean needToCheckMixMatchPayment();
    /**
     * Returns TotalMetadata for the given ticket and last payment means;
     * needToCheckMixMatchPayment is the accompanying yes or no query.
     */
    TotalMetadata checkTotalMixMatchPayment(Ticket ticketActual, PaymentMean lastFormaPago);
    boolean getLastEnviadoACashDro();
    boolean getSubtotalGrecia();
    void setSubtotalGrecia(boolean subtotalGrecia);
    String enterTotal(int idColaborador, int idTerminal, int idServicio);
    boolean sendMinuta(int idTicket, int idDocTag, String idSerie);
    boolean setMinutaDirecta(TXMLSetMinutaDirecta minutaDirecta);

    void doSubtotal(PrintDesign printDesign, boolean estoyImprimiendo, boolean plugin);

    void doLastImpresion();
    Amount getTotalTaxes();
    Amount getTotalSinDto();
    List<AccountPayment> getAccountPayments();
    ISourcePaymentMean getFormasPago();
    boolean iniciarProcesosFinalesCancelarTotal();
    void deleteLastFormaPago();
    boolean getForzarRecargarTiquet();
    void setForzarRecargarTiquet(boolean forzarRecargarTiquet);
    void setTotalizando(boolean b);
    /**
     * sobraImporteCobrar and faltaImporteCobrar answer as booleans, while getImporteSobrante and
     * getImporteRestante give the amounts as BigDecimal.
     */
    boolean sobraImporteCobrar();
    void setTotalHotel(boolean b);
    boolean faltaImporteCobrar();
    ArrayList<String> getComprobantesCliente();
    ArrayList<String> getComprobantesComercio();
    int getCodTarifaServicioHotel();
    void setCodTarifaServicioHotel(int codTarifaServicioHotel);
    void setCobroPinPadRealizado(boolean cobroPinPadRealizado);
    boolean getCobroPinPadRealizado();

    int getNumHabitacion();
    String getNumHabSihot();
    int getIdHotel();
    void setHumHabSihot(String numHabSihot);
    void setPaymentAmount(int visibleTicketPaymentIndex, BigDecimal amount);
    void setPrintDesign(PrintDesign printDesign);
    PrintDesign getPrintDesign();
    void resetPaymentAmount(boolean openDrawer);
    double getAccountPaymentsImport();
    void setFacturaElec(TipoFacturaElec tipoFacturaElec);
    Amount getImporteUltimaFormaPago();
    void setSaldoTarjetaCliente(double saldoTarjetaCliente);
    double getSaldoTarjetaCliente();
    void setInfoCobroConexFlow(InfoCobroConexFlow infoCobroConexFlow);
    void setEditando(boolean editando);

    void setCamposLibres(ArrayList<CampoLibre> campoLibres);
    void loadCamposLibresTicketVenta(boolean loadCamposLibres);

    PaymentTicket getLastFormaPago();

    /**
     * Two tip entry points with the same Amount argument; the listener also declares onChangeTip
     * with that signature.
     */
    void onChangeTip(Amount value);
    void changeTip(Amount value);
    void setTransactionData(String transactionData);
    void setJSonData(String jsonData);
    void confirmarPagoParcialDLL(PaymentMean formaPago);
    void setRTSTef(String rtsTef);
    void setAUTTef(String autTef);
    void setTXNTef(String numeroTransaccion);
    Amount getImporteACobrar();
    /**
     * Remaining amount exposed as BigDecimal, unlike getImporteACobrar just above, which returns
     * Amount.
     */
    BigDecimal getTotalAmountRestante();

    BigDecimal getImporteRestante();
    BigDecimal getImporteSobrante();
    void resetExcess();
    String getISOUltimaFormaPago();
    int getPaymentIdUltimaFormaPago();
    int getIndexActualFormaPago();
    void setIndexActualFormaPago(int indexActualFormaPago);
    void setDestinoSobrepago(boolean b, int selectContinueWorkSituation);
    void setBinTarjeta(String binData);
    void setMarcaTarjeta(String marcatarjeta);
    void setReciboPinPadCliente(String reciboPinPadCliente);
    void setReciboPinPadComercio(String reciboPinPadComercio);
    ArrayList<String> getComprobantesClienteBAXI();
    ArrayList<String> getComprobantesComercioBAXI();
    Amount getRounding();
    void setPaymentId(int visibleFormaPagoIndex, int paymentmeanId);
    ArrayList<InfoTaxes> getTaxList();
    void setTotalLastPayment();
    void imprimirDocumento(final int ticketId, final String ticketserie, final int idTerminal, final String terminalName);

    /**
     * Takes a Ticket argument instead of working only from the one given to initController.
     */
    void recalcularFormasPago(Ticket teckierBD);

    boolean conexFlowAvailable();
    boolean getPedirDisenyDll();
    void validateTipoDocFacturaElec(PrintDesign printDesign);
    Amount getTip();

    ISourceDissenys getDissenys();
    /**
     * Returns nothing; getPrintDesign and setPrintDesign are the accessors for the design the
     * controller holds.
     */
    void LoadDefaultPrintDesign(boolean b);
    List<GuidLineasCambio> getGuidLineasCambio();
    List<PaymentTicket> getPaymentsPromo();
    List<PaymentTicket> getPaymentsTicket();
    List<CurrencyPiece> getMainCurrencyPieces();

    /**
     * One listener slot; ITotalControllerListener.NULL is a receiver whose every callback does
     * nothing.
     */
    void setOnControllerTotalListener(ITotalControllerListener listener);
}
