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
import icg.common.guice.events.IOnValueEventListener;
import icg.common.guice.events.ValueEvent;
import icg.common.utilities.DoubleUtils;
import icg.telecomanda.bussiness.entities.AccountPayment;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.GuidLineasCambio;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.entities.PaymentTicket;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.PrintParams;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TipoDocFacturaElecParams;
import icg.telecomanda.bussiness.entities.Total;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.IEnlaceHotelModel;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.model.interfaces.ISourceDissenys;
import icg.telecomanda.bussiness.model.interfaces.ISourcePaymentMean;
import icg.telecomanda.bussiness.model.interfaces.ITicketSelectionModel;
import icg.telecomanda.bussiness.webservice.interfaces.ICustomerWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import icg.telecomanda.messages.Messages;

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
	 */
	private int currentIndex = 1;
	/**
	 * Starts as ITotalControllerListener.NULL rather than null, so the unguarded listener calls
	 * below always have an object to call.
	 */
	private ITotalControllerListener listener = ITotalControllerListener.NULL;
	/**
	 * Owns the payment lines, the account payments, the excess and the total amount that almost
	 * every method here reads or changes.
	 */
	private Total total = new Total();
	private Ticket ticketHolder;	
	private boolean editing = false;			//indica si se está editando el importe de la forma de pago actual (se acumula sobre el ya guardado)
	private boolean enteredDecimalSeparator = false;	
	private DecimalFormat format = null;
	private List<GuidLineasCambio> lineasCambios = new ArrayList<GuidLineasCambio>();
	private PrintDesign printDesign;
	
	private double saldoTarjetaCliente;
	private boolean bTotalizando = false;
	private boolean CobroPinPadRealizado = false;
	private boolean SubtotalGrecia = false;
	private String ReciboPinPadCliente = "";
	private String ReciboPinPadComercio = "";
	private PaymentMean FormaPagoPinPad = null;
	
	private HashMap<Integer, Integer> formasPagoPorCliente = new HashMap<Integer, Integer>();
	
	private boolean TotalHotel = false;
	private int codTarifaServicioHotel = 0;
	private int idHotel = 0;
	private int numHabitacion = 0;
	private String numHabSihot = "";
	private double totalInicial = 0;
	
	private Bitmap firma = null;
	private String JSonData = "";
	
	private ArrayList<String> comprobantesComercio = new ArrayList<String>();
	private ArrayList<String> comprobantesCliente = new ArrayList<String>();	
	
	private ArrayList<String> comprobantesComercioBAXI = new ArrayList<String>();
	private ArrayList<String> comprobantesClienteBAXI = new ArrayList<String>();	
	
	private boolean tipApplied = false;					//indicará si se ha aplicado alguna propina que se deba añadir al total
	private Amount tip = new Amount();
	private double cargoServArt = 0;
	private double dtoServArt = 0;					
	private double importeCargoServArt = 0;
	private double importeDtoServArt = 0;
	private boolean bCheckMixMatchPayment = false;
	private ETipoConfigTef.TipoConfigTef tipoConfigTefSeleccionado = null;
	private String lastLineas = "";
	private String lastReciboTienda = "";
	private String lastReciboCliente = "";
	private boolean lastEnviadoACashDro = false;
	private boolean forzarRecargarTiquet = false;
	
	@Override
	public int getIndexActualFormaPago() {
		return currentIndex;
	}
	
	@Override
	public void setIndexActualFormaPago(int index) {
		// Values outside 1..100 are ignored and the previous index is kept; for example, 0 or 101
		// leave currentIndex unchanged. The upper bound matches the 100-slot cap in addFormaPago.
		if (index >= 1 && index <= 100) //de 1 ... a ... 100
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
			
			if (total.getPayments().size() < 100) {							
				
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
				listener.onControlVisiblePromociones(total.getPayments().size() < 100);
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
			listener.onControlVisiblePromociones(total.getPayments().size() < 100);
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
				
				// When called from the total and the last line has payment id -1, the line at
				// currentIndex minus one is switched to the default means through changeFormaPago,
				// with events and rounding.
				if (fromTotal && total.getPayments().size() >= 1 && total.getPayments().get(total.getPayments().size() - 1).getIdPayment() == -1)
					changeFormaPago(getIndexActualFormaPago() - 1, getDefaultPaymentMean(true), true, true);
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

}
