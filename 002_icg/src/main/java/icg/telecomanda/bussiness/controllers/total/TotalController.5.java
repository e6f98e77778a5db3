/*
 * Keeps the checkout total of a ticket: a Total holding the amount, tip, rounding, excess and the
 * list of payments, plus the hotel-charge, card-receipt and service-charge state that goes with
 * it. Recalculation entry points such as changeDto and recalcularFormasPago run on a fresh thread.
 * Each one asks the total web service for new metadata, applies any per-article service charge,
 * stores the new amount, and then rebuilds the payments as a single default payment. Results and
 * errors reach the UI only through the ITotalControllerListener callbacks, so callers must not
 * expect a return value from the threaded methods.
 */
package icg.telecomanda.bussiness.controllers.total;

import android.graphics.Bitmap;

import com.google.inject.Inject;
import icg.common.utilities.DoubleUtils;
import icg.telecomanda.bussiness.entities.AccountPayment;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.InfoCobroConexFlow;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.entities.PaymentTicket;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.Total;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.IEnlaceHotelModel;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.model.interfaces.ISourceDissenys;
import icg.telecomanda.bussiness.types.ERoundingType;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field here lives for the whole checkout and is shared between the caller's thread and the
 * worker threads started below; only the bTotalizando accessors are synchronized.
 */
public class TotalController implements ITotalController{

    private Total total = new Total();
    /**
     * Read and written only through the synchronized isTotalizando and setTotalizando, so a worker
     * thread and the UI see the same value.
     */
    private boolean bTotalizando;

    /**
     * Its id is the payment mean sent to the web service by launchCargoSihot, so it has to be set
     * before that call runs.
     */
    private PaymentMean FormaPagoPinPad = null;

    private PrintDesign printDesign;

    private boolean TotalHotel = false;
    private int codTarifaServicioHotel = 0;
    private int idHotel = 0;
    private int numHabitacion = 0;
    private String numHabSihot = "";

    private PaymentMean lastPaymenMean;

    private double saldoTarjetaCliente;

    /**
     * Divisor used by changeMotivoDto to turn an amount discount into a percentage;
     * resetTotalInicial puts it back to 0.
     */
    private double totalInicial = 0;

    private Bitmap firma = null;

    //conjunto de strings en los que se almacenarán los comprobantes
    private ArrayList<String> comprobantesComercio = new ArrayList<>();
    /**
     * These receipt lists are handed out directly by their getters, so callers add to and clear
     * the very lists this controller holds.
     */
    private ArrayList<String> comprobantesCliente = new ArrayList<>();
    private ArrayList<String> comprobantesComercioBAXI = new ArrayList<>();
    private ArrayList<String> comprobantesClienteBAXI = new ArrayList<>();

    /**
     * True only while the last changeTip received a non-zero tip; it is passed to
     * getImportePendienteCobrar when the pending amount is worked out.
     */
    private boolean tipApplied = false;
    private Amount tip = new Amount();

    /**
     * The percentages and the resulting amounts are rewritten by every applyCargoServicioArticulo
     * pass that reaches its calculation.
     */
    private double cargoServArt = 0.0;
    private double dtoServArt = 0.0;
    private double importeCargoServArt = 0.0;
    private double importeDtoServArt = 0.0;

    private ETipoConfigTef.TipoConfigTef tipoConfigTefSeleccionado = null;

    private Ticket ticketHolder;

    /**
     * While false, changeDto first sends ticketHolder to the ticket web service before asking for
     * the discounted metadata; the flag is also passed on to loadMetadataDto.
     */
    private boolean forzarRecargarTiquet = false;

    /**
     * Starts as the listener's NULL object, so callbacks made before a real listener is attached
     * have somewhere to go.
     */
    private ITotalControllerListener listener = ITotalControllerListener.NULL;

    //WebServices
    @Inject
    private ITotalWebService totalWS;

    @Inject
    private ITicketWebService ticketSendWS;

    //Sources
    @Inject
    private ISourceCurrency currencies;

    @Inject
    private ISelectedSellerModel selectedSeller;

    @Inject
    private IEnlaceHotelModel enlaceHotel;

    @Inject
    private ISourceDissenys designs;

    @Inject
    private TelecomandaConfig configTelecomanda;

    @Inject
    private LogRegister log;

    /**
     * Returns null on an empty payment list instead of throwing, unlike getLastPaymentTicket.
     */
    @Override
    public PaymentTicket getLastFormaPago() {
        if (total.getPayments().size() > 0) {
            return total.getPayments().get(total.getPayments().size() - 1);
        }
        else {
            return null;
        }
    }

    @Override
    public synchronized boolean isTotalizando() {
        return bTotalizando;
    }

    @Override
    public synchronized void setTotalizando(boolean totalizando) {
        bTotalizando = totalizando;
    }


    @Override
    public void changeDto(final Double dto) {
        changeDto(dto, false);
    }


    /**
     * Runs on a worker thread. It sends the ticket unless a reload is forced, fetches the metadata
     * for the new discount percentage, stores the amount, and replaces all payments with one
     * default payment. The caller learns of the end through onChangeMotivoDtoFinished when
     * modificable is true, or through onCambiarImporteFinished otherwise.
     */
    @Override
    public void changeDto(final Double dto, final boolean modificable) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if ((!forzarRecargarTiquet)) {
                        ticketSendWS.sendTicket(ticketHolder);
                    }

                    // The last payment's id is passed only when there is exactly one payment or
                    // getSamePayment(null) holds; in every other case 0 is sent.
                    TotalMetadata amount = totalWS.loadMetadataDto(ticketHolder, dto
                            , selectedSeller.getSelectedSeller().getCodVendedor()
                            , total.getPayments().size() == 1 || total.getSamePayment(null) ? total.getPayments().get(total.getPayments().size() - 1).getIdPayment() : 0
                            , forzarRecargarTiquet);

                    // When modificable is true, changeMotivoDto has already written the discount
                    // into the header, so it is not written again here.
                    if (!modificable) {
                        ticket().getHeader().setDto(dto);
                    }


                    amount = applyCargoServicioArticulo(amount);

                    setImporteACobrar(amount.getAmount(), amount.getTaxAmount(), amount.getTipAmount(),amount.getCargosDtos(), null, null);

                    // Payments and rounding are cleared before the default payment is added, so no
                    // split worked out for the old amount survives the new one.
                    total.getPayments().clear();
                    total.setRounding(new Amount(0));
                    total.setRoundingType(ERoundingType.sin_redondeo);

                    addFormaPago(getDefaultPaymentMean(false).getId(), true, modificable);

                    if (modificable && listener != null) {
                        listener.onChangeMotivoDtoFinished();
                    }
                    else if (listener != null) {
                        listener.onCambiarImporteFinished();
                    }
                }
                catch (Exception ex) {
                    log.writeLog("(TotalController) -> changeDto() - EXCEPTION... " + ex.getMessage());
                    err(ex);
                }
            }
        }).start();
    }

    /**
     * Follows the same pipeline as changeDto, but for the given ticket: it sends nothing first,
     * uses loadMetadata instead of the discount call, and always ends with
     * onCambiarImporteFinished.
     */
    @Override
    public void recalcularFormasPago(final Ticket ticket) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    TotalMetadata amount = totalWS.loadMetadata(ticket, true, null
                            , selectedSeller.getSelectedSeller().getCodVendedor(), true, true);


                    amount = applyCargoServicioArticulo(amount);

                    setImporteACobrar(amount.getAmount(), amount.getTaxAmount(), amount.getTipAmount(), amount.getCargosDtos(), null, null);

                    total.getPayments().clear();
                    total.setRounding(new Amount(0));
                    total.setRoundingType(ERoundingType.sin_redondeo);

                    addFormaPago(getDefaultPaymentMean(false).getId(), true, true);

                    if (listener != null) {
                        listener.onCambiarImporteFinished();
                    }
                }
                catch (Exception ex) {
                    log.writeLog("(TotalController) -> changeDto() - EXCEPTION... " + ex.getMessage());
                    err(ex);
                }
            }
        }).start();
    }

    /**
     * A tipo of 1 means the discount is an amount, which is rescaled to a percentage of
     * totalInicial. For example, 5 off a totalInicial of 50 becomes 10. With totalInicial at 0 the
     * double division gives Infinity or NaN rather than throwing.
     */
    @Override
    public void changeMotivoDto(MotivoDto motivoDto, boolean modificable) {

        Double dto = motivoDto.getDescuento();

        if (motivoDto.getTipo() == 1) { // Descuento en importe: se convierte a porcentaje
            dto = ((motivoDto.getDescuento() * 100) / totalInicial);
        }

        ticket().getHeader().setIdMotivoDto(motivoDto.getIdMotivo());
        ticket().getHeader().setDto(dto);
        changeDto(dto, modificable);
    }

    /**
     * Runs synchronously on the caller's thread. It asks for the metadata with a 0 discount and
     * subtracts the tip and the charges. For example, an amount of 110 with a tip of 5 and charges
     * of 5 returns 100. If the call fails it returns null after err.
     */
    @Override
    public Amount getTotalSinDto() {
        TotalMetadata amount = null;
        try {
            amount = totalWS.loadMetadataDto(ticketHolder, 0.0
                    , selectedSeller.getSelectedSeller().getCodVendedor()
                    , total.getPayments().size() == 1 || total.getSamePayment(null) ? total.getPayments().get(total.getPayments().size() - 1).getIdPayment() : 0
                    , forzarRecargarTiquet);


            return amount.getAmount().subtract(amount.getTipAmount()).subtract(amount.getCargosDtos());
        }
        catch (Exception ex) {
            log.writeLog("(TotalController) -> getTotalSinDto() - EXCEPTION... " + ex.getMessage());
            err(ex);
        }
        return null;
    }

    @Override
    public void setPrintDesign(PrintDesign printDesign) {
        this.printDesign = printDesign;
    }

    @Override
    public PrintDesign getPrintDesign() {
        return printDesign;
    }

    @Override
    public void setUltimaFormaPago(PaymentMean paymenMean) {
        lastPaymenMean = paymenMean;
    }

    @Override
    public PaymentMean getUltimaFormaPago() {
        return lastPaymenMean;
    }

    @Override
    public double getSaldoTarjetaCliente() {
        return saldoTarjetaCliente;
    }

    @Override
    public void setSaldoTarjetaCliente(double saldoTarjetaCliente) {
        this.saldoTarjetaCliente = saldoTarjetaCliente;
    }

    @Override
    public boolean isTotalHotel() {
        return TotalHotel;
    }

    @Override
    public void setTotalHotel(boolean totalHotel) {
        TotalHotel = totalHotel;
    }

    @Override
    public int getCodTarifaServicioHotel() {
        return codTarifaServicioHotel;
    }

    @Override
    public void setCodTarifaServicioHotel(int codTarifaServicioHotel) {
        this.codTarifaServicioHotel = codTarifaServicioHotel;
    }

    @Override
    public int getIdHotel() {
        return idHotel;
    }

    @Override
    public void setIdHotel(int idHotel) {
        this.idHotel = idHotel;
    }

    @Override
    public int getNumHabitacion() {
        return numHabitacion;
    }

    @Override
    public void setNumHabitacion(int numHabitacion) {
        this.numHabitacion = numHabitacion;
    }

    /**
     * Returns nothing. The web service's answer about whether this payment mean charges the hotel
     * room is delivered asynchronously through onConsultaDllExterna.
     */
    @Override
    public void isFormaPagoCargoHabHotel(final PaymentMean formaPago) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean devolverImporteHabitacionHotel = totalWS.isFormaPagoCargoHabHotel(formaPago.getId());

                    listener.onConsultaDllExterna(formaPago, devolverImporteHabitacionHotel);
                }
                catch (Exception ex) {
                    log.writeLog("(TotalController) -> isFormaPagoCargoHabHotel() - EXCEPTION... " + ex.getMessage());
                    listener.onErrorHabSihot(ex.getMessage());
                }
            }
        }).start();
    }

    /* HANDS SIHOT */

    @Override
    public void loadInfoHabSihot(final int codFrormaPago, final String numHabitacion) {
        // The hotel info lookup runs off the caller's thread. Both its result and its failure
        // reach the caller only through listener callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InfoHabSihot infoHabS = new InfoHabSihot();

                    infoHabS = enlaceHotel.loadInfoHabSihot(codFrormaPago, numHabitacion);

                    listener.onLoadInfoHabSihot(infoHabS);
                }
                catch (Exception ex) {
                    log.writeLog("(TotalController) -> loadInfohabSihot() - EXCEPTION... " + ex.getMessage());
                    listener.onErrorHabSihot(ex.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void launchCargoSihot() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If FormaPagoPinPad was never set, the NullPointerException raised here is
                    // caught below and reported through onErrorHabSihot.
                    String infoHabS = totalWS.launchCargoSihot(ticket().getId(), FormaPagoPinPad.getId(), numHabSihot, getImporteUltimaFormaPago(), firma);

                    listener.onFinishLaunchCargoSihot(infoHabS);
                }
                catch (Exception ex) {
                    log.writeLog("(TotalController) -> launchCargoSihot() - EXCEPTION... " + ex.getMessage());
                    listener.onErrorHabSihot(ex.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void setHumHabSihot(String numHabSihot) {
        this.numHabSihot = numHabSihot;
    }

    @Override
    public String getNumHabSihot() {
        return numHabSihot;
    }

    @Override
    public boolean getPedirDisenyDll() {
        // Reads the terminal-type setting on every call rather than caching it.
        return configTelecomanda.getTerminalTypeSettings().isPedirDisenyDll();
    }


    @Override
    public void LoadDefaultPrintDesign(final boolean isTIInvoice) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<PrintDesign> listPD = designs.getDisseysDefecto(isTIInvoice);

                    listener.onFinishLoadDefaultPrintDesign(listPD);
                }
                catch (Exception ex) {
                    log.writeLog("(TotalController) -> LoadDefaultPrintDesign() - EXCEPTION... " + ex.getMessage());
                    // A failure to load the designs is reported through the same onErrorHabSihot
                    // callback that the hotel calls use.
                    listener.onErrorHabSihot(ex.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void resetTotalInicial() {
        totalInicial = 0;
    }

    /**
     * Falls back to false when the web service call throws.
     */
    @Override
    public boolean getAvisarSuperarEntregaCuenta() {
        Boolean avisar = false;
        try {
            avisar = totalWS.avisarSuperarEntregaCuenta();
        }
        catch (Exception ex) {
            log.writeLog("(TotalController) -> sendMinutaAsync() - EXCEPTION... " + ex.getMessage());
            err(ex);
        }

        return avisar;
    }

    /**
     * Compares absolute values, so a negative (refund) total behaves like a positive one. For
     * example, a total of -20 with -15 collected gives 15 < 20, which counts as still owed.
     */
    @Override
    public boolean faltaImporteCobrar() {
        return total.getImporteCobrado(total.getAmount().getCurrency()).abs().compareTo(total.getAmount().abs()) < 0;
    }

    @Override
    public boolean sobraImporteCobrar() {
        return total.getImporteCobrado(total.getAmount().getCurrency()).abs().compareTo(total.getAmount().abs()) > 0;
    }

    /**
     * Requires at least one payment, because an empty list makes get(-1) throw.
     */
    @Override
    public PaymentTicket getLastPaymentTicket() {
        return total.getPayments().get(total.getPayments().size() - 1);
    }

    @Override
    public ArrayList<String> getComprobantesComercio() {
        return comprobantesComercio;
    }

    @Override
    public ArrayList<String> getComprobantesCliente() {
        return comprobantesCliente;
    }

    @Override
    public ArrayList<String> getComprobantesComercioBAXI() {
        return comprobantesComercioBAXI;
    }

    @Override
    public ArrayList<String> getComprobantesClienteBAXI() {
        return comprobantesClienteBAXI;
    }

    @Override
    public BigDecimal getImporteRestante() {
        return total.getImportePendienteCobrar(tipApplied).toBigDecimal();
    }

    @Override
    public Amount getTip() {
        return tip;
    }

    /**
     * Only forwards the tip to the listener; the totals change only when changeTip is called.
     */
    @Override
    public void onChangeTip(Amount tip) {
        if (listener != null) {
            listener.onChangeTip(tip);
        }
    }

    /**
     * Swaps the previous default tip for the new one in the total and puts the whole amount on the
     * current payment. For example, an amount of 50 that included a tip of 2 becomes 53 with a new
     * tip of 5.
     */
    @Override
    public void changeTip(Amount tip) {
        //Descontamos el tip que había y añadimos el nuevo.

        total.setAmount(total.getAmount().subtract(total.getDefaultTip()).add(tip));
        total.getCurrentPayment().setAmount(total.getAmount());
        total.setDefaultTip(tip);

        tipApplied = !DoubleUtils.isZero(tip.doubleValue());

        if (tipApplied) {
            this.tip = tip;
        }
        else {
            this.tip = new Amount();
        }

        if (listener != null) {
            listener.onFormasPagoChanged();
        }
    }

    @Override
    public void confirmarPagoParcialDLL(PaymentMean formaPago) {
        listener.onConfirmarPagoParcialDLL(formaPago);
    }

    /**
     * Returns the total minus the absolute amount collected, so the result is negative when more
     * was collected. For example, a total of 20 with 25 collected gives -5.
     */
    @Override
    public BigDecimal getImporteSobrante() {
        BigDecimal sobra = total.getImporteCobrado(total.getAmount().getCurrency()).abs().toBigDecimal();

        return total.getAmount().toBigDecimal().subtract(sobra);
    }

    /**
     * Clears the excess and reports zero change in the main currency. isPayment is true only when
     * the last payment carries an account payment.
     */
    @Override
    public void resetExcess() {
        total.setExcess(new Amount());

        boolean isPayment = total.getPayments().size() > 0 && total.getPayments().get(total.getPayments().size() - 1).getAccountPayment() != null;
        listener.onCambioChanged(new Amount(0, currencies.getMainCurrency()), isPayment);
    }

    /**
     * Does nothing unless the terminal enables per-article service charges. A discount of 100% or
     * more drops the charge to 0. The charge is taken on the base with line discounts added back,
     * and the discount on the base without them. Both are folded into one percentage rounded to a
     * whole number. For example, an amount of 100 with no charges or line discounts, a 10% charge
     * and a 5% discount gives a charge of 10 and a discount of 5. The percentage is then (1 -
     * 105/100)*100 = -5, so the amount becomes 105 and cargosDtos becomes 10. The metadata object
     * passed in is changed and returned.
     */
    private TotalMetadata applyCargoServicioArticulo(TotalMetadata amount) {
        if (!configTelecomanda.getTerminalTypeSettings().isCargoServicioArticulo()) {
            return amount;
        }

        cargoServArt = ticket().getHeader().getCargoServArt();

        dtoServArt = ticket().getHeader().getDto();
        if (dtoServArt >= 100) {
            cargoServArt = 0.0;
        }


        Amount importeServicio = amount.getAmount();
        double importeBase = importeServicio.subtract(amount.getCargosDtos()).doubleValue() + ticket().getTotalDtoLines().doubleValue();
        double importeBase2 = importeServicio.subtract(amount.getCargosDtos()).doubleValue();

        // A zero base skips the calculation, which also keeps the division in the percentage
        // formula from being by zero; the metadata then comes back unchanged.
        if (importeBase2 != 0.0) {
            importeCargoServArt = importeBase * (cargoServArt / 100.0);
            importeDtoServArt = importeBase2 * (dtoServArt / 100.0);

            double porcentaje = (1.0 - (importeBase2 + importeCargoServArt - importeDtoServArt) / importeBase2) * 100.0;
            porcentaje = Math.round(porcentaje);

            amount.setCargosDtos(new Amount(importeCargoServArt));
            amount.setAmount(new Amount(importeBase2 - (importeBase2 * (porcentaje / 100.0))));
        }

        return amount;
    }

    @Override
    public boolean conexFlowAvailable() {
        // Any TEF type other than 4 counts as available. Type 4 counts as available only when the
        // ConexFlow configuration flag is set.
        return configTelecomanda.getTefConfig(tipoConfigTefSeleccionado).getTipoTef() != 4 ||
                (configTelecomanda.getTefConfig(tipoConfigTefSeleccionado).getTipoTef() == 4 && configTelecomanda.getConexFlowAvailable());
    }

    @Override
    public void setInfoCobroConexFlow(InfoCobroConexFlow infoCobroConexFlow) {
        // Copies the original transaction's store, POS and date onto the last payment. It does
        // nothing when there are no payments.
        if (total.getPayments().size() > 0) {
            total.getPayments().get(total.getPayments().size() - 1).setOriginalTransactionStoreID(infoCobroConexFlow.getOriginalTransactionStoreID());
            total.getPayments().get(total.getPayments().size() - 1).setOriginalTransactionPosID(infoCobroConexFlow.getOriginalTransactionPosID());
            total.getPayments().get(total.getPayments().size() - 1).setOriginalTransactionDate(infoCobroConexFlow.getOriginalTransactionDate());
        }
    }

    @Override
    public List<PaymentTicket> getPaymentsPromo() {
        return this.total.getPaymentsPromo();
    }

    /**
     * Adds up only the account payments marked as selected, as a double.
     */
    @Override
    public double getAccountPaymentsImport() {
        double importe = 0.0;
        for (AccountPayment ap: total.getAccountPayments()) {
            if(ap.isSelected()){
                importe = importe + ap.getImporte().doubleValue();
            }
        }
        return importe;
    }

    @Override
    public void doOnFormasPagoLoaded(boolean success) {
        listener.onFormasPagoLoaded(success);
    }

    @Override
    public void unselectAccountPayments() {
        for (AccountPayment ap: total.getAccountPayments()) {
            ap.setSelected(false);
        }
    }

    /**
     * Puts the controller into editing mode, then adjusts the current payment so the collected
     * amount meets the total. When underpaid it passes the pending amount; when overpaid it passes
     * the surplus difference, which is negative. When neither case applies, the payments are left
     * as they are.
     */
    @Override
    public void resetPaymentAmount(boolean doOnFormasPagoChangedIfNeeded) {
        setEditando(true);

        if (faltaImporteCobrar()) {
            addImporteFormaPago(getIndexActualFormaPago(), total.getImportePendienteCobrar(tipApplied), true);
        }
        else if (sobraImporteCobrar()) {
            addImporteFormaPago(getIndexActualFormaPago(), new Amount(getImporteSobrante().doubleValue()), true);
        }

        if (doOnFormasPagoChangedIfNeeded) {
            listener.onFormasPagoChanged();
        }
    }
}
