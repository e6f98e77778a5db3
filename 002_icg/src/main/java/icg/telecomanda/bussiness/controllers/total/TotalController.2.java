package icg.telecomanda.bussiness.controllers.total;

import com.google.inject.Inject;
import icg.common.utilities.DoubleUtils;
import icg.telecomanda.bussiness.entities.Currency;
import icg.telecomanda.bussiness.entities.CurrencyPiece;
import icg.telecomanda.bussiness.entities.GuidLineasCambio;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.entities.PaymentTicket;
import icg.telecomanda.bussiness.entities.Promocion;
import icg.telecomanda.bussiness.entities.SaldoTarjeta;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.Total;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.model.interfaces.ISourceDissenys;
import icg.telecomanda.bussiness.model.interfaces.ISourcePaymentMean;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.utils.Importes;
import icg.telecomanda.bussiness.webservice.interfaces.ICustomerWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITicketWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import icg.telecomanda.messages.Messages;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TotalController implements ITotalController {

    @Inject
    private ITotalWebService totalWS;
    @Inject
    private ITicketWebService ticketSendWS;
    @Inject
    private LogRegister log;
    @Inject
    private TelecomandaConfig configTelecomanda;

    private boolean isEnterTotal;
    @Inject
    private ISourceCurrency currencies;
    @Inject
    private ISourceDissenys designs;
    @Inject
    private ISourcePaymentMean paymentMeans;
    private ITotalControllerListener listener = ITotalControllerListener.NULL;
    private Total total = new Total();
    private Ticket ticketHolder;
    @Inject
    private ICustomerWebService customerws;
    @Inject
    private ISelectedSellerModel selectedSeller;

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

    private double totalInicial = 0.0;
    private Amount tip = new Amount();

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

    private String currentPaymentString = "0";
    private boolean editing = false;//Indica si el importe del pago actual está en edición.
    private boolean enteredDecimalSeparator = false;
    private DecimalFormat format = null;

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
    private HashMap<Integer, Integer> formasPagoPorCliente = new HashMap<Integer, Integer>();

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
    private boolean tipApplied = false;

    private List<GuidLineasCambio> lineasCambios = new ArrayList<GuidLineasCambio>();

    private boolean TotalHotel = false;

    private int codTarifaServicioHotel = 0;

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

    private boolean bCheckMixMatchPayment = false;

    private double importeDtoServArt = 0;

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
        }
        return ok;
    }
}
