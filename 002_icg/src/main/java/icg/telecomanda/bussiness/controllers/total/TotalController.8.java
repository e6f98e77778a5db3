/*
 * Handles the totals stage of an order through injected web services, running each remote step on
 * a new background thread so the caller returns at once. Outcomes come back as events or as calls
 * on the listener. validateTipoDocFacturaElec chooses between three outcomes: electronic-invoice
 * numbering, a request to pick a print design, or the plain validation event. imprimirDocumento
 * fetches printable text from the server and sends it to a local printer.
 * generarNuevaMinutaAbonandoDocumento fills lineasCambios, which getGuidLineasCambio later
 * returns. lineasCambios is written on a worker thread and read by callers.
 */
package icg.telecomanda.bussiness.controllers.total;

import com.google.inject.Inject;

import icg.common.android.devices.printer.ICGPrinterAVPOS;
import icg.common.android.devices.printer.ICGPrinterComercia;
import icg.common.android.devices.printer.ICGPrinterComerciaAPPExterna;
import icg.common.android.devices.printer.ICGPrinterExternalApk;
import icg.common.android.devices.printer.ICGPrinterTongLiang1008;
import icg.common.android.devices.printer.OnPrinterListener;
import icg.common.guice.events.ValueEvent;
import icg.telecomanda.bussiness.entities.GuidLineasCambio;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.TipoDocFacturaElecParams;
import icg.telecomanda.bussiness.entities.Total;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import java.util.ArrayList;
import java.util.List;

public class TotalController implements ITotalController
{
	@Inject
	private ITotalWebService totalWS;

	@Inject
	private ITicketWebService ticketSendWS;

	@Inject
	private ValueEvent<PrintDesign> validateTipoDocFacturaElec;

	@Inject
	ValueEvent<Void> fireSeleccionDisenyoImpresion;
	
	@Inject
	private TelecomandaConfig configTelecomanda;

	@Inject
	private LogRegister log;

	/**
	 * Starts as the NULL listener, not null, so worker threads can report before a real listener
	 * is attached.
	 */
	private ITotalControllerListener listener = ITotalControllerListener.NULL;

	private Total total = new Total();

	/**
	 * Replaced by each generarNuevaMinutaAbonandoDocumento run; callers get an empty list until
	 * the first run finishes.
	 */
	private List<GuidLineasCambio> lineasCambios = new ArrayList<>();

	/**
	 * Set and read back by callers; this class only holds the flag.
	 */
	private boolean forzarRecargarTiquet = false;
	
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

	//Posibles comprobantes a imprimir.
	private enum OrderComprobante 
	{
		COMERCIO_CLIENTE,
		CLIENTE_COMERCIO
	}

}
