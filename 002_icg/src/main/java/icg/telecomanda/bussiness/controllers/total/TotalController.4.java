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
package icg.telecomanda.bussiness.controllers.total;

import com.google.inject.Inject;

import icg.common.android.devices.printer.ICGPrinterAVPOS;
import icg.common.android.devices.printer.ICGPrinterComercia;
import icg.common.android.devices.printer.ICGPrinterComerciaAPPExterna;
import icg.common.android.devices.printer.OnPrinterListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.entities.Currency;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.entities.PaymentTicket;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.SubtotalResponse;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TipoDocFacturaElecParams;
import icg.telecomanda.bussiness.entities.Total;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ISourcePaymentMean;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import java.util.ArrayList;

public class TotalController implements ITotalController{

	@Inject
	private ITotalWebService totalWS;
	@Inject
	ValueEvent<Void> fireSeleccionDisenyoImpresion;
	@Inject
	private ISourcePaymentMean paymentMeans;
	@Inject
	private ITicketWebService ticketSendWS;
	@Inject
	private LogRegister log;
	@Inject
	private TelecomandaConfig configTelecomanda;
	@Inject
	private ISelectedSellerModel selectedSeller;
	
	/**
	 * Ticket being totalized; its room, table and client IDs identify it in every web service call
	 * made here.
	 */
	private Ticket ticketHolder;
	
	/**
	 * Payments of the ticket; the entry at size()-1 is the one the TEF setters, the payment amount
	 * and cancelElectronicPay act on.
	 */
	private Total total = new Total();
	
	/**
	 * Only the ordinals are used, compared with the TEF config's getOrderComprobante(), so the
	 * constant order matters: COMERCIO_CLIENTE is 0 and CLIENTE_COMERCIO is 1.
	 */
	private enum OrderComprobante {
		COMERCIO_CLIENTE,
		CLIENTE_COMERCIO
	}

	/**
	 * One-based position of the next payment, reset to payments.size()+1 whenever a payment is
	 * removed; an empty list gives 1.
	 */
	private int currentIndex = 1;
	private ITotalControllerListener listener = ITotalControllerListener.NULL;
	
	/**
	 * When true, doImpresion also appends every text in comprobantesComercio and
	 * comprobantesCliente after the main receipts.
	 */
	private boolean CobroPinPadRealizado = false;
	private boolean SubtotalGrecia = false;
	private String ReciboPinPadCliente = "";
	private String ReciboPinPadComercio = "";
	private PaymentMean FormaPagoPinPad = null;
	/**
	 * Comma-joined accumulation of the JSON texts accepted by setJSonData.
	 */
	private String JSonData = "";
	private ArrayList<String> comprobantesComercio = new ArrayList<String>();
	private ArrayList<String> comprobantesCliente = new ArrayList<String>();
	/**
	 * Passed to the payment web service and used by doImpresion to look up the TEF config that
	 * fixes receipt order.
	 */
	private ETipoConfigTef.TipoConfigTef tipoConfigTefSeleccionado = null;
	
	/**
	 * The last* fields hold the arguments of the most recent doImpresion call, written as soon as
	 * its thread starts.
	 */
	private String lastLineas = "";
	private String lastReciboTienda = "";
	private String lastReciboCliente = "";
	private boolean lastEnviadoACashDro = false;
	/**
	 * When true, the ticket is not sent to the server before an electronic payment or a subtotal.
	 */
	private boolean forzarRecargarTiquet = false;
	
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
							((PaymentTicket) total.getPayments().get(total.getPayments().size() - 1)).getAmount().floatValue(),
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
			
			amount = amount.add(((PaymentTicket) total.getPayments().get(i)).getAmount().convertTo(currency, configTelecomanda.getWorkDate()));
		}
		
		Amount total = new Amount(this.total.getAmount().toBigDecimal(), this.total.getAmount().getCurrency());
		
		return total.convertTo(currency, configTelecomanda.getWorkDate()).subtract(amount);
	}

	@Override
	public Amount getImporteUltimaFormaPago() {
		
		// With no payments this returns a zero Amount rather than failing.
		return total.getPayments().size() > 0?((PaymentTicket) total.getPayments().get(total.getPayments().size() - 1)).getAmount(): new Amount(0);
	}
	
	@Override
	public int getPaymentIdUltimaFormaPago() {
		
		// Returns -1 when there are no payments.
		return total.getPayments().size() > 0? ((PaymentTicket) total.getPayments().get(total.getPayments().size() - 1)).getIdPayment():-1;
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
			((PaymentTicket) total.getPayments().get(total.getPayments().size() - 1)).setTefRTS(RTSTef);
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
			((PaymentTicket) total.getPayments().get(total.getPayments().size() - 1)).setTefTXN(TXNTef);
		}  
	}

	@Override
	public void setAUTTef(String AUTTef) {

		if (total.getPayments().size() > 0) {
			((PaymentTicket) total.getPayments().get(total.getPayments().size() - 1)).setTefAUT(AUTTef);
		}  
	}
	
	@Override
	public void setBinTarjeta(String BIN) {

		if (total.getPayments().size() > 0) {
			((PaymentTicket) total.getPayments().get(total.getPayments().size() - 1)).setBinTarjeta(BIN);
		}  
	}
	
	@Override
	public void setMarcaTarjeta(String marca) {

		if (total.getPayments().size() > 0) {
			((PaymentTicket) total.getPayments().get(total.getPayments().size() - 1)).setMarcaTarjeta(marca);
		}  
	}
	
	@Override
	public void setTransactionData(String transactionData) {

		if (total.getPayments().size() > 0) {
			((PaymentTicket) total.getPayments().get(total.getPayments().size() - 1)).setTransactionData(transactionData);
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

}
