/*
 * Drives the payment ("total") step of a sale ticket: it loads total metadata from the web
 * service, keeps the payment lines in the shared Total, and applies per-currency cash rounding.
 * Most methods read or change the same Total: calculateRounding stores the rounding through
 * setRounding and then rewrites the current payment line through setPaymentAmount, and each step
 * fires its own listener event. Free ticket fields, the printer step and the free-field fetch run
 * on background threads, so listener callbacks from them arrive off the caller's thread. The last
 * print parameters are kept so doLastImpresion can replay them.
 */
package icg.telecomanda.bussiness.controllers.total;

import android.graphics.Bitmap;

import com.google.inject.Inject;
import icg.common.utilities.DoubleUtils;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.Currency;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.InfoTaxes;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.entities.PaymentTicket;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TipoFacturaElec;
import icg.telecomanda.bussiness.entities.Total;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ISourcePaymentMean;
import icg.telecomanda.bussiness.types.ERoundingType;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.utils.Importes;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import icg.telecomanda.messages.Messages;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TotalController implements ITotalController 
{
	/**
	 * Listener for messages, rounding and amount changes and print errors; it starts as the
	 * interface's NULL listener rather than Java null.
	 */
	private ITotalControllerListener listener = ITotalControllerListener.NULL;

	/**
	 * Payment lines, rounding, taxes and free fields for the ticket being charged; nearly every
	 * method reads or changes this object.
	 */
	private Total total = new Total();
	@Inject private ITotalWebService totalWS;
	@Inject private ITicketWebService ticketSendWS;
	@Inject private TelecomandaConfig configTelecomanda;
	@Inject private ISourcePaymentMean paymentMeans;
	@Inject private ISelectedSellerModel selectedSeller;
	@Inject private LogRegister log;
	
	private Ticket ticketHolder;
	
	/**
	 * Selects the hotel metadata load in checkTotalMixMatchPayment, which then sends
	 * codTarifaServicioHotel as the service rate code.
	 */
	private boolean TotalHotel = false;
	private int codTarifaServicioHotel = 0;
	private Bitmap firma = null;
	private boolean bCheckMixMatchPayment = false;

	private ETipoConfigTef.TipoConfigTef tipoConfigTefSeleccionado = null;
	
	//parametros de la ultima impresion
	private String lastLineas = "";
	private String lastReciboTienda = "";
	private String lastReciboCliente = "";
	private boolean lastEnviadoACashDro = false;
	
	/**
	 * Sent as the last argument of loadMetadata on every non-hotel metadata load.
	 */
	private boolean forzarRecargarTiquet = false;
	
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
		PaymentTicket lastPayment = (PaymentTicket) total.getPayments().get(total.getPayments().size() - 1);
		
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
			PaymentTicket payment = (PaymentTicket) total.getPayments().get(total.getPayments().size() - 1);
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
			PaymentTicket lastPayment = (PaymentTicket) total.getPayments().get(total.getPayments().size() - 1);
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

		Amount importe = new Amount(amount, ((PaymentTicket) total.getPayments().get(index - 1)).getCurrency());
		importe = importe.convertTo(((PaymentTicket) total.getPayments().get(index - 1)).getCurrency(), configTelecomanda.getWorkDate());
		((PaymentTicket) total.getPayments().get(index - 1)).setAmount(importe);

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
		
		((PaymentTicket)total.getPayments().get(index - 1)).setIdPayment(idPayment);
		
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
			importe = (Amount) importe.add(getRounding());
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
		// The cast to int truncates toward zero, so 12.37 gives about 0.37 and -12.37 about -0.37;
		// as this lies inside (-1, 1), the cada_010, cada_025 and cada_05 checks pass for any
		// non-zero fraction.
		double decimales = importe - (int)importe;
		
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

}
