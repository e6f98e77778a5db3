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
package icg.telecomanda.bussiness.controllers.total;

import com.google.inject.Inject;
import icg.common.android.devices.printer.ICGPrinterComerciaAPPExterna;
import icg.common.exceptions.EICGException;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.InfoTotal;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.entities.PaymentTicket;
import icg.telecomanda.bussiness.entities.PrintParams;
import icg.telecomanda.bussiness.entities.TXMLSetMinutaDirecta;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketId;
import icg.telecomanda.bussiness.entities.TipoDocFacturaElecParams;
import icg.telecomanda.bussiness.entities.TipoFacturaElec;
import icg.telecomanda.bussiness.entities.Total;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ISourcePaymentMean;
import icg.telecomanda.bussiness.model.interfaces.ITicketSelectionModel;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.utils.Importes;
import icg.telecomanda.bussiness.webservice.interfaces.ICustomerWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import icg.telecomanda.messages.Messages;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class TotalController implements ITotalController
{
	/**
	 * Defaults to ITotalControllerListener.NULL instead of null; several calls below use the
	 * listener without the null check that the others perform.
	 */
	private ITotalControllerListener listener = ITotalControllerListener.NULL;
	
	@Inject
	private ISourcePaymentMean paymentMeans; 
	@Inject
	private ITicketSelectionModel sellectionModel;	
	@Inject
	private ISelectedSellerModel selectedSeller;
	@Inject
	private ITotalWebService totalWS;		
	@Inject
	private TelecomandaConfig configTelecomanda;
	@Inject
	private LogRegister log;
	
	/**
	 * Amount, rounding, payments and excess flag read by totalize and replaced by changeCustomer
	 * when the customer's price differs.
	 */
	private Total total = new Total();
	private Ticket ticketHolder;
	private DecimalFormat format = null;

	/**
	 * When true and the printer is remote, totalize sends the two receipt strings below through
	 * totalizePinPad instead of the normal call; it also skips sending pending lines before the
	 * fiscal check.
	 */
	private boolean CobroPinPadRealizado = false;
	private String ReciboPinPadCliente = "";
	private String ReciboPinPadComercio = "";
	@Inject
	private ICustomerWebService customerws;	
	@Inject
	private ITicketWebService ticketSendWS;
	/**
	 * When true, totalize uses totalizeHotel with the tariff, hotel and room values below.
	 */
	private boolean TotalHotel=false;
	private int codTarifaServicioHotel=0;
	private int idHotel=0;
	private int numHabitacion=0;
	/**
	 * A non-empty value is wrapped in brackets before it is sent, so "{...}" goes out as
	 * "[{...}]"; an empty value is sent as "".
	 */
	private String JSonData="";
	/**
	 * The config1 lists are cleared when front printing is off or an external-app printer is used;
	 * the BAXI lists go to firePrintBaxi.
	 */
	private ArrayList<String> comprobantesComercio = new ArrayList<String>();
	private ArrayList<String> comprobantesCliente = new ArrayList<String>();
	private ArrayList<String> comprobantesComercioBAXI = new ArrayList<String>();
	private ArrayList<String> comprobantesClienteBAXI = new ArrayList<String>();
	/**
	 * Read only by the pin pad branch of totalize, where it chooses which TEF configuration
	 * decides TEF printing.
	 */
	private ETipoConfigTef.TipoConfigTef tipoConfigTefSeleccionado=null;
	/**
	 * When true, pending lines are not sent before the fiscal check, and the flag is passed to the
	 * web service and to loadMetadata.
	 */
	private boolean forzarRecargarTiquet = false;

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
					if(isTotalizando())
						return;
					
					setTotalizando(true);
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
						else if (ex.getMessage().equalsIgnoreCase(Messages.messages.getString("DebeAsociarCliente")))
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
}
