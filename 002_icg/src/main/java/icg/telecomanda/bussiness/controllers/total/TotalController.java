/*
 * Runs the payment side of a ticket's total. It keeps a Total object that holds an ordered list of
 * payment lines, adds, replaces and deletes those lines, and adds typed amounts onto the selected
 * line. Every change is reported to an ITotalControllerListener. Lines are addressed by a 1-based
 * index, currentIndex normally points at the last line, and at most 100 lines are kept. Most
 * changes first clear the recorded excess and report zero change, then recompute the pending
 * amount so the remaining debt lands on the last line. Errors in each operation are logged and
 * passed to err instead of being thrown.
 */
package icg.telecomanda.bussiness.controllers.total;

import android.graphics.Bitmap;

import com.google.inject.Inject;
import icg.common.android.devices.printer.ICGPrinterAVPOS;
import icg.common.android.devices.printer.ICGPrinterComercia;
import icg.common.android.devices.printer.ICGPrinterComerciaAPPExterna;
import icg.common.android.devices.printer.ICGPrinterExternalApk;
import icg.common.android.devices.printer.ICGPrinterTongLiang1008;
import icg.common.android.devices.printer.OnPrinterListener;
import icg.common.exceptions.EICGException;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.common.utilities.DoubleUtils;
import icg.telecomanda.bussiness.entities.AccountPayment;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.Currency;
import icg.telecomanda.bussiness.entities.CurrencyPiece;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.GuidLineasCambio;
import icg.telecomanda.bussiness.entities.InfoCobroConexFlow;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.entities.InfoTaxes;
import icg.telecomanda.bussiness.entities.InfoTotal;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.entities.PaymentTicket;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.PrintParams;
import icg.telecomanda.bussiness.entities.Promocion;
import icg.telecomanda.bussiness.entities.SaldoTarjeta;
import icg.telecomanda.bussiness.entities.SubtotalResponse;
import icg.telecomanda.bussiness.entities.TPluginResponse;
import icg.telecomanda.bussiness.entities.TXMLSetMinutaDirecta;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketId;
import icg.telecomanda.bussiness.entities.TipoDocFacturaElecParams;
import icg.telecomanda.bussiness.entities.TipoFacturaElec;
import icg.telecomanda.bussiness.entities.Total;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.IEnlaceHotelModel;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.model.interfaces.ISourceDissenys;
import icg.telecomanda.bussiness.model.interfaces.ISourcePaymentMean;
import icg.telecomanda.bussiness.model.interfaces.ITicketSelectionModel;
import icg.telecomanda.bussiness.types.ERoundingType;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.utils.Importes;
import icg.telecomanda.bussiness.webservice.interfaces.ICustomerWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import icg.telecomanda.messages.Messages;
import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TotalController implements ITotalController{
	
	/**
	 * Each injected ValueEvent here is exposed through an add method that registers listeners and
	 * a protected fire method; events that carry no payload are fired with null.
	 */
	@Inject	private ValueEvent<Void> totalFinishEvent;
	@Inject private ValueEvent<Void> totalGenerarAbonoMinutaNuevaEvent;
	//WebServices
	@Inject private ITotalWebService totalWS;
	@Inject private ISourcePaymentMean paymentMeans;
	@Inject private ValueEvent<PrintParams> printBaxiEvent;
	@Inject private ValueEvent<TipoDocFacturaElecParams> tipoDocFacturaElec;
	@Inject ValueEvent<Void> fireSeleccionDisenyoImpresion;
	@Inject private ValueEvent<PrintDesign> validateTipoDocFacturaElec;
	@Inject private ICustomerWebService customerws;
	
	@Override
	public void addTotalFinishEvent(IOnValueEventListener<Void> listener) {
		//añadimos el listener al evento
		totalFinishEvent.addListener(listener);
	}
	
	protected void fireTotalFinishEvent() {
		totalFinishEvent.fireEvent(null);
	}
	
	@Override
	public void addTotalGenerarAbonoMinutaNuevaEvent(IOnValueEventListener<Void> listener) {
		//añadimos el listener al evento
		totalGenerarAbonoMinutaNuevaEvent.addListener(listener);
	}
	
	protected void fireTotalGenerarAbonoMinutaNuevaEvent() {
		totalGenerarAbonoMinutaNuevaEvent.fireEvent(null);
	}
	
	@Override
	public void addPrintBaxi(IOnValueEventListener<PrintParams> listener) {
		//añadimos el listener al evento
		printBaxiEvent.addListener(listener);
	}
	
	protected void firePrintBaxi(PrintParams args) {
		printBaxiEvent.fireEvent(args);
	}
	
	@Override
	public void addTipoDocFacturaElec(IOnValueEventListener<TipoDocFacturaElecParams> listener) {
		//añadimos el listener al evento
		tipoDocFacturaElec.addListener(listener);
	}
	
	protected void fireTipoDocFacturaElec(TipoDocFacturaElecParams args) {
		tipoDocFacturaElec.fireEvent(args);
	}
	
	@Override
	public void addSeleccionDisenyoImpresion(IOnValueEventListener<Void> listener) {
		//añadimos el listener al evento
		fireSeleccionDisenyoImpresion.addListener(listener);
	}
	
	protected void fireSeleccionDisenyoImpresion() {
		fireSeleccionDisenyoImpresion.fireEvent(null);
	}
	
	@Override
	public void addValidateTipoDocFacturaElec(IOnValueEventListener<PrintDesign> listener) {
		//añadimos el listener al evento
		validateTipoDocFacturaElec.addListener(listener);
	}
	
	protected void fireValidateTipoDocFacturaElec(PrintDesign args) {
		validateTipoDocFacturaElec.fireEvent(args);
	}
	
	/**
	 * Access to ticketHolder goes through these synchronized accessors; ticket() supplies the
	 * client id for the customer checks in addFormaPago and changeFormaPago.
	 */
	private synchronized Ticket ticket() {
		return ticketHolder;
	}
	
	private synchronized void putTicket(Ticket ticket) {
		this.ticketHolder = ticket;
	}
	
	private synchronized void putIsEnterTotal(boolean isEnterTotal) {
		this.isEnterTotal = isEnterTotal;
	}
	
	@Inject private ISelectedSellerModel selectedSeller;
	@Inject private ITicketWebService ticketSendWS;
	@Inject private ISourceDissenys designs;
	//Sources
	@Inject private ISourceCurrency currencies;
	@Inject private IEnlaceHotelModel enlaceHotel;
	@Inject private LogRegister log;
	@Inject private ITicketSelectionModel sellectionModel;
	
	@Inject private TelecomandaConfig configTelecomanda;
	
	private boolean isEnterTotal;
	private PaymentMean lastPaymenMean;
	/**
	 * Mirrors the amount of the current payment line as its XML string; it is "0" when there are
	 * no lines.
	 */
	private String currentPaymentString = "0";
	/**
	 * 1-based position into total.getPayments(); after adds and deletes it is set to the list
	 * size, which is the last line.
	 * One-based position of the next payment, reset to payments.size()+1 whenever a payment is
	 * removed; an empty list gives 1.
	 */
	private int currentIndex = 1;
	/**
	 * Starts as ITotalControllerListener.NULL rather than null, so the unguarded listener calls
	 * below always have an object to call.
	 * Defaults to ITotalControllerListener.NULL instead of null; several calls below use the
	 * listener without the null check that the others perform.
	 * Starts as the listener's NULL object, so callbacks made before a real listener is attached
	 * have somewhere to go.
	 * Listener for messages, rounding and amount changes and print errors; it starts as the
	 * interface's NULL listener rather than Java null.
	 * Starts as the NULL listener, not null, so worker threads can report before a real listener
	 * is attached.
	 */
	private ITotalControllerListener listener = ITotalControllerListener.NULL;
	/**
	 * Owns the payment lines, the account payments, the excess and the total amount that almost
	 * every method here reads or changes.
	 * Amount, rounding, payments and excess flag read by totalize and replaced by changeCustomer
	 * when the customer's price differs.
	 * Payments of the ticket; the entry at size()-1 is the one the TEF setters, the payment amount
	 * and cancelElectronicPay act on.
	 * Payment lines, rounding, taxes and free fields for the ticket being charged; nearly every
	 * method reads or changes this object.
	 */
	private Total total = new Total();
	/**
	 * Ticket being totalized; its room, table and client IDs identify it in every web service call
	 * made here.
	 */
	private Ticket ticketHolder;	
	private boolean editing = false;			//indica si se está editando el importe de la forma de pago actual (se acumula sobre el ya guardado)
	//Indica si el importe del pago actual está en edición.
	private boolean enteredDecimalSeparator = false;	
	private DecimalFormat format = null;
	/**
	 * Replaced by each generarNuevaMinutaAbonandoDocumento run; callers get an empty list until
	 * the first run finishes.
	 */
	private List<GuidLineasCambio> lineasCambios = new ArrayList<GuidLineasCambio>();
	private PrintDesign printDesign;
	
	private double saldoTarjetaCliente;
	/**
	 * Read and written only through the synchronized isTotalizando and setTotalizando, so a worker
	 * thread and the UI see the same value.
	 */
	private boolean bTotalizando = false;
	/**
	 * When true and the printer is remote, totalize sends the two receipt strings below through
	 * totalizePinPad instead of the normal call; it also skips sending pending lines before the
	 * fiscal check.
	 * When true, doImpresion also appends every text in comprobantesComercio and
	 * comprobantesCliente after the main receipts.
	 */
	private boolean CobroPinPadRealizado = false;
	private boolean SubtotalGrecia = false;
	private String ReciboPinPadCliente = "";
	private String ReciboPinPadComercio = "";
	/**
	 * Its id is the payment mean sent to the web service by launchCargoSihot, so it has to be set
	 * before that call runs.
	 */
	private PaymentMean FormaPagoPinPad = null;
	
	private HashMap<Integer, Integer> formasPagoPorCliente = new HashMap<Integer, Integer>();
	
	/**
	 * When true, totalize uses totalizeHotel with the tariff, hotel and room values below.
	 * Selects the hotel metadata load in checkTotalMixMatchPayment, which then sends
	 * codTarifaServicioHotel as the service rate code.
	 */
	private boolean TotalHotel = false;
	private int codTarifaServicioHotel = 0;
	private int idHotel = 0;
	private int numHabitacion = 0;
	private String numHabSihot = "";
	/**
	 * Divisor used by changeMotivoDto to turn an amount discount into a percentage;
	 * resetTotalInicial puts it back to 0.
	 */
	private double totalInicial = 0;
	
	private Bitmap firma = null;
	/**
	 * A non-empty value is wrapped in brackets before it is sent, so "{...}" goes out as
	 * "[{...}]"; an empty value is sent as "".
	 * Comma-joined accumulation of the JSON texts accepted by setJSonData.
	 */
	private String JSonData = "";
	
	/**
	 * The config1 lists are cleared when front printing is off or an external-app printer is used;
	 * the BAXI lists go to firePrintBaxi.
	 */
	//conjunto de strings en los que se almacenarán los comprobantes
	private ArrayList<String> comprobantesComercio = new ArrayList<String>();
	/**
	 * These receipt lists are handed out directly by their getters, so callers add to and clear
	 * the very lists this controller holds.
	 */
	private ArrayList<String> comprobantesCliente = new ArrayList<String>();	
	
	private ArrayList<String> comprobantesComercioBAXI = new ArrayList<String>();
	private ArrayList<String> comprobantesClienteBAXI = new ArrayList<String>();	
	
	/**
	 * True only while the last changeTip received a non-zero tip; it is passed to
	 * getImportePendienteCobrar when the pending amount is worked out.
	 */
	private boolean tipApplied = false;					//indicará si se ha aplicado alguna propina que se deba añadir al total
	private Amount tip = new Amount();
	/**
	 * The percentages and the resulting amounts are rewritten by every applyCargoServicioArticulo
	 * pass that reaches its calculation.
	 */
	private double cargoServArt = 0;
	private double dtoServArt = 0;					
	private double importeCargoServArt = 0;
	private double importeDtoServArt = 0;
	private boolean bCheckMixMatchPayment = false;
	/**
	 * Read only by the pin pad branch of totalize, where it chooses which TEF configuration
	 * decides TEF printing.
	 * Passed to the payment web service and used by doImpresion to look up the TEF config that
	 * fixes receipt order.
	 */
	private ETipoConfigTef.TipoConfigTef tipoConfigTefSeleccionado = null;
	/**
	 * The last* fields hold the arguments of the most recent doImpresion call, written as soon as
	 * its thread starts.
	 */
	//parametros de la ultima impresion
	private String lastLineas = "";
	private String lastReciboTienda = "";
	private String lastReciboCliente = "";
	private boolean lastEnviadoACashDro = false;
	/**
	 * When true, pending lines are not sent before the fiscal check, and the flag is passed to the
	 * web service and to loadMetadata.
	 * When true, the ticket is not sent to the server before an electronic payment or a subtotal.
	 * While false, changeDto first sends ticketHolder to the ticket web service before asking for
	 * the discounted metadata; the flag is also passed on to loadMetadataDto.
	 * Sent as the last argument of loadMetadata on every non-hotel metadata load.
	 * Set and read back by callers; this class only holds the flag.
	 */
	private boolean forzarRecargarTiquet = false;
	
	@Override
	public int getIndexActualFormaPago() {
		return currentIndex;
	}
	
	@Override
	public void setIndexActualFormaPago(int index) {
		// Values outside 1..100 are ignored and the previous index is kept; for example, 0 or 101
		// leave currentIndex unchanged. The upper bound matches the 100-slot cap in addFormaPago.
		if (index >= 1 && index <= MAXFORMASPAGO) //de 1 ... a ... 100
			currentIndex = index;
	}
	
	@Override
	public List<PaymentTicket> getPaymentsTicket() {
		return total.getPayments();
	}
		
	@Override
	public void loadFormasPago(final boolean isEnterTotal) {
		// Payment means are loaded on a new thread, so the listener callbacks below arrive on that
		// thread. When account payments exist, the listener is asked about them instead of being
		// told that loading finished.
		new Thread(){
			@Override
			public void run() {
				try {
					paymentMeans.loadPaymentMeans();
					if (hasAccountPayments()) //hay pagos a cuenta: se consulta al listener
					{  
						listener.onAskAccountPayments(isEnterTotal);
					}
					else listener.onFormasPagoLoaded(isEnterTotal);
				}
				catch(Exception ex) {
					log.writeLog("(TotalController) -> loadFormasPago() - EXCEPTION... " + ex.getMessage());
					TotalController.this.err(ex);
				}
			}
		}.start();
	}
			
	@Override
	public void loadDissenys(boolean isPreview) {
		try {
			designs.loadDissenysTiquets();
			listener.onDissenysLoaded(designs.getDissenys(isPreview));
		}
		catch(Exception ex) {
			log.writeLog("(TotalController) -> loadDissenys() - EXCEPTION... " + ex.getMessage());
			TotalController.this.err(ex);
		}
	}

	@Override
	public boolean hasAccountPayments() {
		return !total.getAccountPayments().isEmpty();
	}	
	
	@Override
	public List<AccountPayment> getAccountPayments() {
		return total.getAccountPayments();
	}
	
	@Override
	public void addAccountPayment(AccountPayment accountPayment) {
		
		try {
			// Account payment lines use the localized "ACuenta" text as description and are always
			// marked as applicable to the sale price.
			PaymentTicket pt = new PaymentTicket()
					.withIdPayment(accountPayment.getIdFormaPago())
					.withAmount(accountPayment.getImporte())
					.withDescription(Messages.messages.getString("ACuenta"))
					.withAccountPayment(accountPayment)
					.withAplicablePVenta(true);
		
			// The line is inserted at the front, ahead of lines added later, yet currentIndex is
			// still set to the list size, which is the last line and not this one.
			total.getPayments().add(0,pt); //a la primera posicion				
			currentPaymentString = accountPayment.getImporte().toXMLString();
			currentIndex = total.getPayments().size();	
		}
		catch(Exception ex) {
			log.writeLog("(TotalController) -> addAccountPayment() - EXCEPTION... " + ex.getMessage());
			TotalController.this.err(ex);
		}
	}
	
	@Override
	public void updateLastFormaPago(final boolean fireEvent) {
		addFormaPagoSiNecesario();
		if (fireEvent)
			this.listener.onFormasPagoChanged();
	}
	
	@Override
	public void addFormaPago(int idPaymentMean, boolean updateAmounts) {
		addFormaPago(idPaymentMean, updateAmounts, false);
	}
	
	@Override
	public void addFormaPago(int idPaymentMean, boolean fireEvent, boolean fromTotal) {
		
		try {			
			// The excess must be cleared first because addImporteFormaPago ignores new amounts
			// while an excess is recorded.
			total.setExcess(new Amount());
			
			// True when the last line is an account payment; the listener is told the change is
			// zero along with this flag.
			boolean excedentePorCuenta = total.getPayments().size() > 0 && total.getPayments().get(total.getPayments().size() -1 ).getAccountPayment() != null;			
			listener.onCambioChanged(new Amount(0, currencies.getMainCurrency()), excedentePorCuenta);
			// The check against 99 runs before the new line is appended, so it means fewer than
			// 100 lines once the line is added.
			listener.onControlVisiblePromociones(total.getPayments().size() < 99);
			
			if (total.getPayments().size() < MAXFORMASPAGO) {							
				
				PaymentMean paymentMean = paymentMeans.getPaymentMeanByCode(idPaymentMean);
				
				// A means that requires a customer is rejected with an info message when the
				// ticket's client id is zero or negative, and nothing is added.
				if (paymentMean.isMandatoryCustomer() && ticket().getHeader().getId().getClientId() <= 0) {
					inf("DebeAsociarClienteParaFormaPago");
					return;
				}
					
				// The new line is prefilled with everything still pending, including the tip when
				// tipApplied, converted to the means' currency at the configured work date; for
				// example, a total of 50 with 30 already paid gives a line of 20.
				Amount importe = total.getImportePendienteCobrar(tipApplied).convertTo(paymentMean.getCurrency(), configTelecomanda.getWorkDate());
				 		
				PaymentTicket pt = new PaymentTicket()
						.withIdPayment(idPaymentMean)
						.withAmount(importe)
						.withDescription(paymentMean.getDescription())
						.withAplicablePVenta(paymentMean.isAplicablePVenta());
				
				total.getPayments().add(pt);
				currentPaymentString = importe.toXMLString();

				currentIndex = total.getPayments().size();
				
				// With editing off, the next typed amount replaces this prefilled amount instead
				// of being added to it.
				setEditando(false);
				
				if (fireEvent)
					listener.onFormasPagoChanged(fromTotal);
				
				// Rounding and the overpayment destination are set only after the line is appended
				// and the event fired; the destination flag is true unless the means is a tip.
				calculateRounding(paymentMean, false);
				setDestinoSobrepago(!paymentMean.isPropina(), paymentMean.getIdSobrePago());
				
			}			
			else {
				// When all 100 slots are in use, no line is added. Editing is switched on so the
				// pending amount is added on top of the last line; for example, a last line of 10
				// with 5 pending becomes 15.
				inf("NoMorePaymentSlots");
				currentIndex = total.getPayments().size();
				
				setEditando(true);
				addImporteFormaPago(currentIndex, total.getImportePendienteCobrar(tipApplied), true);
				listener.onFormasPagoChanged();
			}
		}
		catch(Exception ex) {
			log.writeLog("(TotalController) -> addFormaPago() - EXCEPTION... " + ex.getMessage());
			TotalController.this.err(ex);
		}
	}

	@Override
	public void deleteFormaPago(int index) {
		
		try {				
			// The index is 1-based, and blocked lines are never removed.
			if (total.getPayments().get(index - 1).getBloqueada())
				return;
			
			total.setExcess(new Amount());			
			
			boolean excedentePorCuenta = total.getPayments().size() > 0 && total.getPayments().get(total.getPayments().size() -1 ).getAccountPayment() != null;			
			listener.onCambioChanged(new Amount(0, currencies.getMainCurrency()), excedentePorCuenta);
						
			if (index >= 1 && index <= total.getPayments().size()) {
				
				total.getPayments().remove(index - 1);				
				
				// If removing the line empties the list, the first available payment means is
				// added back carrying the whole pending amount; the true argument is passed on as
				// fireEvent.
				if (total.getPayments().size() == 0) 
				{  //si le borramos todos hay que añadir el que está el primero de la lista con el total
					addFormaPago(paymentMeans.getPaymentMeans().get(0).getId(), true);
				}
				else {
					setEditando(true);
					addImporteFormaPago(total.getPayments().size(), total.getImportePendienteCobrar(tipApplied), true);
					
					currentIndex = total.getPayments().size();
				}
				// Editing ends off, so the next key press replaces the last line's amount.
				setEditando(false);
				
				listener.onFormasPagoChanged();
				listener.onControlVisiblePromociones(total.getPayments().size() < MAXFORMASPAGO);
			}
		}
		catch(Exception ex) {
			log.writeLog("(TotalController) -> deleteFormaPago() - EXCEPTION... " + ex.getMessage());
			TotalController.this.err(ex);
		}
	}

	@Override
	public void deleteLastFormaPago() {
		
		// Deletion is refused in four cases, checked in order: the line before the last is an
		// account payment, the only line has payment id -1, the line before the last is blocked,
		// or the last line reports isMixMatch. Only the first and third cases also undo the
		// entered change.
		Boolean modificarFormaPagoCambio= false;		
		Boolean eliminarPrimeraForma 	= (total.getPayments().size() >= 2 && total.getPayments().get(total.getPayments().size() -2 ).getAccountPayment() != null);
		
		if (eliminarPrimeraForma)
			modificarFormaPagoCambio = true;
		
		if (!eliminarPrimeraForma)
			eliminarPrimeraForma = ((total.getPayments().size() == 1) && (total.getPayments().size() > 0) && (total.getPayments().get(0).getIdPayment() == -1));		
		
		if (!eliminarPrimeraForma) {
			eliminarPrimeraForma = (total.getPayments().size() > 1 && total.getPayments().get(total.getPayments().size() - 2 ).getBloqueada() != false);		
			if (eliminarPrimeraForma)
				modificarFormaPagoCambio = true;
		}
		
		if (!eliminarPrimeraForma)
			eliminarPrimeraForma = (total.getPayments().size() >= 1 && total.getPayments().get(total.getPayments().size() - 1).isMixMatch());
				
		if (eliminarPrimeraForma) {	    	
			
			// In those two cases, nothing is deleted; instead resetExcess,
			// resetPaymentAmount(true) and calculateRounding with the last means run, and editing
			// is left off.
			if (modificarFormaPagoCambio) {
			
				//se deshace el cambio: se restablecen excedente, importe y redondeo
				resetExcess();
				resetPaymentAmount(true);				
				calculateRounding(getLastPaymentMean(), true);
				
				setEditando(false);			//ya no se está editando nada		
			}
			return; //no permitimos eliminar
		}
		
		try {			
			total.setExcess(new Amount());		
			
			boolean excedentePorCuenta = total.getPayments().size() > 0 && total.getPayments().get(total.getPayments().size() -1 ).getAccountPayment() != null;
			listener.onCambioChanged(new Amount(0, currencies.getMainCurrency()), excedentePorCuenta);
			
			Amount nuevoImporte;
			// With several lines, the last one is dropped and its share moves to the new last
			// line, which receives the recomputed pending amount in editing mode.
			if (total.getPayments().size() > 1) {
				
				total.getPayments().remove(total.getPayments().size() - 1);
				nuevoImporte = total.getImportePendienteCobrar(tipApplied);
				
				setEditando(true);
				addImporteFormaPago(total.getPayments().size(), nuevoImporte, true);
			}			
			else {		//si no hay más formas de pago que borrar, volvemos al estado "normal" (cambiar importe)
				
				// With one line left, the line is not removed. It is switched to the default means
				// and, because editing is off, addImporteFormaPago replaces its amount with the
				// full total instead of adding to it.
				setEditando(false);			//no se está editando nada
				
				//cambiamos a forma de pago por defecto
				changeFormaPago(1, getDefaultPaymentMean(true), true, true);
				
				//aplicamos el importe total
				this.addImporteFormaPago(1, total.getAmount(), true);
			}	
			
			setEditando(false);
						
			currentIndex = total.getPayments().size();
			
			// Rounding is recalculated for whichever means is now last, and currentPaymentString
			// is refreshed before listeners are notified.
			calculateRounding(getLastPaymentMean(), true);
			
			resetCurrentPaymentString();
			
			listener.onFormasPagoChanged();			
			listener.onControlVisiblePromociones(total.getPayments().size() < MAXFORMASPAGO);
		}
		catch(Exception ex) {
			log.writeLog("(TotalController) -> deleteLastFormaPago() - EXCEPTION... " + ex.getMessage());
			TotalController.this.err(ex);
		}		
	}
	
	@Override
	public void changeFormaPago(int index, PaymentMean paymentMean, boolean fireEvent, boolean iterateRounding) {
		
		try {	
			
			// Unlike addFormaPago, a missing customer here asks the listener to select one for
			// this means instead of showing a message.
			if (paymentMean.isMandatoryCustomer() && ticket().getHeader().getId().getClientId() <= 0) {
				listener.onSelectCustomer(paymentMean);
				return;
			}
			
			//vemos si esta opcion está bloqueada -> No permitiremos cambiar cuando se haya introducido importes que superen al actual
			//  esto lo controlamos con el cambio que ya nos ha restado esto es distinto de 0			
			if (paymentMean.isBloqueada() && (!DoubleUtils.isZero(getCambioActual(total.getPayments())) || (editing && !DoubleUtils.isZero(total.getImportePendienteCobrar(tipApplied).floatValue()))))
				return; 
		
			// The test reads as (index 1 on an empty list) or (the slot holds an account payment).
			// Because the first part short-circuits, get is never called on an empty list. In both
			// cases a new line is appended rather than the slot being overwritten.
			if ((index == 1) && (total.getPayments().size() == 0) || (total.getPayments().get(index-1).getAccountPayment() != null)) {
				
				// A null result from checkTotalMixMatchPayment cancels the change. Otherwise, the
				// amount to charge is reset from the metadata before the new line is added, so the
				// line picks up the recalculated pending amount.
				TotalMetadata tm = checkTotalMixMatchPayment(ticketHolder, paymentMean);
				if (tm == null)
					return;
								
				//restableceremos el total por si hay alguna modificación (promociones, etc.)
				this.setImporteACobrar(tm.getAmount(), tm.getTaxAmount(), tm.getTipAmount(), tm.getCargosDtos(), tm.getPromociones(), tm.getPaymentsPromo());
				
				if (iterateRounding) 
					calculateRounding(paymentMean, false);
				
				addFormaPago(paymentMean.getId(), fireEvent);
				return;				
			}
			
			
			if (index >= 1 && index <= total.getPayments().size()) {
				
				// Replacing the means in place copies the id, description, blocked flag and
				// applicability from the new means; the amount is handled below.
				total.getPayments().get(index-1).setIdPayment(paymentMean.getId());
				total.getPayments().get(index-1).setDescription(paymentMean.getDescription());
				total.getPayments().get(index-1).setBloqueada(paymentMean.isBloqueada());
				total.getPayments().get(index-1).setAplicablePVenta(paymentMean.isAplicablePVenta());
				
				if (iterateRounding)
					calculateRounding(paymentMean, false);
				
				// The line's existing amount is converted to the new means' currency at the work
				// date, after any rounding for that means has run.
				Amount importe = total.getPayments().get(index-1).getAmount().convertTo(paymentMean.getCurrency(), configTelecomanda.getWorkDate());
							
				// For means that forbid overpayment, an amount above what is pending in that
				// currency is cut down to the pending amount and the excess is zeroed; for
				// example, 25 entered with 20 pending leaves 20.
				if (paymentMean.isNoOverpayment())
				{
					Amount importePendiente = getTotalPendienteCobrar(paymentMean.getCurrency());
					
					if (importe.compareTo(importePendiente) > 0)
					{						
						total.getPayments().get(index-1).setAmount(importePendiente); //establezco el importe pendiente de cobrar en esta forma
						total.setExcess(new Amount(0));
						
						boolean excedentePorCuenta = total.getPayments().size() > 0 && total.getPayments().get(total.getPayments().size() -1 ).getAccountPayment() != null;
						listener.onCambioChanged(new Amount(0, currencies.getMainCurrency()), excedentePorCuenta);
					}						
				}
				else
					total.getPayments().get(index-1).setAmount(importe);	
				
				resetCurrentPaymentString();
				
				if (fireEvent)
					listener.onFormasPagoChanged();
				
				setDestinoSobrepago(!paymentMean.isPropina(), paymentMean.getIdSobrePago());
				
				setEditando(false);
			}
		}
		catch(Exception ex) {
			log.writeLog("(TotalController) -> changeFormaPago() - EXCEPTION... " + ex.getMessage());
			TotalController.this.err(ex);
		}
	}

	/**
	 * Change owed is the sum of all line amounts minus the total, floored at zero. For example,
	 * lines of 20 and 15 against a total of 30 give 5, while a single line of 10 gives 0. Amounts
	 * are summed as floats, as stored, without currency conversion.
	 */
	private float getCambioActual(List<PaymentTicket> payments)
	{
		float cambio = 0;
		
		//getting the amounts inserted
		for(PaymentTicket p: payments)
		{
			cambio += p.getAmount().floatValue();
		}
		
		cambio -= total.getAmount().floatValue();
		
		if (cambio < 0)
			cambio = 0;
		
		return cambio;
	}
	
	private void resetCurrentPaymentString() {
		
		if (total.getPayments().size() == 0)
			currentPaymentString = "0";
		else
			currentPaymentString = total.getCurrentPayment().getAmount().toXMLString();
	}
	
	@Override
	public void addImporteFormaPago(int index, Amount amount, boolean fromTotal) {
		
		try {
			// While an excess is recorded, amounts are ignored; callers clear it first with
			// setExcess.
			if (total.getExcess().compareTo(new Amount()) != 0)
				return; //si hay exceso no permitimos añadir importe
			
			if (index >= 1 && index <= total.getPayments().size()) {
				
				// The first call made while editing is off starts from zero, replacing the line's
				// amount, and turns editing on; later calls add to it. For example, a line of 30
				// that receives 5 and then 2 becomes 5 and then 7.
				Amount nuevoImporte = new Amount();
				
				if (editing)
					nuevoImporte = total.getPayments().get(index - 1).getAmount();						
				else
					setEditando(true);
								
				//sumamos lo anterior con lo nuevo
				nuevoImporte = nuevoImporte.add(amount.convertTo(this.total.getPayments().get(index - 1).getCurrency(), configTelecomanda.getWorkDate()));				
				//ya tenemos el nuevo valor
				total.getPayments().get(index - 1).setAmount(nuevoImporte);
				
				resetCurrentPaymentString();
				listener.onFormasPagoChanged();
				
				// When called from the total and the last line has payment id -1, that last line
				// is switched to the default means through changeFormaPago, with events and
				// rounding.
				if (fromTotal && total.getPayments().size() >= 1 && total.getPayments().get(total.getPayments().size() - 1).getIdPayment() == -1)
					changeFormaPago(total.getPayments().size(), getDefaultPaymentMean(true), true, true);
			}
		}
		catch(Exception ex) {
			log.writeLog("(TotalController) -> addImporteFormaPago1() - EXCEPTION... " + ex.getMessage());
			TotalController.this.err(ex);
		}
	}
	
	@Override
	public void addImporteFormaPago(final int index, BigDecimal value) {
		
		try {
			// The BigDecimal is wrapped in the currency of the target line, so the delegated
			// overload converts between the same currency and always runs with fromTotal set.
			addImporteFormaPago(index, new Amount(value, total.getPayments().get(index - 1).getCurrency()), true);
		}
		catch (Exception ex) {
			log.writeLog("(TotalController) -> addImporteFormaPago2() - EXCEPTION... " + ex.getMessage());
			TotalController.this.err(ex);
		}
	}



    @Override
    public void setOnControllerTotalListener(ITotalControllerListener listener) {
        if (listener == null) {
            listener = ITotalControllerListener.NULL;
        }

        this.listener = listener;
    }

    @Override
    public Amount getImporteACobrar() {
        Amount result = total.getAmount();
        if (total.getRounding().compareTo(new Amount(0.0)) != 0) {
            result = result.add(total.getRounding());
        }
        return result;
    }

    @Override
    public void setImporteACobrar(Amount amount, Amount taxes, Amount tip, Amount cargos, List<Promocion> promos, List<PaymentTicket> paymentsPromos) {
        //Si totalInicial es 0, es la primera vez que llamamos a este método, por lo tanto guardamos el valor del importe a cobrar
        //total. Este valor no se modificará al llamar a este método nuevamente.
        if (DoubleUtils.isZero(totalInicial)) {
            totalInicial = amount.doubleValue();
        }

        total.setAmount(amount);
        total.setDefaultTip(tip);
        total.setTotalTaxes(taxes);

        Amount base = amount.subtract(taxes);

        String doubleTip = "";
        if (tip.floatValue() != 0) {
            doubleTip = tip.toString();
        }

        String doubleCargos = "";
        if (cargos.floatValue() != 0) {
            doubleCargos = cargos.toString();
        }

        String doubleDescuento = "";
        if (importeDtoServArt != 0) {
            doubleDescuento = new Amount(importeDtoServArt).toString();
        }

        this.tip = tip;
        resetExcess();

        listener.onImporteCobrarChanged(amount, amount.toString(), taxes.toString(), base.subtract(tip).subtract(cargos).toString(), doubleTip, doubleCargos, doubleDescuento);

        if (promos != null) {
            listener.onSetPromociones(promos);
            listener.onSetVisiblePromociones(!promos.isEmpty());
        }

        total.setPaymentsPromo(paymentsPromos);
    }

    @Override
    public ISourcePaymentMean getFormasPago() {
        return paymentMeans;
    }

    @Override
    public ISourceDissenys getDissenys() {
        return designs;
    }

    @Override
    public void sendKey(char key) {
        try {
            switch (key) {
                case '\n':
                    deleteLastFormaPago();
                    break;
                case '\r'://enter
                    if (!DoubleUtils.isZero(total.getCurrentPayment().getAmount().doubleValue())) {
                        if (total.getExcess().compareTo(new Amount()) == 0) {
                            addFormaPagoSiNecesario();
                        }
                        currentPaymentString = "0";
                        enteredDecimalSeparator = false;
                    }
                    break;
                case '\t': //Tabulador
                    if (total.getExcess().compareTo(new Amount()) == 0 && !total.getPayments().get(total.getPayments().size() - 1).getBloqueada() && total.getPayments().get(total.getPayments().size() - 1).isAplicablePVenta()) {
                        deleteLastDigito();
                    }
                    break;
                default:
                    if (total.getExcess().compareTo(new Amount()) == 0 && !total.getPayments().get(total.getPayments().size() - 1).getBloqueada() && total.getPayments().get(total.getPayments().size() - 1).isAplicablePVenta()) {
                        addDigit(key);
                    }
                    break;
            }
        } catch (Exception e) {
            log.writeLog("(TotalController) -> sendKey() - EXCEPTION... " + e.getMessage());
            err(e);
        }
    }

    private void deleteLastDigito() {
        PaymentTicket lastPayment = total.getCurrentPayment();

        if (!editing) {
            enteredDecimalSeparator = false;
            lastPayment.setAmount(lastPayment.getAmount().setValue(new BigDecimal(0)));
            currentPaymentString = "0";
            listener.onFormasPagoChanged();

            total.setExcess(new Amount());
            boolean cuentaCliente = total.getPayments().size() > 0 && total.getPayments().get(total.getPayments().size() - 1).getAccountPayment() != null;

            listener.onCambioChanged(new Amount(0, currencies.getMainCurrency()), cuentaCliente);
        } else {
            //Borra el último carácter.
            if (currentPaymentString.length() > 0) {
                int caracEliminados = 1;

                if (currentPaymentString.endsWith(",") && currentPaymentString.length() > 1) {
                    caracEliminados = 2;
                }

                currentPaymentString = currentPaymentString.substring(0, currentPaymentString.length() - caracEliminados);

                if (currentPaymentString.equalsIgnoreCase("")) {
                    lastPayment.setAmount(lastPayment.getAmount().setValue(new BigDecimal(0)));
                    enteredDecimalSeparator = false;
                } else {
                    lastPayment.setAmount(lastPayment.getAmount().setXMLValueSafe(currentPaymentString));
                }

                //Miramos si todavía queda el separador decimal.
                enteredDecimalSeparator = currentPaymentString.indexOf(",") < 0 ? false : true;

                listener.onFormasPagoChanged();

                total.setExcess(new Amount());
                boolean cuentaCliente = total.getPayments().size() > 0 && total.getPayments().get(total.getPayments().size() - 1).getAccountPayment() != null;

                listener.onCambioChanged(new Amount(0, currencies.getMainCurrency()), cuentaCliente);
            } else {
                enteredDecimalSeparator = false;
            }
        }
    }

    /**
     * Añade una nueva forma de pago si los importes entregados son menores que el a cobrar; si no, gestiona el cambio.
     */
    private void addFormaPagoSiNecesario() {
        Amount importePendienteCobrar = total.getImportePendienteCobrar(tipApplied);
        Amount pendiente = new Amount(Importes.crearImporte(importePendienteCobrar.doubleValue()));
        if (pendiente.compareTo(new Amount()) > 0) {
            if (total.getPayments().size() > 0) {
                addFormaPago(total.getPayments().get(total.getPayments().size() - 1).getIdPayment(), true);
            } else {
                addFormaPago(paymentMeans.getPaymentMeans().get(0).getId(), true);
            }
        } else {

        	//Si hay cambio entre el monto cobrado y el nuevo total y la forma de pago utilizada está configurada para no sobrepagar,
        	// aplicamos el cambio a la forma de pago actual
        	Amount cobrado = total.getImporteCobrado(total.getAmount().getCurrency());
        	Amount totalTmp = total.getAmount().add(total.getRounding());
        	if (cobrado.abs().compareTo(totalTmp.abs()) == 1) {
	        	PaymentMean formaPagoActual = paymentMeans.getPaymentMeanByCode(total.getCurrentPayment().getIdPayment());
	        	if (formaPagoActual.isNoOverpayment()) {
	
	        		Currency monedaoriginal = total.getCurrentPayment().getAmount().getCurrency();
	
	    			Amount cambio = new Amount();
	        		if (monedaoriginal != total.getAmount().getCurrency()) {
	        			total.getCurrentPayment().setAmount(total.getCurrentPayment().getAmount().convertTo(total.getAmount().getCurrency(), configTelecomanda.getWorkDate()));
	        			
	                    cambio =  (cobrado.subtract(totalTmp));
	                    total.getCurrentPayment().setAmount(total.getCurrentPayment().getAmount().subtract(cambio));

	                    total.getCurrentPayment().setAmount(total.getCurrentPayment().getAmount().convertTo(monedaoriginal, configTelecomanda.getWorkDate()));
	                    
	        		}
	        		else {
	                    cambio =  (cobrado.subtract(totalTmp));
	                    total.getCurrentPayment().setAmount(total.getCurrentPayment().getAmount().subtract(cambio));
	        		}
	        		

	        		if (listener != null) {
	        			listener.onFormasPagoChanged();
	        		}
	        	}
	        	else {
	                total.setExcess(cobrado.subtract(totalTmp));
	
	                boolean cuentaCliente = total.getPayments().size() > 0 && total.getPayments().get(total.getPayments().size() - 1).getAccountPayment() != null;
	
	                listener.onCambioChanged(total.getExcess(), cuentaCliente);        		
	        	}
        	}
        }
    }

    private void addDigit(char digit) {
        if ((digit == '.') || (digit == ',')) {
            digit = ',';
        }

        //Comprobamos que se haya introducido un caracter.
        if (digit == '\u0000') {
            return;
        }

        try {
            PaymentTicket lastPayment = total.getCurrentPayment();

            if (editing) {
                //Miramos si se ha escrito "," y "," no es el último carácter introducido.
                if (!enteredDecimalSeparator && currentPaymentString.indexOf(",") != -1) {
                    currentPaymentString = currentPaymentString.substring(0, currentPaymentString.indexOf(","));
                }

                if (enteredDecimalSeparator && lastPayment.getAmount().equals(new Amount())) {
                    currentPaymentString = "0,";
                }

                if (currentPaymentString.length() > 6) {
                    return;
                }

                if (digit == ',') {
                    if (!enteredDecimalSeparator) {
                        currentPaymentString += digit;
                        enteredDecimalSeparator = true;
                    }
                } else {
                    if (enteredDecimalSeparator) { //Ya se ha introducido un ,
                        //Miramos si no ha tecleado ya un separador decimal.
                        if (currentPaymentString.indexOf(",") == -1) {
                            currentPaymentString += "," + digit;
                        } else {
                            int decimals = lastPayment.getCurrency().getDecimals();
                            String[] secuence = currentPaymentString.split(",");
                            int actualDecimals = secuence.length < 2 ? 0 : secuence[1].length();
                            if (actualDecimals < decimals) {
                                currentPaymentString += digit;
                            }
                        }
                    } else {
                        currentPaymentString += digit;
                    }
                }

                //Si la cantidad a cobrar es negativa "-100 EUR", debemos añadir un signo "-" delante de los números que se introduzcan.
                if (total.getAmount().compareTo(new Amount(0, total.getAmount().getCurrency())) < 0 && currentPaymentString.charAt(0) != '-') {
                    currentPaymentString = "-" + currentPaymentString;
                }

                lastPayment.setAmount(lastPayment.getAmount().setXMLValue(currentPaymentString));
            } else {
                currentPaymentString = "" + digit; //Conversión a String

                if (currentPaymentString.equals(",")) {
                    lastPayment.setAmount(new Amount(0, lastPayment.getCurrency()));
                    enteredDecimalSeparator = true;
                } else {
                    //Si la cantidad a cobrar es negativa "-100 EUR", debemos añadir un signo "-" delante de los números que se introduzcan.
                    if (total.getAmount().compareTo(new Amount(0, total.getAmount().getCurrency())) < 0 && currentPaymentString.charAt(0) != '-') {
                        currentPaymentString = "-" + currentPaymentString;
                    }

                    lastPayment.setAmount(lastPayment.getAmount().setXMLValue(currentPaymentString));
                }

                setEditando(true);
            }

            listener.onFormasPagoChanged();
        } catch (Exception e) {
            log.writeLog("(TotalController) -> addDigit() - EXCEPTION... " + e.getMessage());
            err(e);
        }
    }

    @Override
    public void setEditando(boolean on) {
        editing = on;
        if (!editing) {
            enteredDecimalSeparator = false;
        }
    }

    @Override
    public PaymentMean getDefaultPaymentMean(boolean msfavorito) {
        int customerId = ticket().getHeader().getId().getClientId();
        int idTarjeta = ticket().getHeader().getIdTarjetaCliente();
        setSaldoTarjetaCliente(0.0);

        if (customerId > 0 && !formasPagoPorCliente.containsKey(customerId)) {
            try {
                int paymentMean = customerws.getIdPaymentMean(customerId);
                formasPagoPorCliente.put(customerId, paymentMean);
            } catch (Exception e) {
                log.writeLog("(TotalController) -> getDefaultPaymentMean() - EXCEPTION(1)... " + e.getMessage());
                err(e);
            }
        }

        int formaPagoSaldoTarjeta = 0;
        if (!msfavorito && (customerId > 0) && (idTarjeta > 0)) {
            try {
                SaldoTarjeta saldoTarjeta = customerws.getSaldoTarjeta(idTarjeta, total.getAmount().doubleValue());
                if (saldoTarjeta.isAdmiteSaldo()) {
                    setSaldoTarjetaCliente(saldoTarjeta.getSaldo());
                    formaPagoSaldoTarjeta = 1;
                }
            } catch (Exception e) {
                log.writeLog("(TotalController) -> getDefaultPaymentMean() - EXCEPTION(2)... " + e.getMessage());
                err(e);
            }
        }

        int paymentMeanCode = 0;
        if ((formaPagoSaldoTarjeta == 0) && ((customerId > 0) && formasPagoPorCliente.containsKey(customerId) && (formasPagoPorCliente.get(customerId) > 0))) {
            paymentMeanCode = formasPagoPorCliente.get(customerId);
        } else {
            if (this.getImporteACobrar().compareTo(new Amount(0)) < 0) {
                paymentMeanCode = configTelecomanda.getTerminalTypeSettings().getPaymentMeanWithNegativeAmount();
            } else {
                paymentMeanCode = configTelecomanda.getTerminalTypeSettings().getPaymentMeanWithPositiveAmount();
            }
        }

        if (paymentMeans.getPaymentMeanByCode(paymentMeanCode) != null) {
            return paymentMeans.getPaymentMeanByCode(paymentMeanCode);
        } else if (paymentMeans.getPaymentMeans().size() > 0) {
            return paymentMeans.getPaymentMeans().get(0);//La primera por defecto.
        }

        return null;
    }

    @Override
    public List<CurrencyPiece> getMainCurrencyPieces() {
        return currencies.getCurrencyById(currencies.getMainCurrency().getCurrencyId()).getPieces();
    }

    private void err(Throwable e) {
        err(e, false);
    }

    @Override
    public void err(Throwable e, boolean ico) {
        e.printStackTrace();
        listener.onMessage(e.getMessage(), TMessage.TERROR, ico);
    }

    private void warning(String s) {
        listener.onMessage(s, TMessage.TINFORMATION, false);
    }

    private void inf(String s) {
        s = Messages.messages.getString(s);

        listener.onMessage(s, TMessage.TINFORMATION, false);
    }

    @Override
    public void initController(final Ticket ticket, final boolean isEnterTotal, final boolean validarMixMatch) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TotalMetadata metadata = null;

                    lineasCambios = new ArrayList<GuidLineasCambio>();
                    putTicket(ticket);
                    putIsEnterTotal(isEnterTotal);

                    total.setWorkDate(configTelecomanda.getWorkDate());
                    format = new DecimalFormat(currencies.getMainCurrency().getMaskWithoutInitials());
                    format.setParseBigDecimal(true);

                    if (TotalHotel) {
                        metadata = totalWS.loadMetadataHotel(ticket, codTarifaServicioHotel);
                    } else {
                        metadata = totalWS.loadMetadata(ticket, validarMixMatch, null, selectedSeller.getSelectedSeller().getCodVendedor(), true, getForzarRecargarTiquet());
                    }

                    //Miramos si es necesario ejecutar el plugin de total después de aplicar mix&match
                    if (configTelecomanda.getPluginEnterTotalAfterApplyMixMatch().equalsIgnoreCase("") || TotalHotel || !validarMixMatch) {
                        continueInitController(metadata);
                    } else {
                        listener.onLaunchPluginEnterTotalAfterApplyMixMatch();
                    }

                } catch (final Exception e) {
                    log.writeLog("(TotalController) -> initController() - EXCEPTION... " + e.getMessage());
                    if (listener != null) {
                        listener.onMessage(e.getMessage(), TMessage.TERROR, true);
                    }
                }
            }
        }).start();
    }

    private void continueInitController(TotalMetadata metadata) {
        try {
            //Paramos la gestión de minutos de la mesa al cobrar la comanda.
            if (configTelecomanda.getOrdenesConMinutos() && configTelecomanda.getIdImpresionCocina() > 0) {
                ticketSendWS.pararGestionMinutosRetener(ticketHolder.getHeader().getId().getTableId().getRoomId(), ticketHolder.getHeader().getId().getTableId().getTableNumber(), ticketHolder.getHeader().getId().getClientId());
            }

            if (metadata.getErrores() != null && (metadata.getErrores().getTipoError() == 1 || metadata.getErrores().getTipoError() == -20)) {
                if (listener != null) {
                    listener.onMessage(metadata.getErrores().getMsgError(), TMessage.TINFORMATION, false);
                }
            }

            if (metadata.getAmount().compareTo(new Amount(0)) < 0 && !configTelecomanda.getTerminalTypeSettings().isTotalNegativeMinutes()) {
                if (listener != null) {
                    listener.onMessage(Messages.messages.getString("NoTotalVentasNegativas"), TMessage.TINFORMATION, true);
                }
            } else {

                metadata = applyCargoServicioArticulo(metadata);
                bCheckMixMatchPayment = metadata.isCheckMixMatchPayments();

                if (!metadata.getPromociones().isEmpty()) {
                    String xmlTicket = ticketSendWS.receiveTicket(ticketHolder.getId().getTableId().getRoomId(), ticketHolder.getId().getTableId().getTableNumber(), ticketHolder.getId().getClientId(), false);
                    ticketHolder = ticketSendWS.parseXMLTicket(xmlTicket);
                }

                this.setImporteACobrar(metadata.getAmount(), metadata.getTaxAmount(), metadata.getTipAmount(), metadata.getCargosDtos(), metadata.getPromociones(), metadata.getPaymentsPromo());
                total.setTaxList(metadata.getTaxList());

                if (listener != null) {
                    total.setAccountPayments(metadata.getAccountPayments());
                    listener.onControllerInizialized(isEnterTotal);
                }
            }
        } catch (final Exception e) {
            log.writeLog("(TotalController) -> initController() - EXCEPTION... " + e.getMessage());
            if (listener != null) {
                listener.onMessage(e.getMessage(), TMessage.TERROR, true);
            }
        }
    }

    @Override
    public boolean sendMinuta(int roomId, int tableNumber, String minutaText) {
        boolean ok = false;
        try {
            ok = totalWS.sendMinuta(roomId, tableNumber, minutaText);
        } catch (Exception ex) {
            log.writeLog("(TotalController) -> sendMinuta() - EXCEPTION... " + ex.getMessage());
            err(ex);
        }
        return ok;
    }

	/*
	 * Drives the checkout of a ticket: simple calls pass straight to the total web service, while
	 * totalize, cancelTotal, cancelApplyMixMatch and changeCustomer each run on a new thread and
	 * report back only through the listener. The shared state is the Total being paid (amounts,
	 * rounding, payments, excess flag), the held ticket, the pin pad flag with its receipts, the hotel
	 * values and the receipt lists. totalize reads that state, validates the amount and payments,
	 * works out the document type, and may stop for a fiscal numbering check. It then picks the pin
	 * pad, hotel or normal totalize call and hands the returned lines to printing or to a save plugin.
	 * ticketHolder must be set before cancelApplyMixMatch or changeCustomer runs, because both use it
	 * without a null check.
	 */

	@Override
	public boolean setMinutaDirecta(TXMLSetMinutaDirecta MinutaDirectaWS) {
		// Stays false when the web service throws; the error goes to the listener instead.
		boolean retorno=false;
		try
		{
			retorno=totalWS.setMinutaDirecta(MinutaDirectaWS);
		}
		catch(Exception ex)
		{
			if (listener!=null)
				listener.onMessage(ex.getMessage(), TMessage.TERROR, true);
		}
		return retorno;
	}
	
	@Override
	public String enterTotal(final int roomId, final int tableNumber, final int pax){
		// Returns "" if the web service throws; the caller cannot tell this apart from an empty
		// result except through the listener message.
		String lineas = "";
		
		try
		{
			lineas = totalWS.enterTotal(roomId, tableNumber, pax);
		}
		catch(Exception ex)
		{
			if (listener!=null)
				listener.onMessage(ex.getMessage(), TMessage.TERROR, true);
		}
		
		return lineas;
	}
	
	@Override
	public String finishTotal(final int roomId, final String sLineas, final int tableNumber, final String guid){
		// As in enterTotal, "" comes back on failure, after the listener is told.
		String lineas = "";
		
		try
		{
			lineas = totalWS.finishTotal(roomId, sLineas, tableNumber, guid);
		}
		catch(Exception ex)
		{
			if (listener!=null)
				listener.onMessage(ex.getMessage(), TMessage.TERROR, true);
		}
		
		return lineas;
	}
	
	@Override
	public void cancelTotal(final int roomId, final int tableNumber, final int pax){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {				
					totalWS.cancelTotal(roomId, tableNumber, pax);
					// Reached only if the web service call returned without throwing.
					listener.onCancelTotal();
				}catch (Exception e) {
					if (listener!=null)
						listener.onMessage(e.getMessage(), TMessage.TERROR, true);
				}
			}
		});
		
		thread.start();
	}
	
	@Override
	public void cancelApplyMixMatch(final int roomId, final int tableNumber, final int pax){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					totalWS.cancelTotal(roomId, tableNumber, pax);
					// Reloads metadata for ticketHolder after the cancel, so ticketHolder and the
					// selected seller must be set, and continueInitController then rebuilds state
					// from it.
					TotalMetadata metadata = totalWS.loadMetadata(ticketHolder, false, null, selectedSeller.getSelectedSeller().getCodVendedor(), true,true);
					continueInitController(metadata);
				}catch (Exception e) {
					if (listener!=null)
						listener.onMessage(e.getMessage(), TMessage.TERROR, true);
				}
			}
		});
		
		thread.start();
	}

	@Override
	public boolean totalize(final int docType, final int groupId, final int designId, final boolean print, final int iDocTypePrintDesign, final int maxIntentos, final boolean isForHabSihot, final String XMLSihot, final boolean checkNumeracionFiscal) {
		// The method returns true at once; success, errors and retries are reported later through
		// the listener.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean printDoc = print;
				int iDocType = 0;
				try
				{
					// Returns quietly if a totalization is already running; the finally block
					// below clears the flag on every exit, the early returns included.
					synchronized (TotalController.this)
					{
						if(isTotalizando())
							return;
						setTotalizando(true);
					}
					
					try
					{
						iDocType = docType;
						// Both sides are rounded to the currency's decimals, and pending includes
						// the rounding. Comparing absolute values makes refunds work too: paid
						// 10.00 against pending 12.50 throws FaltaImporteCobrar.
						Amount importeCobrado = new Amount(Importes.crearImporte(total.getImporteCobrado(total.getAmount().getCurrency()).doubleValue(), total.getAmount().getCurrency().getDecimals()));
						Amount IMportePendiente = new Amount(Importes.crearImporte(total.getAmount().add(total.getRounding()).doubleValue(), total.getAmount().getCurrency().getDecimals()));

						if(importeCobrado.abs().compareTo(IMportePendiente.abs()) <0)
							throw new Exception(Messages.messages.getString("FaltaImporteCobrar"));

						for (PaymentTicket paymentTicket:total.getPayments()) {
							if (!paymentTicket.isAplicablePVenta())
								throw new Exception(String.format(Messages.messages.getString("FormaPagoNoAplicable"), paymentTicket.getDescription()));
						}

						// iDocType is assigned before this call too, so a retry still has a
						// document type if getDocType throws.
						iDocType = getDocType(docType, designId, iDocTypePrintDesign);
						
						InfoTotal infoTotal = new InfoTotal();
						
						// If config1 does not print at the front, printing is dropped and the
						// receipts are discarded. With TEF type 7 and a local printer of type
						// ICGPrinterComerciaAPPExterna, printing stays on but the receipts are
						// still cleared.
						if(printDoc)
						{
							if (!configTelecomanda.shouldPrintFront(ETipoConfigTef.TipoConfigTef.config1))
							{
								printDoc=false;
								comprobantesCliente.clear();
								comprobantesComercio.clear();
							}
							else
							{
								if (printDoc) {
									if (configTelecomanda.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipoTef().intValue() == 7) {
										if (!configTelecomanda.getPrinter().isIsRemota() && configTelecomanda.getPrinter().getDevice() != null) {
											if(configTelecomanda.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna){
												comprobantesCliente.clear();
												comprobantesComercio.clear();
											}
										}
									}
								}
							}
						}
						// Fiscal numbering is checked only for document type 1 with no CashDro
						// payment, and only when the subtotal series is empty or the electronic
						// invoice type is normal.
						if(checkNumeracionFiscal && configTelecomanda.getNumeracionFiscalActiva() && !total.existPaymentCashDro(configTelecomanda.getFPCashDro()) 
								&& iDocType == 1 && (ticket().getHeader().getSerieSubtotal().isEmpty() || ticket().getHeader().getTipoFacturaElec().getTipoFactura() == TipoFacturaElec.TipoSerieFactura.tsfNormal) )
						{
							// Unsent lines or deletions are pushed first so that the server checks
							// the current ticket.
							if(!CobroPinPadRealizado && (ticket().getNumLineasNoEnviadas() > 0 || !ticket().getLineasToDelete().isEmpty()) && !forzarRecargarTiquet)
								ticketSendWS.sendTicket(ticket());
							
							String serieFactura = ticketSendWS.checkNumeracionFiscal(ticket(), iDocType);
							
							// A returned series means the invoice must go through the electronic
							// invoice flow, so totalization stops here and the listener is not
							// told it finished.
							if(!serieFactura.trim().isEmpty())
							{
								fireTipoDocFacturaElec(new TipoDocFacturaElecParams(false, serieFactura, false));
								return;
							}
							
						}

						if (CobroPinPadRealizado && (configTelecomanda.getPrinter().isIsRemota()))
						{
							// totalizePinPad returns only the lines, so the rest of InfoTotal is
							// filled from the ticket header's subtotal fields.
							String lineas = totalWS.totalizePinPad(total, ticket().getId(), iDocType, groupId, designId, printDoc, !configTelecomanda.getPrinter().isIsRemota(), ticket(), ReciboPinPadCliente, ReciboPinPadComercio,comprobantesCliente,comprobantesComercio,configTelecomanda.shouldPrintTEF(tipoConfigTefSeleccionado), !JSonData.equalsIgnoreCase("")?"["+JSonData+"]":"",forzarRecargarTiquet);
							infoTotal.setFO(ticket().getHeader().getFoSubtotal());
							infoTotal.setSerie(ticket().getHeader().getSerieSubtotal());
							infoTotal.setNumero(ticket().getHeader().getNumeroSubtotal());
							infoTotal.setN(ticket().getHeader().getNSubtotal());
							infoTotal.setLineas(lineas);						
						}
						else
						{
							if (TotalHotel)
							{
								infoTotal =totalWS.totalizeHotel(total, ticket().getId(), iDocType, groupId, designId, printDoc, !configTelecomanda.getPrinter().isIsRemota(), ticket(), codTarifaServicioHotel, idHotel, numHabitacion);
							}
							else
							{
								infoTotal =totalWS.totalize(total, ticket().getId(), iDocType, groupId, designId, printDoc, !configTelecomanda.getPrinter().isIsRemota(), ticket(), XMLSihot,configTelecomanda.shouldPrintTEF(ETipoConfigTef.TipoConfigTef.config1),!JSonData.equalsIgnoreCase("")?"["+JSonData+"]":"",forzarRecargarTiquet);
							}
						}
						
						String lineas = infoTotal.getLineas();
						boolean enviadoACashDro= infoTotal.getEnviadoACashDro();
						if(configTelecomanda.shouldPrintTEF(ETipoConfigTef.TipoConfigTef.config1)){
							firePrintBaxi(new PrintParams(lineas,comprobantesClienteBAXI,comprobantesComercioBAXI));
						}
						listener.onSendPluginSaveDoc(infoTotal.FO, infoTotal.Serie, infoTotal.Numero, infoTotal.N);
						// With no save-before-print plugin configured, the document is printed
						// here, or the total finishes when there is nothing to print; otherwise
						// the plugin is told to save, and printing is left to that flow.
						if(configTelecomanda.getPluginGuardarDocBeforePrint().equalsIgnoreCase("")){
							if(printDoc && !lineas.isEmpty())
								doImpresion(lineas, "", "", enviadoACashDro);
							else
								listener.onTotalizeFinished(enviadoACashDro);

						}else{
							if(printDoc){
								listener.onSendPluginSaveDocBeforePrint(infoTotal.FO, infoTotal.Serie, infoTotal.Numero, infoTotal.N);
							}else
								listener.onTotalizeFinished(enviadoACashDro);
						}
					}
					finally
					{
						setTotalizando(false);
						// printDoc may have been switched off above, so the finish event also
						// fires when printing was requested but disabled by configuration.
						if(!printDoc)
							fireTotalFinishEvent();
					}
				}
				catch(EICGException ex)
				{
					// EICGException only shows a warning and is never retried.
					warning(ex.getMessage());
				}
				catch(Exception ex)
				{
					log.writeLog("(TotalController) -> totalize() - EXCEPTION... " + ex.getMessage());
					setTotalizando(false);
					// The retry passes the computed iDocType and starts a fresh thread. With
					// maxIntentos 2 there are up to three attempts, and only the last failure is
					// shown. The busy flag was cleared first so that the retry is not turned away
					// by the guard.
					if (!isForHabSihot) {
						// Retry while attempts remain
						if(maxIntentos > 0) {
							totalize(iDocType, groupId, designId, print, iDocTypePrintDesign, maxIntentos-1, isForHabSihot, XMLSihot, checkNumeracionFiscal);
						}
						else if (Messages.messages.getString("DebeAsociarCliente").equalsIgnoreCase(ex.getMessage()))
							inf("DebeAsociarCliente");
						else
							err(ex);
					}
					else
						listener.onErrorHabSihot(ex.getMessage());
				}
			}
		});
		thread.start();
		return true;
	}

	/**
	 * Type 2 passes through unchanged. Otherwise, unless a print design decides the type, the
	 * customer decides it: client 5 gives 1 and client 0 gives 0.
	 */
	private int getDocType(int docType, int designId, int iDocTypePrintDesign) throws Exception {
		if (docType != 2) {
			if (designId <= 0 || !configTelecomanda.getTerminalTypeSettings().isPrintDesignDecidesDocumentTypeToGenerate()) {
				if (ticket().getHeader().getId().getClientId() <= 0)
					iDocTypePrintDesign = 0;
				else
					iDocTypePrintDesign = 1;
			}
			// A type 1 with no client, where the design decides, throws DebeAsociarCliente when
			// bills must have a customer or there is no default bills customer.
			if (iDocTypePrintDesign == 1 && ticket().getHeader().getId().getClientId() <= 0
					&& configTelecomanda.getTerminalTypeSettings().isPrintDesignDecidesDocumentTypeToGenerate() &&
					(configTelecomanda.getTerminalTypeSettings().isForBillsForceCustomerToSelect() || configTelecomanda.getTerminalTypeSettings().getDefaultClientIdBillsWithoutClient() == 0))
				throw new Exception(Messages.messages.getString("DebeAsociarCliente"));
			return iDocTypePrintDesign;
		}
		return docType;
	}
		
	@Override
	public void setDestinoSobrepago(boolean deliverExcess, int currencyId) {
		// Either branch does the same thing: store the flag on total and pass both values to the
		// listener.
		if(currencyId == 0)
		{
			total.setExcessToChange(deliverExcess);
			
			if(listener != null)
				listener.onDestinoCambioChanged(deliverExcess, currencyId);
		}
		else
		{
			total.setExcessToChange(deliverExcess);
			
			if(listener != null)
				listener.onDestinoCambioChanged(deliverExcess, currencyId);
		}
	}

	@Override
	public void changeCustomer(final Customer customer, final PaymentMean FormaPagoAFijar) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				PaymentMean newPaymentMean = null;
				// An explicit payment mean is looked up again by its id among the known payment
				// means, and may come back null.
				if(FormaPagoAFijar != null)
					newPaymentMean = paymentMeans.getPaymentMeanByCode(FormaPagoAFijar.getId());

				try {

					// Lines already sent mean the server-side minute carries the old client, so it
					// is moved to the new one.
					if(ticketHolder.getNumLineasEnviadas() > 0)
						ticketSendWS.changeClientOfMinute(ticketHolder.getId().getTableId().getRoomId(), ticketHolder.getId().getTableId().getTableNumber(), ticketHolder.getId().getClientId(), customer.getId());
					
					if(newPaymentMean == null)
					{

						// Otherwise the customer's own payment mean is used, but only if it is
						// known locally.
						int idPaymentMean = customerws.getIdPaymentMean(customer.getId());

						if(paymentMeans.getPaymentMeanByCode(idPaymentMean) != null)
							newPaymentMean = paymentMeans.getPaymentMeanByCode(idPaymentMean);	
					}
					
					// The ticket id keeps its room and table and takes the new customer id.
					ticketHolder.getHeader().setId(new TicketId(ticketHolder.getId().getTableId().getRoomId(), ticketHolder.getId().getTableId().getTableNumber(), customer.getId()));
					ticketHolder.getHeader().setCustomerDescription(customer.getName());

					if(sellectionModel.getCurrentTicket() != null)
					{
						sellectionModel.getCurrentTicket().getHeader().setId(new TicketId(ticketHolder.getId().getTableId().getRoomId(), ticketHolder.getId().getTableId().getTableNumber(), customer.getId()));
						sellectionModel.getCurrentTicket().getHeader().setCustomerDescription(customer.getName());
						
						TotalMetadata metadata = totalWS.loadMetadata(sellectionModel.getCurrentTicket(), true, null, selectedSeller.getSelectedSeller().getCodVendedor(), true,forzarRecargarTiquet);

						// A new total (customer pricing, for example) resets the amounts and
						// replaces every payment with a single one. The listener then gets null,
						// because the payments are already rebuilt.
						if(metadata.getAmount().doubleValue() != total.getAmount().doubleValue())
						{
							setImporteACobrar(metadata.getAmount(), metadata.getTaxAmount(), metadata.getTipAmount(), metadata.getCargosDtos(), metadata.getPromociones(), metadata.getPaymentsPromo());
							
							total.getPayments().clear();
							
							if(newPaymentMean != null)
								addFormaPago(newPaymentMean.getId(), true);
							else
								addFormaPago(getDefaultPaymentMean(true).getId(), true);
							
							if(listener != null)
								listener.onCustomerChanged(null);
						}
						else if(listener != null)
							listener.onCustomerChanged(newPaymentMean);
					}
					else if(listener != null)
						listener.onCustomerChanged(newPaymentMean);
					
				} catch (Exception e) {
					log.writeLog("(TotalController) -> changeCustomer() - EXCEPTION... " + e.getMessage());
					err(e);
					// The last payment is removed after an error, whichever step failed.
					deleteLastFormaPago();
				}
			}
		});
		
		thread.start();
	}

	/*
	 * Runs the payment step for a ticket on background threads, reporting every outcome through an
	 * ITotalControllerListener rather than return values. A Total holds the ticket's payments, and its
	 * last entry is always treated as the current payment: doElectronicPay records the chosen mean
	 * there, and the TEF setters write card data to it. An electronic payment sends the ticket, calls
	 * the payment web service, splits the response into lines, a store receipt and a client receipt,
	 * and passes them to doImpresion. If the payment fails, the previous payment mean is restored.
	 * doImpresion joins the texts in the TEF-configured order and prints them locally, or just signals
	 * completion when the printer is remote or absent. doSubtotal may first check fiscal numbering,
	 * then subtotals the ticket and copies the subtotal header fields back into ticketHolder.
	 */
	
	/**
	 * Only the ordinals are used, compared with the TEF config's getOrderComprobante(), so the
	 * constant order matters: COMERCIO_CLIENTE is 0 and CLIENTE_COMERCIO is 1.
	 */
	//Posibles comprobantes a imprimir.
	private enum OrderComprobante {
		COMERCIO_CLIENTE,
		CLIENTE_COMERCIO
	}
	
	@Override
	public void doElectronicPay(final PaymentMean paymentMean,
			final String track1,final String track2,final String track3,
			final String numtarjeta,final String mestarjeta,final String anytarjeta,
			final String cvc) {
		
		// Runs off the calling thread, so callers learn the result only through the listener.
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				// Previous payment mean; the catch block uses it to decide how to roll back. It
				// starts as the default mean and is replaced when a payment already exists.
				PaymentMean pmOld = getDefaultPaymentMean(true);
				
				try {
					
					// An existing current payment is switched to the new mean; with no payments, a
					// new one is added instead.
					if (total.getPayments().size() > 0) {
						pmOld = paymentMeans.getPaymentMeanByCode(total.getCurrentPayment().getIdPayment());
						changeFormaPago(getIndexActualFormaPago(), paymentMean, false, true);
					}
					else{
						addFormaPago(paymentMean.getId(),false);
					}
					
					// The selected type's ordinal is stored one-based, so the first constant
					// becomes 1.
					setTipoConfigTefPayment(getTipoConfigTefSeleccionado().ordinal() + 1);
					
					updateLastFormaPago(false);
					if (!forzarRecargarTiquet)
						ticketSendWS.sendTicket(ticketHolder);
					// The charged amount is the last payment's amount as a float, and the print
					// flag is true only when the printer is local.
					String reponseData=totalWS.doElectronicPay(
							paymentMean.getId(),
							selectedSeller.getSelectedSeller().getCodVendedor(),
							ticketHolder.getId().getTableId().getRoomId(),
							ticketHolder.getId().getTableId().getTableNumber(),
							ticketHolder.getId().getClientId(),
							total.toXML(),
							!configTelecomanda.getPrinter().isIsRemota(),
							track1,
							track2,
							numtarjeta,
							mestarjeta,
							anytarjeta,
							cvc,
							total.getPayments().get(total.getPayments().size() - 1).getAmount().floatValue(),
							tipoConfigTefSeleccionado);
					
					if (listener!=null){
						// La respuesta trae líneas, recibo de tienda y recibo de cliente separados por "@@@@@"
						int idxIni = reponseData.indexOf("@@@@@");
						// Example: "L\n@@@@@T\n@@@@@C" gives idxIni 2 and sLineas "L", because the
						// end index idxIni-1 drops the character just before the separator. A
						// separator at index 0 gives empty lines.
						String sLineas = idxIni >0 ? reponseData.substring(0, idxIni-1) : "";
						
						String sTienda = reponseData.substring(idxIni+5);
						idxIni = sTienda.indexOf("@@@@@");
						
						String sCliente = "";
						
						// Without a second separator, the whole remainder stays as the store
						// receipt and the client receipt is empty; with one, the same trace as
						// above gives "T" and "C".
						if (idxIni != -1) {
							String aux = "";
							if (idxIni > 0)
								aux = sTienda.substring(0, idxIni-1);

							idxIni += 5;
							
							sCliente = sTienda.substring(idxIni);
							sTienda = aux;
						}
						
						doImpresion(sLineas, sTienda, sCliente, false);
					}
					
				} catch (Exception e) {
					
					log.writeLog("(TotalController) -> doElectronicPay() - EXCEPTION... " + e.getMessage());

					if (listener != null) {
						listener.onMessage(e.getMessage(), icg.telecomanda.bussiness.types.TMessage.TERROR, false);
					}
					
					// For a TEF mean with other payments left, the current payment falls back to
					// the default mean and its amounts are reset. If it was the only payment, the
					// list is emptied and currentIndex returns to 1.
					if (pmOld.isUseTef()) {
						if (total.getPayments().size() > 1) {

							changeFormaPago(getIndexActualFormaPago(),getDefaultPaymentMean(true),true,true);
							resetExcess();
							resetPaymentAmount(true);
							setEditando(false);
						} else {
							total.getPayments().clear();
							currentIndex = total.getPayments().size() + 1;
							listener.onFormasPagoChanged();
							addFormaPagoSiNecesario();
						}
						
					} else {
						// For a non-TEF previous mean, the current payment gets that mean back and
						// its amounts are reset.
						changeFormaPago(getIndexActualFormaPago(),pmOld,true,true);
						resetExcess();
						resetPaymentAmount(true);
						setEditando(false);
					}
					
				} 

			}
		}).start();
	}
	
	@Override
	public void cancelElectronicPay() {
		
		// Removes the payment just added for the card attempt; it does nothing when there are no
		// payments.
		if (total.getPayments().size() > 0) {
			total.getPayments().remove(total.getPayments().size() - 1);
			currentIndex = total.getPayments().size() + 1;
			addFormaPagoSiNecesario();
		    setEditando(false);
			if (listener != null) {
				listener.onFormasPagoChanged();
			}
		}
		
	}
	
	@Override
	public void doImpresion(final String sLineas, final String sReciboTienda, final String sReciboCliente, final boolean enviadoACashDro) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String sHeaderAndLines = "";
				// Stored before any printing, so the values are kept even when printing fails.
				lastLineas = sLineas;
				lastReciboTienda = sReciboTienda;
				lastReciboCliente = sReciboCliente;
				lastEnviadoACashDro = enviadoACashDro;
				try {
					
					// With a remote printer or no device, nothing is printed here and completion
					// is reported at once.
					if (configTelecomanda.getPrinter().isIsRemota() || configTelecomanda.getPrinter().getDevice() == null) {
						
						listener.onTotalizeFinished(enviadoACashDro);
					}
					else{
						
						// The logo sequence is prepended only to non-empty lines; with empty
						// lines, sHeaderAndLines stays empty and the first receipt starts the
						// output.
						if (!sLineas.equalsIgnoreCase("")) 
							if(configTelecomanda.getPrinter().isIsPrintLogo()){
								sHeaderAndLines = configTelecomanda.getPrinter().getDevice().getSeqLogo() + sLineas;
						    }
						    else
						    	sHeaderAndLines = sLineas;

						
						String sAll;						

						// COMERCIO_CLIENTE puts the store receipt before the client receipt; any
						// other value reverses them.
						if (configTelecomanda.getTefConfig(tipoConfigTefSeleccionado).getOrderComprobante() == OrderComprobante.COMERCIO_CLIENTE.ordinal())
						{
							sAll  = addReciboComercioCliente(sReciboTienda, sHeaderAndLines);
							sAll = addReciboComercioCliente(sReciboCliente, sAll);
						}
						else{
							sAll = addReciboComercioCliente(sReciboCliente, sHeaderAndLines);
							sAll = addReciboComercioCliente(sReciboTienda, sAll);
						}
						
						// Stored pin-pad receipts go after the main ones, grouped by the same
						// store/client order rule.
						if (CobroPinPadRealizado) {
							 
							if (configTelecomanda.getTefConfig(tipoConfigTefSeleccionado).getOrderComprobante() == OrderComprobante.COMERCIO_CLIENTE.ordinal()) {
								for (int i = 0;i <= (comprobantesComercio.size()-1);i++)
					            {
									sAll = addReciboComercioCliente(comprobantesComercio.get(i),sAll);
					            }
								for (int i = 0;i<=(comprobantesCliente.size()-1);i++) {
									sAll = addReciboComercioCliente(comprobantesCliente.get(i),sAll);
					            }

							}
							else {
								for (int i = 0;i<=(comprobantesCliente.size()-1);i++) {
									sAll = addReciboComercioCliente(comprobantesCliente.get(i),sAll);
								}
						        for (int i = 0;i <= (comprobantesComercio.size()-1);i++) {
						        	sAll = addReciboComercioCliente(comprobantesComercio.get(i),sAll);
						        }
						        
							}
						}
										
						try {
							
							// The listener is installed before Print so that callbacks from this
							// print reach the ticket listener; TINFORMATION is reported through
							// onErrorPrinting just like TERROR.
							configTelecomanda.getPrinter().getDevice().setOnPrinterListener(new OnPrinterListener() {

								@Override
								public void onMessage(String message, OnPrinterListener.TMessage type) {
									
					                switch (type)
									{
										case TINFORMATION:
										case TERROR:
											listener.onErrorPrinting(message,sLineas, sReciboTienda, sReciboCliente, enviadoACashDro);
											break;
										case TPRINT:
											listener.onPrintStep(sLineas, sReciboTienda, sReciboCliente, enviadoACashDro);
											break;
										default:
											break;
									}

								}

								@Override
								public void onFinish(boolean result, String message) {
									
					                if(result) {
					                	listener.onTotalizeFinished(enviadoACashDro);
					                }
					                else{
										listener.onErrorPrinting(message,sLineas, sReciboTienda, sReciboCliente, enviadoACashDro);
					                }

								}

								@Override
								public void onResultTestConnection(int success) {
									
								}

								@Override
								public void onCardReaded() {
									
								}
								
							});
							
							configTelecomanda.getPrinter().getDevice().Print(sAll, true, configTelecomanda.getLogoEmpresaBase64());

						    // For these three device types, completion arrives through onFinish.
						    // Other devices are closed and completion is reported as soon as Print
						    // returns.
						    if (configTelecomanda.getPrinter().getDevice() instanceof ICGPrinterAVPOS ||
						    	configTelecomanda.getPrinter().getDevice() instanceof ICGPrinterComercia ||
						    	configTelecomanda.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna){
							    	//Estas impresoras no se cierran aquí
						    }
							else{
								configTelecomanda.getPrinter().getDevice().ClosePrinter();
								listener.onTotalizeFinished(enviadoACashDro);
							}
						} catch (Exception e) {
							listener.onErrorPrinting(e.getMessage(),sLineas, sReciboTienda, sReciboCliente, enviadoACashDro);
						}
					}						

					

				} catch (Exception e1) {
					
					log.writeLog("(TotalController) -> doImpresion() - EXCEPTION... " + e1.getMessage());
					
					listener.onErrorPrinting(e1.getMessage(),sLineas, sReciboTienda, sReciboCliente, enviadoACashDro);

				}
			}
		}).start();

	}
	
	/**
	 * Appends a receipt to the text built so far. An empty receipt returns sAll unchanged, and a
	 * receipt that starts the output gets only the logo, when logos are enabled. Otherwise two
	 * newlines, the device separator and the optional logo go between them. Example: sAll "A" and
	 * receipt "B" without logo give "A\n\n" + separator + "B".
	 */
	private String addReciboComercioCliente(String ticket, String sAll){
		
		if (!ticket.equalsIgnoreCase("")) {
			
			if (sAll.equalsIgnoreCase(""))
			{
				if(configTelecomanda.getPrinter().isIsPrintLogo()){
					ticket = configTelecomanda.getPrinter().getDevice().getSeqLogo() + ticket;
				}
			}
			else{
				if (!configTelecomanda.getPrinter().isIsPrintLogo())
					ticket = sAll + "\n\n" + configTelecomanda.getPrinter().getDevice().getSeparator() + ticket;
				else
					ticket = sAll + "\n\n" + configTelecomanda.getPrinter().getDevice().getSeparator() + configTelecomanda.getPrinter().getDevice().getSeqLogo() + ticket;
			}
			
		}
		else
			ticket = sAll;
		
		return ticket;
	}
	
	/**
	 * Amount left for the last payment: the sum of every payment except the last, converted at the
	 * work date, is subtracted from the converted ticket total. Example: a total of 100 with
	 * payments 30, 20 and 50 gives 100 - 50 = 50.
	 */
	private Amount getTotalPendienteCobrar(Currency currency){
		Amount amount = new Amount(0, currency);
		
		for (int i=0; i<total.getPayments().size()-1; i++){
			
			amount = amount.add(total.getPayments().get(i).getAmount().convertTo(currency, configTelecomanda.getWorkDate()));
		}
		
		Amount total = new Amount(this.total.getAmount().toBigDecimal(), this.total.getAmount().getCurrency());
		
		return total.convertTo(currency, configTelecomanda.getWorkDate()).subtract(amount);
	}

	@Override
	public Amount getImporteUltimaFormaPago() {
		
		// With no payments this returns a zero Amount rather than failing.
		return total.getPayments().size() > 0?total.getPayments().get(total.getPayments().size() - 1).getAmount(): new Amount(0);
	}
	
	@Override
	public int getPaymentIdUltimaFormaPago() {
		
		// Returns -1 when there are no payments.
		return total.getPayments().size() > 0? total.getPayments().get(total.getPayments().size() - 1).getIdPayment():-1;
	}
	
	@Override
	public void doSubtotal(final PrintDesign printDesign, final boolean isHabSihot, final boolean checkNumFiscal) {
		
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					
					// The fiscal check runs only when the caller asks for it, fiscal numbering is
					// active and no CashDro payment is present.
					if (checkNumFiscal && configTelecomanda.getNumeracionFiscalActiva() && !total.existPaymentCashDro(configTelecomanda.getFPCashDro())) {
						
						// Without a print design, the design-selection event fires and the
						// subtotal is not done.
						if (printDesign == null) {
							fireSeleccionDisenyoImpresion();
							return;
						}
								
						int tipoDocFact = getDocType(printDesign.getTipoDocumento(), printDesign.getIdDisseny(), printDesign.getTipoDocumento());
						
						// Only document type 1 is checked; unsent or deleted lines are sent first
						// so that the server checks the current ticket.
						if (tipoDocFact == 1) {   
							
							if (ticket().getNumLineasNoEnviadas() > 0 || !ticket().getLineasToDelete().isEmpty())
								ticketSendWS.sendTicket(ticket());
							
							String numfiscal=ticketSendWS.checkNumeracionFiscal(ticket(), tipoDocFact);
							
							// A non-blank fiscal number fires the electronic-invoice event and
							// ends without a subtotal.
							if (!numfiscal.trim().isEmpty()) {
								fireTipoDocFacturaElec(new TipoDocFacturaElecParams(true, numfiscal, false));
								return;
							}
							
						} 
						
						
					}
					
					if (!forzarRecargarTiquet)
						ticketSendWS.sendTicket(ticketHolder);
					
					SubtotalResponse resp=ticketSendWS.subtotal(ticketHolder,printDesign,false,true,"",false,false,true);
					// The Greek subtotal flag follows whether the response carries a non-empty API
					// key.
					if (resp.getInfoFormasPagoGrecia().getapiKeyParocho().isEmpty())
						setSubtotalGrecia(false);
					else 
						setSubtotalGrecia(true);

					// The ticket is read back from the server only to copy its subtotal header
					// fields into ticketHolder.
					String xmlTicket=ticketSendWS.receiveTicket(ticketHolder.getId().getTableId().getRoomId(), 
						    ticketHolder.getId().getTableId().getTableNumber(), 
						    ticketHolder.getId().getClientId(),
						    false);
					
					Ticket ticketOut=ticketSendWS.parseXMLTicket(xmlTicket);
					
					ticketHolder.getHeader().setFoSubtotal(ticketOut.getHeader().getFoSubtotal());
					ticketHolder.getHeader().setSerieSubtotal(ticketOut.getHeader().getSerieSubtotal());
					ticketHolder.getHeader().setNumeroSubtotal(ticketOut.getHeader().getNumeroSubtotal());
					ticketHolder.getHeader().setFoSubtotal(ticketOut.getHeader().getFoSubtotal());
					ticketHolder.getHeader().setNSubtotal(ticketOut.getHeader().getNSubtotal());
					
					// isHabSihot selects the callback for both success and failure.
					if (listener != null) {
						if (!isHabSihot) {
							listener.onSubTotalFinished(resp);
						} else
							listener.onSihotSubTotalFinished();
					}

				} catch (Exception e) {

					log.writeLog("(TotalController) -> doSubtotal() - EXCEPTION... " + e.getMessage());

					if (listener != null) {
						if (!isHabSihot)
							listener.onMessage(e.getMessage(), icg.telecomanda.bussiness.types.TMessage.TERROR,false);
						else
							listener.onErrorHabSihot(e.getMessage());
					}
				}

			}
		}).start();
	}

	@Override
	public void setCobroPinPadRealizado(boolean bCobroPinPadRealizado) {
		CobroPinPadRealizado = bCobroPinPadRealizado;
	}
	
	@Override
	public void setSubtotalGrecia(boolean bSubtotalGrecia) {
		SubtotalGrecia = bSubtotalGrecia;
	}

	@Override
	public boolean getCobroPinPadRealizado () {
		return CobroPinPadRealizado;
	}

	@Override
	public boolean getSubtotalGrecia() {
		return SubtotalGrecia;
	}
	
	@Override
	public void setReciboPinPadCliente(String sReciboPinPadCliente) {
		ReciboPinPadCliente = sReciboPinPadCliente;
	}
	
	@Override
	public void setReciboPinPadComercio(String sReciboPinPadComercio) {
		ReciboPinPadComercio = sReciboPinPadComercio;
	}
	
	/**
	 * This and the other TEF setters write to the last payment only, and are ignored when there
	 * are no payments.
	 */
	@Override
	public void setRTSTef(String RTSTef) {

		if (total.getPayments().size() > 0) {
			total.getPayments().get(total.getPayments().size() - 1).setTefRTS(RTSTef);
		}  
	}
	
	@Override
	public void setJSonData(String sJSonData) {
		
		//Guardamos solo si contiene el campo transactionId
		if (!sJSonData.contains("transactionId"))
			return;
		
		// Example: accepting "{a}" and then "{b}" leaves "{a}, {b}".
		if (JSonData.isEmpty())
			JSonData = sJSonData;
		else
			JSonData = JSonData + ", " + sJSonData;
	}

	@Override
	public void setTXNTef(String TXNTef) {

		if (total.getPayments().size() > 0) {
			total.getPayments().get(total.getPayments().size() - 1).setTefTXN(TXNTef);
		}  
	}

	@Override
	public void setAUTTef(String AUTTef) {

		if (total.getPayments().size() > 0) {
			total.getPayments().get(total.getPayments().size() - 1).setTefAUT(AUTTef);
		}  
	}
	
	@Override
	public void setBinTarjeta(String BIN) {

		if (total.getPayments().size() > 0) {
			total.getPayments().get(total.getPayments().size() - 1).setBinTarjeta(BIN);
		}  
	}
	
	@Override
	public void setMarcaTarjeta(String marca) {

		if (total.getPayments().size() > 0) {
			total.getPayments().get(total.getPayments().size() - 1).setMarcaTarjeta(marca);
		}  
	}
	
	@Override
	public void setTransactionData(String transactionData) {

		if (total.getPayments().size() > 0) {
			total.getPayments().get(total.getPayments().size() - 1).setTransactionData(transactionData);
		}  
	}
	
	@Override
	public void setFormaPagoPinPad(PaymentMean formaPagoPinPad) {
		FormaPagoPinPad = formaPagoPinPad;
	}

	@Override
	public PaymentMean getFormaPagoPinPad() {
		return FormaPagoPinPad;
	}

	/*
	 * Keeps the checkout total of a ticket: a Total holding the amount, tip, rounding, excess and the
	 * list of payments, plus the hotel-charge, card-receipt and service-charge state that goes with
	 * it. Recalculation entry points such as changeDto and recalcularFormasPago run on a fresh thread.
	 * Each one asks the total web service for new metadata, applies any per-article service charge,
	 * stores the new amount, and then rebuilds the payments as a single default payment. Results and
	 * errors reach the UI only through the ITotalControllerListener callbacks, so callers must not
	 * expect a return value from the threaded methods.
	 */
	/**
	 * Every field here lives for the whole checkout and is shared between the caller's thread and the
	 * worker threads started below; only the bTotalizando accessors are synchronized.
	 */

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

        double dto = motivoDto.getDescuento();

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
                    PrintDesign listPD = designs.getDisseysDefecto(isTIInvoice);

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

	/*
	 * Drives the payment ("total") step of a sale ticket: it loads total metadata from the web
	 * service, keeps the payment lines in the shared Total, and applies per-currency cash rounding.
	 * Most methods read or change the same Total: calculateRounding stores the rounding through
	 * setRounding and then rewrites the current payment line through setPaymentAmount, and each step
	 * fires its own listener event. Free ticket fields, the printer step and the free-field fetch run
	 * on background threads, so listener callbacks from them arrive off the caller's thread. The last
	 * print parameters are kept so doLastImpresion can replay them.
	 */
	
	/**
	 * Returns the loaded metadata, or null when the amount is negative and negative totals are not
	 * allowed, or when any exception occurs; callers must treat null as failure. A missing
	 * selected seller throws inside the try and so also gives null.
	 */
	public TotalMetadata checkTotalMixMatchPayment(Ticket ticket, PaymentMean selectedPaymentMean)
	{
		TotalMetadata totalMetaData;
		
		try 
		{
			if (TotalHotel)
			{
				totalMetaData = totalWS.loadMetadataHotel(ticket, codTarifaServicioHotel);
				
			}
			else
			{
				PaymentMean currentPaymentMean = null;

				// The chosen payment mean goes to the service only when there is a single payment
				// line or getSamePayment matches it; otherwise null is sent.
				if (total.getPayments().size() == 1 || total.getSamePayment(selectedPaymentMean))
					currentPaymentMean = selectedPaymentMean;
				

				totalMetaData = totalWS.loadMetadata(ticket, true, currentPaymentMean, selectedSeller.getSelectedSeller().getCodVendedor(), true, forzarRecargarTiquet);
			}
			
			
			if (totalMetaData.getErrores() != null)
			{
				// Error types 1 and -20 are only shown as information, with false as the third
				// argument, and loading carries on.
				if((totalMetaData.getErrores().getTipoError() == 1) || (totalMetaData.getErrores().getTipoError() == -20))
				{
					if (listener != null)
						listener.onMessage(totalMetaData.getErrores().getMsgError(), TMessage.TINFORMATION, false); 
				}
			}
			
			// A zero amount passes; for example -3.00 passes only when the terminal settings allow
			// negative totals, otherwise the user is told and null is returned.
			if (totalMetaData.getAmount().compareTo(new Amount(0)) >= 0 || configTelecomanda.getTerminalTypeSettings().isTotalNegativeMinutes())
				return totalMetaData;
			else
			{
				if (listener != null)
					listener.onMessage(Messages.messages.getString("NoTotalVentasNegativas"), TMessage.TINFORMATION, true); 
			}
		}
		catch (Exception e) 
		{
			log.writeLog("(TotalController) -> checkTotalMixMatchPayment() - EXCEPTION... " +  e.getMessage());
			
			if (listener != null)
				listener.onMessage(e.getMessage(), TMessage.TERROR, true);			
		}
		
		return null;
	}

	/**
	 * Needs at least one payment line; an empty list throws. It sets the last line to the amount
	 * still pending, in that line's own currency.
	 */
	public void setTotalLastPayment()
	{
		PaymentTicket lastPayment = total.getPayments().get(total.getPayments().size() - 1);
		
		lastPayment.setAmount(getTotalPendienteCobrar(lastPayment.getCurrency()));
	}
	
	public boolean needToCheckMixMatchPayment()
	{
		return bCheckMixMatchPayment;
	}

	public void setFacturaElec(TipoFacturaElec tipo)
	{
		ticket().getHeader().setTipoFacturaElec(tipo);
	}
	
	public Bitmap getFirma()
	{
		return this.firma;
	}

	public void setFirma(Bitmap firma) 
	{
		this.firma = firma;
	}

	public Amount getTotalTaxes() 
	{
		return total.getTotalTaxes();
	}

	/**
	 * Gives the ISO code of the last payment line's currency, or an empty string when there are no
	 * payments.
	 */
	public String getISOUltimaFormaPago()
	{
		String iso = "";

		if (total.getPayments().size() > 0)
		{
			PaymentTicket payment = total.getPayments().get(total.getPayments().size() - 1);
			iso = payment.getCurrency().getCodISO();
		}

		return iso;
	}

	//arranca procesos pendientes al finalizar el Total
	public boolean iniciarProcesosFinalesCancelarTotal()
	{
		try
		{
			//Eliminar la consumición minima del ticket
			ticketHolder.deleteConsumicionMinima();

			// The minutes-hold process starts only when orders with minutes are on and a kitchen
			// print id above zero is set; it uses the held ticket's room, table and client.
			if(configTelecomanda.getOrdenesConMinutos() && (configTelecomanda.getIdImpresionCocina() > 0))
				ticketSendWS.iniciarGestionMinutosRetener(ticketHolder.getId().getTableId().getRoomId(), ticketHolder.getId().getTableId().getTableNumber(), ticketHolder.getId().getClientId());

			return true;
		}
		catch (Exception e)
		{
			log.writeLog("(TotalController) -> checkTotalMixMatchPayment() - EXCEPTION... " +  e.getMessage());

			if (listener != null)
				listener.onMessage(e.getMessage(), TMessage.TERROR, false);

			return false;
		}
	}

	/**
	 * Works on a new thread, so the call returns at once and the result arrives later through
	 * onGetCamposLibresTicketsventa; initCamposLibres is only sent back as the flag of an error
	 * message.
	 */
	public void loadCamposLibresTicketVenta(final boolean initCamposLibres)
	{
		new Thread(new Runnable()
		{
			public void run() 
			{
				try
				{
					ArrayList<CampoLibre> camposLibresTicketsVenta = ticketSendWS.getCamposLibresTicketsVenta();
					
					//copiamos a los campos recibidos del servicio los valores que ya tiene el total
					for(CampoLibre campoLibreTicket: total.getCamposLibres())
					{
						for(CampoLibre campoLibreWs: camposLibresTicketsVenta)
						{
							if (campoLibreTicket.getCampo().equalsIgnoreCase(campoLibreWs.getCampo()))
							{
								campoLibreWs.setValor(campoLibreTicket.getValor());
								break;
							}
						}
					}					
					
					if(listener != null)
						listener.onGetCamposLibresTicketsventa(camposLibresTicketsVenta);					
				}
				catch (Exception e) 
				{
					log.writeLog("(TotalController) -> checkTotalMixMatchPayment() - EXCEPTION... " +  e.getMessage());

					if (listener != null)
						listener.onMessage(e.getMessage(), TMessage.TERROR, initCamposLibres);
				}
			}

		}).start();
	}
	
	/**
	 * Empties the current list object first, then stores the given list.
	 */
	public void setCamposLibres(ArrayList<CampoLibre> camposLibres)
	{	
		total.getCamposLibres().clear();
		total.setCamposLibres(camposLibres);
	}

	/**
	 * The receipt parameters are not printed here; they go to onErrorPrinting only when the
	 * printer step throws, so the caller can show or retry the same output.
	 */
	public void printStep(final String sLineas, final String sReciboTienda, final String sReciboCliente, final boolean enviadoACashDro)
	{
		new Thread(new Runnable()
		{
			public void run() 
			{
				try 
				{
					configTelecomanda.getPrinter().getDevice().PrintStep();
				} 
				catch (Exception e) 
				{
					listener.onErrorPrinting(e.getMessage(), sLineas, sReciboTienda, sReciboCliente, enviadoACashDro);
				}
			}

		}).start();
	}

	public void setTipoConfigTefSeleccionado(ETipoConfigTef.TipoConfigTef tipoConfigTefSeleccionado)
	{
		this.tipoConfigTefSeleccionado = tipoConfigTefSeleccionado;
	}

	public ETipoConfigTef.TipoConfigTef getTipoConfigTefSeleccionado()
	{
		return tipoConfigTefSeleccionado;
	}

	/**
	 * Does nothing when there are no payments; otherwise only the last payment line gets the TEF
	 * type.
	 */
	public void setTipoConfigTefPayment(int tipoConfigTefPayment)
	{
		if (total.getPayments().size() > 0)
		{
			PaymentTicket lastPayment = total.getPayments().get(total.getPayments().size() - 1);
			lastPayment.setTipoConfigTef(tipoConfigTefPayment);
		}
	}

	/**
	 * The index is 1-based: 1 changes payments.get(0), while 0 or a value above the list size
	 * returns with nothing changed. The amount is wrapped in the line's currency and converted to
	 * that same currency at the work date.
	 */
	public void setPaymentAmount(int index, BigDecimal amount)
	{
		if (index < 1 || index > total.getPayments().size())
			return;

		Amount importe = new Amount(amount, total.getPayments().get(index - 1).getCurrency());
		importe = importe.convertTo(total.getPayments().get(index - 1).getCurrency(), configTelecomanda.getWorkDate());
		total.getPayments().get(index - 1).setAmount(importe);

		resetCurrentPaymentString();

		if (listener != null)
			listener.onPaymentAmountChanged();
	}

	/**
	 * Same 1-based bounds as setPaymentAmount, but no listener event follows the change.
	 */
	public void setPaymentId(int index, int idPayment) 
	{
		if (index < 1 || index > total.getPayments().size())
			return;
		
		total.getPayments().get(index - 1).setIdPayment(idPayment);
		
		resetCurrentPaymentString();
	}

	/**
	 * Starts from the last payment's amount, adds either the surplus or the amount still missing
	 * (never both), then any non-zero rounding, and returns the result rebuilt from a double by
	 * Importes.crearImporte.
	 */
	public BigDecimal getTotalAmountRestante()
	{
		//Miramos si sobra o falta importe
		Amount importe = getImporteUltimaFormaPago();

		if (sobraImporteCobrar())
			importe = importe.add(getImporteSobrante());
		else if (faltaImporteCobrar())
			importe = importe.add(getImporteRestante());

		//añadir el redondeo
		if (getRounding().compareTo(new Amount(0)) != 0) //si hay redondeo
		{
			importe = importe.add(getRounding());
		}

		double dImporte = importe.doubleValue();
		return Importes.crearImporte(dImporte);
	}

	/**
	 * Uses the current payment line's amount as it is on entry; every branch that rounds first
	 * stores the rounding (firing onRoundingChanged) and then writes amount plus rounding to the
	 * current line (firing onPaymentAmountChanged).
	 */
	public void calculateRounding(PaymentMean paymentMean, boolean forceRecalculateRounding)
	{
		//si ya hemos calculado el redondeo de este tipo de dinero y no debemos forzar recalcular, salir
		if ((total.getRoundingType() == paymentMean.getRoundingType()) && (!forceRecalculateRounding))
			return;

		double importe = getImporteUltimaFormaPago().doubleValue();
		// The fraction in the currency's smallest units, as Importes.getRounding takes it with
		// decimals: 12.37 gives 37 (and -12.37 gives -37), so cada_010 goes to the next ten.
		double decimales = Math.round((importe - (int)importe) * Math.pow(10, paymentMean.getCurrency().getDecimals()));
		
		switch (paymentMean.getRoundingType())
		{
			case sin_decimales:
				// Currencies with no decimals are left alone, and a zero result from Importes
				// leaves both the rounding and the amount unchanged.
				if (paymentMean.getCurrency().getDecimals() > 0)
				{
					Double redondeo = Importes.getRoundingWithoutDecimals(importe, paymentMean.getCurrency().getDecimals(), paymentMean.getRoundingAprox());
					if (!DoubleUtils.isZero(redondeo))
					{
						setRounding(redondeo, paymentMean.getCurrency(), ERoundingType.sin_decimales);
						setPaymentAmount(getIndexActualFormaPago(), Importes.crearImporte(importe + redondeo, paymentMean.getCurrency().getDecimals()));
					}
				}
				break;
				
			case acabar_0_5:
				BigDecimal importeTemp = Importes.crearImporte(importe, paymentMean.getCurrency().getDecimals());
				if (importeTemp.doubleValue() % 5 != 0) //si el importe no es múltiplo de cinco
				{
					//se redondea según la última cifra del importe
					Double div = Double.valueOf(importeTemp.toString().substring(importeTemp.toString().length() - 1, importeTemp.toString().length()));
					Double redondeo = Importes.getRounding(div, 5, paymentMean.getCurrency().getDecimals() > 0, paymentMean.getCurrency().getDecimals(), paymentMean.getRoundingAprox());
					setRounding(redondeo, paymentMean.getCurrency(), ERoundingType.acabar_0_5);
					setPaymentAmount(getIndexActualFormaPago(), Importes.crearImporte(importe + redondeo, paymentMean.getCurrency().getDecimals()));
				}
				break;				
			case cada_010:
				if (decimales % 10 != 0) //si la parte decimal no es múltiplo de diez
				{
					Double redondeo = Importes.getRounding(decimales, 10, true, paymentMean.getCurrency().getDecimals(), paymentMean.getRoundingAprox());
					setRounding(redondeo, paymentMean.getCurrency(), ERoundingType.cada_010);
					setPaymentAmount(getIndexActualFormaPago(), Importes.crearImporte(importe + redondeo, paymentMean.getCurrency().getDecimals()));
				}
				break;
			case cada_025:
				if (decimales % 25 != 0) //si la parte decimal no es múltiplo de veinticinco
				{
					Double redondeo = Importes.getRounding(decimales, 25, true, paymentMean.getCurrency().getDecimals(), paymentMean.getRoundingAprox());
					setRounding(redondeo, paymentMean.getCurrency(), ERoundingType.cada_025);
					setPaymentAmount(getIndexActualFormaPago(), Importes.crearImporte(importe + redondeo, paymentMean.getCurrency().getDecimals()));
				}
				break;
			case cada_05:
				if (decimales % 5 != 0) //si la parte decimal no es múltiplo de cinco
				{
					Double redondeo = Importes.getRounding(decimales, 5, true, paymentMean.getCurrency().getDecimals(), paymentMean.getRoundingAprox());
					setRounding(redondeo, paymentMean.getCurrency(), ERoundingType.cada_05);
					setPaymentAmount(getIndexActualFormaPago(), Importes.crearImporte(importe + redondeo, paymentMean.getCurrency().getDecimals()));
				}
				break;
			// The whole-amount cases test the full value: 1234.50 % 100 is 34.5, so Importes is
			// called with step 100, no decimals and the payment mean's approximation setting.
			case cada_100:
				if (importe % 100 != 0) //si el importe no es múltiplo de cien
				{
					Double redondeo = Importes.getRounding(importe, 100, false, 0, paymentMean.getRoundingAprox());
					setRounding(redondeo, paymentMean.getCurrency(), ERoundingType.cada_100);
					setPaymentAmount(getIndexActualFormaPago(), Importes.crearImporte(importe + redondeo, paymentMean.getCurrency().getDecimals()));
				}
				break;
			case cada_50:
				if (importe % 50 != 0) //si el importe no es múltiplo de cincuenta
				{
					Double redondeo = Importes.getRounding(importe, 50, false, 0, paymentMean.getRoundingAprox());
					setRounding(redondeo, paymentMean.getCurrency(), ERoundingType.cada_50);
					setPaymentAmount(getIndexActualFormaPago(), Importes.crearImporte(importe + redondeo, paymentMean.getCurrency().getDecimals()));
				}
				break;
			case cada_25:
				if (importe % 25 != 0) //si el importe no es múltiplo de veinticinco
				{
					Double redondeo = Importes.getRounding(importe, 25, false, 0, paymentMean.getRoundingAprox());
					setRounding(redondeo, paymentMean.getCurrency(), ERoundingType.cada_25);
					setPaymentAmount(getIndexActualFormaPago(), Importes.crearImporte(importe + redondeo, paymentMean.getCurrency().getDecimals()));
				}
				break;
			case cada_10:
				if (importe % 10 != 0) //si el importe no es múltiplo de diez
				{
					Double redondeo = Importes.getRounding(importe, 10, false, 0, paymentMean.getRoundingAprox());
					setRounding(redondeo, paymentMean.getCurrency(), ERoundingType.cada_10);
					setPaymentAmount(getIndexActualFormaPago(), Importes.crearImporte(importe + redondeo, paymentMean.getCurrency().getDecimals()));
				}
				break;
			case cada_5:
				if (importe % 5 != 0) //si el importe no es múltiplo de cinco
				{
					Double redondeo = Importes.getRounding(importe, 5, false, 0, paymentMean.getRoundingAprox());
					setRounding(redondeo, paymentMean.getCurrency(), ERoundingType.cada_5);
					setPaymentAmount(getIndexActualFormaPago(), Importes.crearImporte(importe + redondeo, paymentMean.getCurrency().getDecimals()));
				}
				break;				
			default:
				// Rounding types with no case of their own clear a non-zero rounding, storing this
				// mean's type so the guard at the top matches next time, and reset the payment
				// amount before telling the listener.
				if (getRounding().compareTo(new Amount(0)) != 0) //si hay redondeo se borra
				{
					setRounding(0d, paymentMean.getCurrency(), paymentMean.getRoundingType());
					resetPaymentAmount(true);
					
					if (listener != null)
						listener.onPaymentAmountChanged();
				}
		}
	}

	/**
	 * The value is first rebuilt with the currency's number of decimals, so the stored rounding
	 * never has more decimals than the currency.
	 */
	private void setRounding(double value, Currency currency, ERoundingType type)
	{
		//get real amount to truncate to decimals
		double realValue = Importes.crearImporte(value, currency.getDecimals()).doubleValue();		//le quitamos los decimales que le sobran
		Amount rounding = new Amount(realValue, currency);
		
		total.setRounding(rounding);
		total.setRoundingType(type);

		//notificamos de que ha cambiado el redondeo
		if (listener != null)
			listener.onRoundingChanged();
	}

	public Amount getRounding()
	{
		return total.getRounding();
	}

	public PaymentMean getLastPaymentMean()
	{
		// Looks up the payment mean by the id of the total's current payment line and returns
		// whatever the lookup returns.
		PaymentMean paymentMean = paymentMeans.getPaymentMeanByCode(total.getCurrentPayment().getIdPayment());
		return paymentMean;
	}
	
	/**
	 * Replays the stored last print parameters, which start as empty strings and false.
	 */
	public void doLastImpresion()
	{
		doImpresion(lastLineas, lastReciboTienda, lastReciboCliente, lastEnviadoACashDro);
	}

	public boolean getLastEnviadoACashDro()
	{
		return lastEnviadoACashDro;
	}
		
	public ArrayList<InfoTaxes> getTaxList()
	{
		return total.getTaxList();
	}

	/*
	 * Turns the JSON text returned by a plugin run into a TPluginResponse, filling only the fields
	 * whose keys are present and leaving the rest at whatever the entity starts with. The top level
	 * gives message and document identifiers, the "ejecucionexterna" object gives the success flags,
	 * and the "minuta" object gives the order header. The order header holds an array of lines. Each
	 * line holds its own modifiers and promotions, and the order ends with a list of order-level
	 * promotions. Any failure stops the parse, writes the exception message into msg and returns the
	 * partly filled object.
	 */
	/**
	 * getResponseDeserialized keeps no state of its own: every call builds a fresh response object,
	 * so nothing from one call carries into the next.
	 */

	/**
	 * Always returns a non-null response, even when resultData cannot be parsed. Callers tell a
	 * failed parse from a good one only through msg and ejecucionOk, because no exception leaves
	 * this method.
	 */
	@Override
	public TPluginResponse getResponseDeserialized(String resultData) {

		// Created before the try block so the catch handler can still write the error message into
		// it and the method can return it whatever happens.
		TPluginResponse pluginResponse = new TPluginResponse();
		
		try {
			// Every later read comes from this parsed object. Text that is not a JSON object
			// throws here and goes straight to the catch, leaving every field of the response
			// untouched except msg.
			JSONObject objDat = new JSONObject(resultData);
			
			// Each top-level key is optional: when it is absent the matching field keeps its
			// initial value instead of being cleared. A result such as {"msg":"ok","numero":12}
			// sets only msg and numero and leaves fo, serie and n alone.
			if (objDat.has("msg"))
				pluginResponse.msg = objDat.getString("msg");			
			
			if (objDat.has("fo"))
				pluginResponse.fo = objDat.getInt("fo");
			
			if (objDat.has("serie"))
				pluginResponse.serie = objDat.getString("serie");			
			
			if (objDat.has("numero"))
				pluginResponse.numero = objDat.getInt("numero");
			
			if (objDat.has("n"))
				pluginResponse.n = objDat.getString("n");				
							
			
			// Forced to false before the execution block is read, so success must be stated
			// explicitly. A missing "ejecucionexterna" object, or one without "correcta", reports
			// failure. This line is only reached when the top-level reads above did not throw.
			pluginResponse.ejecucionOk = false;
			
			// The whole order section below is nested inside this check. A result that carries
			// "minuta" but no "ejecucionexterna" object has its order ignored completely, and the
			// XMLMinuta fields keep their initial values.
			if (objDat.has("ejecucionexterna")) {
				JSONObject objEjec = objDat.getJSONObject("ejecucionexterna");
				
				// Only the exact string "1" counts as success. "correcta":"1" gives true, while
				// "0", "true" or an empty string all give false. Because equals is called on the
				// literal, a null returned from getString would give false rather than throwing.
				if (objEjec.has("correcta"))				
					pluginResponse.ejecucionOk = "1".equals(objEjec.getString("correcta"));
				
				// Read the same way as "correcta", so only "1" sets the flag; the case-insensitive
				// compare makes no difference for a digit. When the key is absent the field keeps
				// its earlier value, because this line, unlike the one above, is not reset first.
				if (objEjec.has("accionsiincorrecta"))
					pluginResponse.accionsiincorrecta = "1".equalsIgnoreCase(objEjec.getString("accionsiincorrecta"));
							
				
				// Header fields are copied one by one into XMLMinuta, which is used directly here,
				// so it is expected to exist already when the response is constructed. Every key
				// is optional, and a missing key leaves the matching field untouched.
				if (objDat.has("minuta")) {
					JSONObject objm = objDat.getJSONObject("minuta");
					
		    		if (objm.has("sala"))
		    			pluginResponse.XMLMinuta.SALA = objm.getInt("sala");
		    		
		    		if (objm.has("mesa"))
		    			pluginResponse.XMLMinuta.MESA = objm.getInt("mesa");
		    		
		    		if (objm.has("codcliente"))
		    			pluginResponse.XMLMinuta.CODCLIENTE = objm.getInt("codcliente");
		    		
		    		if (objm.has("codtarifa"))
		    			pluginResponse.XMLMinuta.CODTARIFA = objm.getInt("codtarifa");
		    		
		    		// The getter picks the target type, so a numeric key such as "porccargo" goes
		    		// through getDouble and a decimal like 10.5 is kept, whereas the getInt reads
		    		// above would drop the fraction.
		    		if (objm.has("porccargo"))
		    			pluginResponse.XMLMinuta.PORCCARGO = objm.getDouble("porccargo");
					
		    		// Flags are read with getBoolean, so the JSON value must be a boolean or a
		    		// string the library accepts as one. A value it cannot convert throws, which
		    		// stops the whole parse and sends control to the catch.
		    		if (objm.has("ocupada"))
		    			pluginResponse.XMLMinuta.OCUPADA = objm.getBoolean("ocupada");
		    		
		    		if (objm.has("usada"))
		    			pluginResponse.XMLMinuta.USADA = objm.getBoolean("usada");
		    		
		    		if (objm.has("consubtotal"))
		    			pluginResponse.XMLMinuta.CONSUBTOTAL = objm.getBoolean("consubtotal");
					
		    		if (objm.has("conrecargo"))
		    			pluginResponse.XMLMinuta.CONRECARGO = objm.getBoolean("conrecargo");
		    		
		    		if (objm.has("comensales"))
		    			pluginResponse.XMLMinuta.COMENSALES = objm.getInt("comensales");
		    		
		    		if (objm.has("horainicio"))
		    			pluginResponse.XMLMinuta.HORAINICIO = objm.getString("horainicio");
		    		
		    		if (objm.has("serie"))
		    			pluginResponse.XMLMinuta.SERIE = objm.getString("serie");
		    		
		    		if (objm.has("numero"))
		    			pluginResponse.XMLMinuta.NUMERO = objm.getInt("numero");
		    		
		    		if (objm.has("n"))
		    			pluginResponse.XMLMinuta.N = objm.getString("n");
		    		
		    		if (objm.has("ordenactual"))
		    			pluginResponse.XMLMinuta.ORDENACTUAL = objm.getInt("ordenactual");
		    		
		    		if (objm.has("impresiones"))
		    			pluginResponse.XMLMinuta.IMPRESIONES = objm.getInt("impresiones");
		    		
		    		if (objm.has("ordenfijado"))
		    			pluginResponse.XMLMinuta.ORDENFIJADO = objm.getInt("ordenfijado");
		    		
		    		if (objm.has("idtarjeta"))
		    			pluginResponse.XMLMinuta.IDTARJETA = objm.getInt("idtarjeta");
		    		
		    		if (objm.has("codvendedor"))
		    			pluginResponse.XMLMinuta.CODVENDEDOR = objm.getInt("codvendedor");
		    		
		    		if (objm.has("ordenmarchado"))
		    			pluginResponse.XMLMinuta.ORDENMARCHADO = objm.getInt("ordenmarchado");
		    		
		    		if (objm.has("horamarchado"))
		    			pluginResponse.XMLMinuta.HORAMARCHADO = objm.getString("horamarchado");
		    		
		    		if (objm.has("supedido"))
		    			pluginResponse.XMLMinuta.SUPEDIDO = objm.getString("supedido");
		    		
		    		if (objm.has("idhotel"))
		    			pluginResponse.XMLMinuta.IDHOTEL = objm.getInt("idhotel");
		    		
		    		if (objm.has("tipotarjeta"))
		    			pluginResponse.XMLMinuta.TIPOTARJETA = objm.getInt("tipotarjeta");
		    		
		    		if (objm.has("aliastarjeta"))
		    			pluginResponse.XMLMinuta.ALIASTARJETA = objm.getString("aliastarjeta");
		    		
		    		if (objm.has("alias"))
		    			pluginResponse.XMLMinuta.ALIAS = objm.getString("alias");
		    		
		    		if (objm.has("idminuta"))
		    			pluginResponse.XMLMinuta.IDMINUTA = objm.getInt("idminuta");
		    		
		    		if (objm.has("aliasespera"))
		    			pluginResponse.XMLMinuta.ALIASESPERA = objm.getString("aliasespera");
		    		
		    		if (objm.has("preautorizada"))
		    			pluginResponse.XMLMinuta.PREAUTORIZADA = objm.getBoolean("preautorizada");
		    		
		    		if (objm.has("servcargo"))
		    			pluginResponse.XMLMinuta.SERVCARGO = objm.getDouble("servcargo");
		    		
		    		if (objm.has("tipodelivery"))
		    			pluginResponse.XMLMinuta.TIPODELIVERY = objm.getInt("tipodelivery");
					
		    		if (objm.has("connota"))
		    			pluginResponse.XMLMinuta.CONNOTA = objm.getBoolean("connota");
		    		
		    		if (objm.has("numerofiscal"))
		    			pluginResponse.XMLMinuta.NUMEROFISCAL = objm.getInt("numerofiscal");
		    		
		    		if (objm.has("horacocina"))
		    			pluginResponse.XMLMinuta.HORACOCINA = objm.getString("horacocina");
		    		
		    		if (objm.has("idmotivodto"))
		    			pluginResponse.XMLMinuta.IDMOTIVODTO = objm.getInt("idmotivodto");
		    		
		    		if (objm.has("fechaini"))
		    			pluginResponse.XMLMinuta.FECHAINI = objm.getString("fechaini");
		    		
		    		if (objm.has("coddireccionenvio"))
		    			pluginResponse.XMLMinuta.CODDIRECCIONENVIO = objm.getInt("coddireccionenvio");
		    		
		    		if (objm.has("seriefiscal"))
		    			pluginResponse.XMLMinuta.SERIEFISCAL = objm.getString("seriefiscal");
					
		    		if (objm.has("seriefiscal2"))
		    			pluginResponse.XMLMinuta.SERIEFISCAL2 = objm.getString("seriefiscal2");
					
		    		if (objm.has("numservicio"))
		    			pluginResponse.XMLMinuta.NUMSERVICIO = objm.getInt("numservicio");
		    		
		    		if (objm.has("dlycodfp"))
		    			pluginResponse.XMLMinuta.DLYCODFP = objm.getInt("dlycodfp");
					
		    		if (objm.has("codpostal"))
		    			pluginResponse.XMLMinuta.CODPOSTAL = objm.getString("codpostal");
					
		    		if (objm.has("tarjetaconplugin"))
		    			pluginResponse.XMLMinuta.TARJETACONPLUGIN = objm.getBoolean("tarjetaconplugin");
					
		    		if (objm.has("tasaespecialcliente"))
		    			pluginResponse.XMLMinuta.TASAESPECIALCLIENTE = objm.getBoolean("tasaespecialcliente");
					
		    		if (objm.has("dtoantespromocionaena"))
		    			pluginResponse.XMLMinuta.DTOANTESPROMOCIONAENA = objm.getDouble("dtoantespromocionaena");
					
		    		if (objm.has("cargoservart"))
		    			pluginResponse.XMLMinuta.CARGOSERVART = objm.getDouble("cargoservart");
					
		    		// Here the JSON key and the target field are spelled differently
		    		// ("cargoantesservart" goes to CARGOSANTESSERVART), so renaming either side
		    		// means checking the pair by hand rather than relying on the names matching.
		    		if (objm.has("cargoantesservart"))
		    			pluginResponse.XMLMinuta.CARGOSANTESSERVART = objm.getDouble("cargoantesservart");
					
		    		if (objm.has("idmotivodtoantesservart"))
		    			pluginResponse.XMLMinuta.IDMOTIVODTOANTESSERVART = objm.getInt("idmotivodtoantesservart");
					
		    		if (objm.has("dtoservart"))
		    			pluginResponse.XMLMinuta.DTOSERVART = objm.getDouble("dtoservart");
					
		    		if (objm.has("importecargoservart"))
		    			pluginResponse.XMLMinuta.IMPORTECARGOSERVART = objm.getDouble("importecargoservart");
					
		    		if (objm.has("importedtoservart"))
		    			pluginResponse.XMLMinuta.IMPORTEDTOSERVART = objm.getDouble("importedtoservart");
		    		
		    		if (objm.has("codvendedorxml"))
		    			pluginResponse.XMLMinuta.CODVENDEDORXML = objm.getInt("codvendedorxml");
		    		
		    		if (objm.has("puntosdto"))
		    			pluginResponse.XMLMinuta.PUNTOSDTO = objm.getInt("puntosdto");
		    		
		    		if (objm.has("tasaespecial"))
		    			pluginResponse.XMLMinuta.TASAESPECIAL = objm.getBoolean("tasaespecial");
					
		    		if (objm.has("totalneto"))
		    			pluginResponse.XMLMinuta.TOTALNETO = objm.getDouble("totalneto");
		    		
					// This line is indented differently from its neighbours, but it sits in the
					// same block and runs under the same rule: it is set only when the key is
					// present.
					if (objm.has("motivodtoobservaciones"))
						pluginResponse.XMLMinuta.MOTIVODTOOBSERVACIONES = objm.getString("motivodtoobservaciones");
					
		    		if (objm.has("idmotivoabono"))
		    			pluginResponse.XMLMinuta.IDMOTIVOABONO = objm.getInt("idmotivoabono");
					
		    		if (objm.has("garantizado"))
		    			pluginResponse.XMLMinuta.GARANTIZADO = objm.getBoolean("garantizado");
					
		    		if (objm.has("observaciones"))
		    			pluginResponse.XMLMinuta.OBSERVACIONES = objm.getString("observaciones");
		    		
					// Unlike the optional header keys, "lineas" is required: getJSONArray throws
					// when the key is absent or is not an array. That jumps to the catch after the
					// header has been filled, so the caller gets the header fields plus an error
					// message in msg.
					JSONArray aLineas = objm.getJSONArray("lineas");										
										
					// Lines are added in array order, so the order of lines in the JSON becomes
					// the order in XMLMinuta.lineas. An empty array adds no lines, and control
					// moves straight on to the order-level promotions.
					for (int i = 0; i < aLineas.length(); i++) {
						// The index returned by AddLinea is kept in newLin, and every field
						// assignment below looks the line up again through getLinea(newLin). If an
						// exception stops a line halfway, that line has already been added and
						// stays in the list with only the fields set so far.
						int newLin = pluginResponse.XMLMinuta.lineas.AddLinea();
						
						// Each array element must itself be a JSON object; a plain number or
						// string in "lineas" throws here, after AddLinea has already added an
						// empty line.
						JSONObject objl = aLineas.getJSONObject(i);	
						
						if (objl.has("numlinea"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).NUMLINEA = objl.getInt("numlinea");
						
						if (objl.has("codarticulo"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODARTICULO = objl.getInt("codarticulo");
						
						if (objl.has("descripcion"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).DESCRIPCION = objl.getString("descripcion");
						
						// Quantities and prices are read as doubles, so fractional units such as
						// 0.5 are kept as they are. Codes, counters and identifiers use getInt and
						// would lose any fraction.
						if (objl.has("unidades"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).UNIDADES = objl.getDouble("unidades");
	
						if (objl.has("precio"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).PRECIO = objl.getDouble("precio");
						
						if (objl.has("precioiva"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).PRECIOIVA = objl.getDouble("precioiva");
						
						if (objl.has("preciodefecto"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).PRECIODEFECTO = objl.getDouble("preciodefecto");
						
						if (objl.has("preciocoste"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).PRECIOCOSTE = objl.getDouble("preciocoste");
						
						if (objl.has("codtasa1"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODTASA1 = objl.getInt("codtasa1");
						
						if (objl.has("codtasa2"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODTASA2 = objl.getInt("codtasa2");
						
						if (objl.has("orden"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ORDEN = objl.getInt("orden");
						
						if (objl.has("codvendedor"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODVENDEDOR = objl.getInt("codvendedor");
						
						if (objl.has("codformato"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODFORMATO = objl.getInt("codformato");
						
						if (objl.has("codmacro"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODMACRO = objl.getInt("codmacro");
						
						if (objl.has("tipo"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).TIPO = objl.getString("tipo");
						
						if (objl.has("impreso"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IMPRESO = objl.getBoolean("impreso");
						
						if (objl.has("esmenu"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ESMENU = objl.getBoolean("esmenu");
						
						if (objl.has("porccargo"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).PORCCARGO = objl.getDouble("porccargo");
						
						if (objl.has("hora"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).HORA = objl.getString("hora");
						
						if (objl.has("referencia"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).REFERENCIA = objl.getString("referencia");
						
						if (objl.has("factporhora"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).FACTPORHORA = objl.getString("factporhora");
						
						if (objl.has("cerrado"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CERRADO = objl.getBoolean("cerrado");
						
						if (objl.has("consumadic"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CONSUMADIC = objl.getInt("consumadic");
						
						if (objl.has("codfamilia"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODFAMILIA = objl.getInt("codfamilia");
						
						if (objl.has("dividida"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).DIVIDIDA = objl.getBoolean("dividida");
						
						if (objl.has("servido"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).SERVIDO = objl.getBoolean("servido");
						
						if (objl.has("sordertiquet"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).SORDERTIQUET = objl.getString("sordertiquet");
						
						// Each line key fills the line field of the same name in upper case.
						if (objl.has("nordertiquet"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).NORDERTIQUET = objl.getInt("nordertiquet");
						
						if (objl.has("numreserva"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).NUMRESERVA = objl.getString("numreserva");
						
						if (objl.has("idtalonario"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IDTALONARIO = objl.getInt("idtalonario");
						
						if (objl.has("idlineaminuta"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IDLINEAMINUTA = objl.getInt("idlineaminuta");
						
						if (objl.has("familiaaena"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).FAMILIAAENA = objl.getInt("familiaaena");
						
						if (objl.has("idmotivodto"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IDMOTIVODTO = objl.getInt("idmotivodto");
						
						if (objl.has("identrada"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IDENTRADA = objl.getString("identrada");
						
						if (objl.has("tipotarjentrada"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).TIPOTARJENTRADA = objl.getInt("tipotarjentrada");
						
						if (objl.has("horamarchado"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).HORAMARCHADO = objl.getString("horamarchado");
						
						if (objl.has("udsabonadas"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).UDSABONADAS = objl.getDouble("udsabonadas");
						
						if (objl.has("tasaespecial"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).TASAESPECIAL = objl.getBoolean("tasaespecial");
						
						if (objl.has("cambiomesa"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CAMBIOMESA = objl.getBoolean("cambiomesa");
						
						if (objl.has("horacocina"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).HORACOCINA = objl.getString("horacocina");
						
						if (objl.has("guidlinea"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).GUIDLINEA = objl.getString("guidlinea");
						
						if (objl.has("estipoabono"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ESTIPOABONO = objl.getBoolean("estipoabono");
						
						if (objl.has("entradagenerada"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ENTRADAGENERADA = objl.getBoolean("entradagenerada");
						
						if (objl.has("factporfranja"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).FACTPORFRANJA = objl.getBoolean("factporfranja");
						
						if (objl.has("guidlineaabono"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).GUIDLINEAABONO = objl.getString("guidlineaabono");
						
						if (objl.has("posicionimpresion"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).POSICIONIMPRESION = objl.getInt("posicionimpresion");
						
						if (objl.has("esregalomixmatch"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ESREGALOMIXMATCH = objl.getBoolean("esregalomixmatch");
						
						if (objl.has("tipodelivery"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).TIPODELIVERY = objl.getInt("tipodelivery");
						
						if (objl.has("idmotivoabono"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IDMOTIVOABONO = objl.getInt("idmotivoabono");
						
						if (objl.has("numconsumiciones"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).NUMCONSUMICIONES = objl.getInt("numconsumiciones");
						
						if (objl.has("isprecio2"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ISPRECIO2 = objl.getBoolean("isprecio2");
						
						if (objl.has("codfavorito"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODFAVORITO = objl.getInt("codfavorito");
						
						if (objl.has("codartorg"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODARTORG = objl.getInt("codartorg");
						
						if (objl.has("dtoantespromocionaena"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).DTOANTESPROMOCIONAENA = objl.getDouble("dtoantespromocionaena");
						
						if (objl.has("importeantespromocionaena"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IMPORTEANTESPROMOCIONAENA = objl.getDouble("importeantespromocionaena");
						
						if (objl.has("importeivaantespromocionaena"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IMPORTEIVAANTESPROMOCIONAENA = objl.getDouble("importeivaantespromocionaena");
						
						if (objl.has("dtoantesservart"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).DTOANTESSERVART = objl.getDouble("dtoantesservart");
						
						if (objl.has("idmotivodtoantesservart"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IDMOTIVODTOANTESSERVART = objl.getInt("idmotivodtoantesservart");
						
						if (objl.has("regalomenu"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).REGALOMENU = objl.getBoolean("regalomenu");
						
						if (objl.has("marchado"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).MARCHADO = objl.getBoolean("marchado");
						
						if (objl.has("ordenorg"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ORDENORG = objl.getInt("ordenorg");
						
						if (objl.has("fechaordenaretener"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).FECHAORDENARETENER = objl.getString("fechaordenaretener");
						
						if (objl.has("preciocambiado"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).PRECIOCAMBIADO = objl.getDouble("preciocambiado");
						
						if (objl.has("consubtotal"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CONSUBTOTAL = objl.getBoolean("consubtotal");
						
						// Each flag key fills its own field of the line.
						if (objl.has("controlarunidades"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CONTROLARUNIDADES = objl.getBoolean("controlarunidades");
						
						if (objl.has("unidadesini"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).UNIDADESINI = objl.getDouble("unidadesini");
						
						if (objl.has("acumulado"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ACUMULADO = objl.getBoolean("acumulado");
						
						if (objl.has("motivodtoobservaciones"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).MOTIVODTOOBSERVACIONES = objl.getString("motivodtoobservaciones");
						
						if (objl.has("orderticketimpserie"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ORDERTICKETIMPSERIE = objl.getString("orderticketimpserie");
						
						if (objl.has("orderticketimpnumero"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).ORDERTICKETIMPNUMERO = objl.getInt("orderticketimpnumero"); 
						
						if (objl.has("impconsumiciones"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IMPCONSUMICIONES = objl.getInt("impconsumiciones");
						
						if (objl.has("codtasac"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).CODTASAC = objl.getInt("codtasac");
						
						if (objl.has("importeantespromocion"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IMPORTEANTESPROMOCION = objl.getDouble("importeantespromocion");
						
						if (objl.has("importeantespromocioniva"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).IMPORTEANTESPROMOCIONIVA = objl.getDouble("importeantespromocioniva"); 
						
						if (objl.has("dtoantespromocion"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).DTOANTESPROMOCION = objl.getDouble("dtoantespromocion");
						
						if (objl.has("tarifaantespromocion"))
							pluginResponse.XMLMinuta.lineas.getLinea(newLin).TARIFAANTESPROMOCION = objl.getInt("tarifaantespromocion");

						
						// Like "lineas", the "modificadores" key is required on every line. A line
						// without it throws, the rest of that line's fields are not read, and no
						// later line or promotion is read either.
						JSONArray aModif = objl.getJSONArray("modificadores");
						
						// Modifiers are attached to the current line only, in array order. A line
						// with "modificadores":[] simply gets none and moves on to its promotions.
						for (int im = 0; im < aModif.length(); im++) {
							// AddModif returns the index used below with getModif, the same
							// add-then-address pattern used for lines. Each assignment looks up
							// both the line and the modifier again, so every new field copies that
							// whole lookup chain.
							int newMod = pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.AddModif();
							JSONObject objMod = aModif.getJSONObject(im);
							
							// As with the header and lines, every modifier key is optional, and a
							// missing key leaves the matching field at the modifier's initial
							// value.
							if (objMod.has("nummodif"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).NUMMODIF = objMod.getInt("nummodif");
							
							if (objMod.has("descripcion"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).DESCRIPCION = objMod.getString("descripcion");
							
							if (objMod.has("incprecio"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).INCPRECIO = objMod.getDouble("incprecio");
							
							if (objMod.has("codmodif"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).CODMODIF = objMod.getInt("codmodif");
							
							if (objMod.has("codarticulo"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).CODARTICULO = objMod.getInt("codarticulo"); 
							
							if (objMod.has("orden"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).ORDEN = objMod.getInt("orden");
							
							if (objMod.has("nivel"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).NIVEL = objMod.getInt("nivel");

							// Although the name reads like a flag, "esarticulo" is read with
							// getInt, so the JSON must send a number here. A JSON boolean would
							// throw and end the parse.
							if (objMod.has("esarticulo"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).ESARTICULO = objMod.getInt("esarticulo");
							
							if (objMod.has("dosis"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).DOSIS = objMod.getDouble("dosis");
	
							if (objMod.has("unidades"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).UNIDADES = objMod.getDouble("unidades");
	
							if (objMod.has("anulado"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).ANULADO = objMod.getBoolean("anulado");
	
							if (objMod.has("incpreciobase"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).INCPRECIOBASE = objMod.getDouble("incpreciobase");
	
							if (objMod.has("division"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).DIVISION = objMod.getInt("division");
	
							if (objMod.has("pordosis"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).PORDOSIS = objMod.getBoolean("pordosis");
	
							if (objMod.has("udselaboracion"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).UDSELABORACION = objMod.getDouble("udselaboracion");
	
							if (objMod.has("numpartes"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).NUMPARTES = objMod.getInt("numpartes");
	
							if (objMod.has("incpreciosindivs"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).INCPRECIOSINDIVS = objMod.getDouble("incpreciosindivs");
							
							if (objMod.has("idlineamodifminuta"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).IDLINEAMODIFMINUTA = objMod.getInt("idlineamodifminuta");
							
							if (objMod.has("codformato"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).CODFORMATO = objMod.getInt("codformato");
							
							if (objMod.has("horamarchado"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).HORAMARCHADO = objMod.getString("horamarchado");
							
							if (objMod.has("deplugin"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).DEPLUGIN = objMod.getBoolean("deplugin");
							
							if (objMod.has("porpeso"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).PORPESO = objMod.getBoolean("porpeso");
							
							if (objMod.has("marchado"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).MARCHADO = objMod.getBoolean("marchado");
							
							if (objMod.has("ordenorg"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).ORDENORG = objMod.getInt("ordenorg");
							
							if (objMod.has("fechaordenaretener"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).FECHAORDENARETENER = objMod.getString("fechaordenaretener");
							
							if (objMod.has("devuelto"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).DEVUELTO = objMod.getBoolean("devuelto");
							
							if (objMod.has("controlarunidades"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).CONTROLARUNIDADES = objMod.getBoolean("controlarunidades");
							
							if (objMod.has("consumadic"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).CONSUMADIC = objMod.getInt("consumadic");
							
							if (objMod.has("numconsumiciones"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).NUMCONSUMICIONES = objMod.getInt("numconsumiciones");
							
							if (objMod.has("impconsumiciones"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).IMPCONSUMICIONES = objMod.getInt("impconsumiciones");
							
							if (objMod.has("guidmodif"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).modificadores.getModif(newMod).GUIDMODIF = objMod.getString("guidmodif");
	
						} // modificadores
										
						// Line promotions are also required: a line that has "modificadores" but
						// no "promociones" array throws at this point. Its modifiers are already
						// stored, but no later lines and none of the order-level promotions are
						// read.
						JSONArray aPromo = objl.getJSONArray("promociones");
						
						// Each line promotion is added through AddPromo and then addressed by the
						// returned index. A line with two entries in "promociones" gets two
						// records, at the indexes the calls return, in the same order as the JSON.
						for (int ip = 0; ip < aPromo.length(); ip++) {
							int newProm = pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.AddPromo();
							JSONObject objProm = aPromo.getJSONObject(ip);
							
							if (objProm.has("idpromocion"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.getPromo(newProm).IDPROMOCION = objProm.getInt("idpromocion");
							
							if (objProm.has("importepromocion"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.getPromo(newProm).IMPORTEPROMOCION = objProm.getDouble("importepromocion");
							
							if (objProm.has("importepromocioniva"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.getPromo(newProm).IMPORTEPROMOCIONIVA = objProm.getDouble("importepromocioniva");
							
							if (objProm.has("dto"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.getPromo(newProm).DTO = objProm.getDouble("dto"); 
							
							if (objProm.has("importedto"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.getPromo(newProm).IMPORTEDTO = objProm.getDouble("importedto");
							
							if (objProm.has("importedtoiva"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.getPromo(newProm).IMPORTEDTOIVA = objProm.getDouble("importedtoiva");

							// The promotion fields are all optional. For example
							// {"idpromocion":7,"dto":5} sets only IDPROMOCION and DTO, and the
							// amount fields keep their initial values.
							if (objProm.has("subaccionmm"))
								pluginResponse.XMLMinuta.lineas.getLinea(newLin).promociones.getPromo(newProm).SUBACCIONMM = objProm.getInt("subaccionmm");
														
						} // promociones por linea
						
					} // lineas
					
					// Order-level promotions are read only after every line has parsed without
					// error, and the "promociones" key on the minuta object is also required. This
					// variable is separate from the per-line array of the same name, which went
					// out of scope with the line loop.
					JSONArray aPromo = objm.getJSONArray("promociones");
					
					// These records go into XMLMinuta.promociones, not into any line, and use a
					// smaller key set (importe, importeiva) than the line promotions above.
					for (int ipm = 0; ipm < aPromo.length(); ipm++) {
						int newProm = pluginResponse.XMLMinuta.promociones.AddPromo();
						JSONObject objProm = aPromo.getJSONObject(ipm);
						
						// The same rule of optional keys applies here; an empty array leaves the
						// order-level promotion list unchanged.
						if (objProm.has("idpromocion"))
							pluginResponse.XMLMinuta.promociones.getPromo(newProm).IDPROMOCION = objProm.getInt("idpromocion");
						
						if (objProm.has("importe"))
							pluginResponse.XMLMinuta.promociones.getPromo(newProm).IMPORTE = objProm.getDouble("importe"); 
						
						if (objProm.has("importeiva"))
							pluginResponse.XMLMinuta.promociones.getPromo(newProm).IMPORTEIVA = objProm.getDouble("importeiva");
													
					} // promociones de la minuta
					
				}				
			}
					
        }
        catch (Exception ex) {
        	// Overwrites any "msg" already read from the result, so after a failure msg holds the
        	// exception text, not the plugin's message. Every field parsed before the failure
        	// stays set, and ejecucionOk keeps whatever value it had reached by then.
        	pluginResponse.msg = ex.getMessage();
        }
		// The same object is returned on success and on failure. A caller that needs the parsed
		// order should check ejecucionOk and msg before trusting XMLMinuta, because a failure can
		// leave it partly filled.
		return pluginResponse;
	}

	/*
	 * Handles the totals stage of an order through injected web services, running each remote step on
	 * a new background thread so the caller returns at once. Outcomes come back as events or as calls
	 * on the listener. validateTipoDocFacturaElec chooses between three outcomes: electronic-invoice
	 * numbering, a request to pick a print design, or the plain validation event. imprimirDocumento
	 * fetches printable text from the server and sends it to a local printer.
	 * generarNuevaMinutaAbonandoDocumento fills lineasCambios, which getGuidLineasCambio later
	 * returns. lineasCambios is written on a worker thread and read by callers.
	 */
	
	@Override
	public void validateTipoDocFacturaElec(final PrintDesign pd)
	{
		// Runs off the calling thread because it may make several web-service calls. Each path
		// ends in one fired event or one listener message.
		Thread validateTipoDoc = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// Stays -1 when no design is given, so only a design whose type resolves to 1
					// enters the electronic-invoice branch.
					int tipoDocumento = -1;

					// Fiscal numbering is checked only when it is enabled and the total has no
					// payment with the configured CashDro payment method. Otherwise the design
					// goes straight to fireValidateTipoDocFacturaElec.
					if (configTelecomanda.getNumeracionFiscalActiva() && !total.existPaymentCashDro(configTelecomanda.getFPCashDro()))
					{
						if(pd != null)
						{
							tipoDocumento = getDocType(pd.getTipoDocumento(), pd.getIdDisseny(), pd.getTipoDocumento());
							if(tipoDocumento == 1) // Facturacion electronica
							{
								// Unsent lines or pending deletions are pushed first, so the
								// numbering check sees the current ticket.
								if(ticket().getNumLineasNoEnviadas() > 0 || !ticket().getLineasToDelete().isEmpty())
									ticketSendWS.sendTicket(ticket());

								String serie = ticketSendWS.checkNumeracionFiscal(ticket(), tipoDocumento);

								// A blank series falls through to the normal validation event with
								// the same design. A null series would throw here and be reported
								// by the catch.
								if(!serie.trim().isEmpty())
								{
									fireTipoDocFacturaElec(new TipoDocFacturaElecParams(true, serie, true));
									return;
								}
							}
						}
						else
						{
							// No design was supplied, so a design selection is requested instead
							// of validating.
							fireSeleccionDisenyoImpresion();
							return;
						}
					}

					fireValidateTipoDocFacturaElec(pd);
				}
				catch (Exception ex)
				{
					// Failures are logged and then passed to the listener as TERROR.
					log.writeLog("(TotalController) -> validateTipoDocFacturaElec() - EXCEPTION... " + ex.getMessage());
					
					if (listener != null)
						listener.onMessage(ex.getMessage(), TMessage.TERROR, false);
				}
			}
		});

		validateTipoDoc.start();
	}

	@Override
	public void imprimirDocumento(final int formato, final String serie, final int numero, final String nota)
	{
		Thread generateMinuta = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{

					// Local printing happens only when the configured printer is not remote and
					// has a device.
					String impLineas = totalWS.imprimirDocumento(formato, serie, numero, nota);

					if (!configTelecomanda.getPrinter().isIsRemota() && configTelecomanda.getPrinter().getDevice() != null)
					{
						// An empty result skips printing but still reaches the close check and
						// completion below.
						if (!impLineas.equalsIgnoreCase(""))
						{
							if (configTelecomanda.getPrinter().isIsPrintLogo())
                                impLineas = configTelecomanda.getPrinter().getDevice().getSeqLogo() + impLineas;
								
							// A final copy is needed so the anonymous printer listener can hand
							// the text to onErrorPrinting and onPrintStep.
							final String impLinesParcial = impLineas;
							
							configTelecomanda.getPrinter().getDevice().setOnPrinterListener(new OnPrinterListener()
							{
								@Override
								public void onMessage(final String message, final OnPrinterListener.TMessage style)
								{
									// Errors and information messages both go to onErrorPrinting,
									// and TPRINT reports a print step. Any other style is ignored.
									switch (style)
									{
									case TERROR:
									case TINFORMATION:
										listener.onErrorPrinting(message, impLinesParcial, "", "", false);
										break;
									case TPRINT:
										listener.onPrintStep(impLinesParcial, "", "", false);
										break;
									default:
										break;
									}
								}

								@Override
								public void onFinish(boolean successfull, String message)
								{
									if (successfull)
									{
										listener.onTotalizeFinished(false);
									}
									else
										listener.onErrorPrinting(message, impLinesParcial, "", "", false);
								}

								@Override
								public void onCardReaded()
								{
								}

								@Override
								public void onResultTestConnection(int arg0)
								{
								}
							});

							// Sends the text with the company logo in Base64 from config, then
							// closes the device.
							configTelecomanda.getPrinter().getDevice().Print(impLineas, true, configTelecomanda.getLogoEmpresaBase64());
							configTelecomanda.getPrinter().getDevice().ClosePrinter();
						}

						// For any device other than these five types, ClosePrinter is called here
						// as well, even when nothing was printed.
						if (!(configTelecomanda.getPrinter().getDevice() instanceof ICGPrinterAVPOS) &&
								!(configTelecomanda.getPrinter().getDevice() instanceof ICGPrinterComercia) &&
								!(configTelecomanda.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna) &&
								!(configTelecomanda.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008)&&
								!(configTelecomanda.getPrinter().getDevice() instanceof ICGPrinterExternalApk))
							configTelecomanda.getPrinter().getDevice().ClosePrinter();
					}

					// Reached for remote printers and after local printing alike, so every path
					// without an exception reports completion.
					listener.onTotalizeFinished(false);
				}
				catch (Exception ex)
				{
					if (listener != null)
						listener.onMessage(ex.getMessage(), TMessage.TERROR, true);
				}
			}
		});

		generateMinuta.start();
	}

	//Generamos una nueva minuta con una nota que abona a un documento
	@Override
	public void generarNuevaMinutaAbonandoDocumento(final int formato, final String serie, final int numero, final String nota)
	{
		Thread generateMinuta = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// The result is stored before the event fires, so its handlers can read it
					// through getGuidLineasCambio.
					lineasCambios = totalWS.generarNuevaMinutaAbonandoDocumento(formato, serie, numero, nota);

					fireTotalGenerarAbonoMinutaNuevaEvent();
				}
				catch (Exception ex)
				{
					if (listener != null)
						listener.onMessage(ex.getMessage(), TMessage.TERROR, false);
				}
			}
		});

		generateMinuta.start();
	}

	@Override
	public List<GuidLineasCambio> getGuidLineasCambio()
	{
		// Returns the field itself, so callers see the list the latest run stored.
		return lineasCambios;
	}

	@Override
	public void setForzarRecargarTiquet(boolean recargarTiquet)
	{
		this.forzarRecargarTiquet = recargarTiquet;
	}

	@Override
	public boolean getForzarRecargarTiquet()
	{
		return this.forzarRecargarTiquet;
	}

}
