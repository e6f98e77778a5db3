/*
 * Routes user input from the totalling screen to an ITotalController, and routes the controller's
 * callbacks back to TotalActivity and its panels. The inputs are menu commands, the payment-mean
 * list, print designs, currency pieces and soft keys. Callbacks that touch views are posted with
 * runOnUiThread, because some arrive from worker threads, such as the one started for
 * mix-and-match checks. Most user actions first disable the menu and payment list through
 * switchAllControls(false). A branch or a later callback (onFormasPagoChanged, onMessage,
 * onCambiarImporteFinished, onCustomerChanged) re-enables them, so every new action path must end
 * in one of these. The TratandoPayment flag guards payment selection against re-entry.
 */
package icg.telecomanda.pantallas.total;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.total.ITotalController;
import icg.telecomanda.bussiness.controllers.total.ITotalControllerListener;
import icg.telecomanda.bussiness.entities.AccountPayment;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.CurrencyPiece;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.entities.PaymentTicket;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.Promocion;
import icg.telecomanda.bussiness.entities.SubtotalResponse;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.types.ERoundingType;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.bussiness.utils.Importes;
import icg.telecomanda.controls.OnItemSelectedListener;
import icg.telecomanda.controls.OnSoftKeyClickedListener;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.accountpayments.AccountPaymentsActivity;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.numberprompt.DoublePrompt;
import icg.telecomanda.pantallas.optionsprompt.OptionsPrompt;
import icg.telecomanda1.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Single listener for menu commands, soft keys and controller events. Beyond its two flags it
 * keeps no state: payments and amounts are read from the controller on every call.
 */
class EventManager implements OnCommandListener, OnSoftKeyClickedListener, ITotalControllerListener{

	/**
	 * Views and panels owned by TotalActivity; this class only drives them and never replaces
	 * them.
	 */
	private final TotalActivity totalActivity;
	private final ITotalController controller;
	private final GridFormasPago gridformaspago;
	private final PaymentMeanList paymentList;
	private final ResumenVenta resumenventa;
	private final DissenysList listadissenys;
	private final CambioPanel cambiopanel;
	private final MainMenuTotal menu;
    private final ResumenPromociones resumenPromociones;

	/**
	 * Re-entry guard for payment selection. It is set while onPaymentSelected or the mix-and-match
	 * worker is processing a mean, and is checked before a new selection is handled.
	 */
	private boolean TratandoPayment;
    /**
     * Fixed at construction; when false, every mean with isUseTef set is refused in
     * onPaymentSelected.
     */
    private boolean hasTef;

	public EventManager(TotalActivity totalActivity, ITotalController controller, GridFormasPago gridformaspago, PaymentMeanList paymentList, ResumenVenta resumenventa, DissenysList listadissenys, CambioPanel cambiopanel, MainMenuTotal menu, boolean hasTef , ResumenPromociones resumenPromociones){
		this.totalActivity = totalActivity;
		this.controller = controller;
		this.gridformaspago = gridformaspago;
		this.paymentList = paymentList;
		this.resumenventa = resumenventa;
		this.listadissenys = listadissenys;
		this.cambiopanel = cambiopanel;
		this.menu = menu;
        this.resumenPromociones = resumenPromociones;

		this.TratandoPayment = false;
        this.hasTef = hasTef;
	}

	/**
	 * Toggles the menu and the payment-mean list together. The design list and the grid are not
	 * touched, which is why onDissenySelected checks listadissenys itself.
	 */
	private void switchAllControls(boolean newState){
		menu.setEnabled(newState);
		paymentList.setEnabled(newState);
	}

	/**
	 * Tapping a currency piece adds its value to the payment line being edited
	 * (getIndexActualFormaPago). A null selection is ignored.
	 */
	OnItemSelectedListener onListaPiezasSelected = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(Object sender, int SelectedIndex,  Object selectedItem) {
        	if (selectedItem != null){
	            CurrencyPiece currencyPiece=(CurrencyPiece) selectedItem;
	            controller.addImporteFormaPago(controller.getIndexActualFormaPago(), currencyPiece.getPiece());
        	}

        }
    };

    /**
     * Handles a tap on the payment-mean list. Three checks run before the controls are disabled:
     * the list is disabled, the last line is a mix-and-match promotion payment, or the tapped mean
     * equals the last line's mean. Any of these ignores the tap and leaves the controls as they
     * were.
     */
    OnItemSelectedListener onPaymentSelected = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(Object sender, int SelectedIndex,  Object selectedItem) {
        	if(!paymentList.isEnabled()){
        		return;
        	}

        	//No se permite cambiar si la última forma de pago viene de una promoción MixMatch
        	if(controller.getPaymentsTicket().size() > 0 && controller.getLastFormaPago().isMixMatch())
        	return;

        	//No hace falta volver a entrar si la seleccionada es la misma
        	if (controller.getPaymentsTicket().size() > 0 && controller.getLastFormaPago().getIdPayment() == ((PaymentMean)selectedItem).getId())
        		return;

        	// From here on the controls stay disabled until selectPayment, doTefOperation, an
        	// error branch below or a controller callback re-enables them.
        	switchAllControls(false);

        	if (TratandoPayment)
        		return;

        	// At most 100 payment lines. With 100 present and an amount still outstanding
        	// (BigDecimal.compareTo returns 1 only for greater), no mean can be added, so the
        	// error is shown and the current amount reset. With 100 lines and nothing outstanding,
        	// the selection continues.
        	if(controller.getPaymentsTicket().size() == 100 && controller.getImporteRestante().compareTo(new BigDecimal(0)) == 1){
        		ShowError.ShowMsgError(totalActivity, Messages.messages.getString("NoMorePaymentSlots") + ". " + Messages.messages.getString("ImporteIgualSuperior") + ".");
        		controller.resetPaymentAmount(true);
        		return;
        	}

        	try{
        		// Set before any branch, so a tap arriving during the work is ignored. The finally
        		// clears it on every exit, including the early returns below.
        		TratandoPayment = true;

	            // An index of -99 requests deletion of the last payment line instead of a new
	            // mean.
	            if (SelectedIndex == -99){
	            	controller.deleteLastFormaPago();
	            }else {

		            PaymentMean payment = (PaymentMean)selectedItem;

		            // A mean whose isAplicablePVenta is false is refused with a warning, and the
		            // controls are re-enabled because nothing else will do it.
		            if (!payment.isAplicablePVenta()){
		            	ShowError.ShowMsgWarning(totalActivity, Messages.messages.getString("Atencion"), Messages.messages.getString("SeleccioneOtraFormaPago"));
		                switchAllControls(true);
		            	return;
		            }

		            // A TEF mean without a TEF configuration is refused. The list selection is
		            // moved back to the last line's mean so the refused mean is not left
		            // highlighted.
		            if ((payment).isUseTef() && !hasTef){
		                ShowError.ShowMsgWarning(totalActivity, Messages.messages.getString("Atencion"), Messages.messages.getString("NoExisteConfigTef"));
		                paymentList.selectPaymentMean(controller.getLastFormaPago().getIdPayment());
		                switchAllControls(true);
		            	return;
		            }

		            // When the controller requires a mix-and-match check, the ticket is
		            // re-evaluated on a worker thread first. selectPayment then runs on the UI
		            // thread after that check; otherwise it runs immediately.
		            if(controller.needToCheckMixMatchPayment()){
		            	Progress.showMessage("Cargando");
		            	selectPaymentMixMatch(payment);
		            }else selectPayment(payment);
	            }

        	}finally{
        		TratandoPayment = false;
        	}
        }
    };

    /**
     * Choosing a print design totalizes at once with that design's group, id and document type.
     * The tap is ignored while a totalize is running, while the list is disabled, or while the
     * activity is finishing.
     */
    OnItemSelectedListener onDissenySelected = new OnItemSelectedListener() {

        @Override
        public void onItemSelected(Object sender, int SelectedIndex, Object selectedItem) {
        	if(controller.isTotalizando()) return;

        	if(!listadissenys.isEnabled() || totalActivity.isFinishing())
          		return;

        	switchAllControls(false);

            // The carriage return goes to the controller before totalize, in the same order as
            // menu option 2.
            controller.sendKey('\r');
            Progress.showMessage("Totalizando");

            PrintDesign design = (PrintDesign) selectedItem;

            controller.setPrintDesign(design);

            // Same arguments as option 2, except the design's group, id and document type replace
            // the -1 values, and the fourth argument is always true instead of
            // getCobroPinPadRealizado().
            controller.totalize(0,
                    design.getIdGrupo(),
                    design.getIdDisseny(),
                    true,
                    design.getTipoDocumento(),
                    0,
                    false, "", true);
         }
    };

    /**
     * Any tap on the payments grid reselects its last row, so the grid's selection stays on the
     * newest line.
     */
    OnItemSelectedListener onGridFormaPagoSelected = new OnItemSelectedListener() {
        @Override
        public void onItemSelected(Object sender, int SelectedIndex,  Object selectedItem) {
        	gridformaspago.selectLast();
        }
    };

    /**
     * Called when the change panel switches between change and overpayment destination. tCambio
     * passes true to the controller; any other state passes false.
     */
    OnCambioPanelListener onCambioPanelListener = new OnCambioPanelListener() {

		@Override
		public void onStateChanged(TEstadoCambio estadoCambio) {

			// Example: the last line uses mean 3, whose getIdSobrePago is 5, so 5 is passed. With
			// no last line, or a mean missing from getFormasPago, 0 is passed.
			int idSobrePago = controller.getLastFormaPago() != null && controller.getFormasPago().getPaymentMeanByCode(controller.getLastFormaPago().getIdPayment()) != null ? controller.getFormasPago().getPaymentMeanByCode(controller.getLastFormaPago().getIdPayment()).getIdSobrePago() : 0;
			controller.setDestinoSobrepago(estadoCambio == TEstadoCambio.tCambio, idSobrePago);

		}

    };

    /**
     * Menu dispatcher. Calls from the menu are dropped while it is disabled. The options prompt
     * calls back with a null sender, which passes this check even though the menu was disabled
     * before the prompt opened.
     */
    @Override
	public void onCommand(Object sender, final int idOption) {
    	if(!menu.isEnabled() && sender != null)
    		return;

    	// Every option disables the controls first; re-enabling is left to the branch itself or to
    	// the callback its action triggers.
    	switchAllControls(false);

        switch (idOption){
            // Option 1 runs the controller's cancel-total steps, and the screen closes only if
            // they return true.
            case 1:
            	if (controller.isTotalizando())
                    return;

            	if(controller.iniciarProcesosFinalesCancelarTotal()){
            		//Si hay guids de líneas de cambio, se devuelven a la actividad llamante.
            		if(controller.getGuidLineasCambio().size() > 0){
                    	// The change-line guids go back to the caller under GUIDLINEAS with
                    	// RESULT_OK. The Serializable cast requires the list returned by the
                    	// controller to be serializable.
                    	Intent intent = new Intent();
                    	intent.putExtra("GUIDLINEAS", (Serializable) controller.getGuidLineasCambio());
                        totalActivity.setResult(Activity.RESULT_OK, intent);
                    	totalActivity.finish();
                    	totalActivity.overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                    }else
                    	totalActivity.finishTotalActivity();
                }
                break;

            // Option 2 totalizes with the default design (-1 arguments) and the controller's
            // PIN-pad charge flag. The progress message stays until onTotalizeFinished, onMessage
            // or onErrorPrinting dismisses it.
            case 2:
            	if (controller.isTotalizando())
                    return;
                controller.sendKey('\r');
                Progress.showMessage("Totalizando");
                controller.totalize(0, -1, -1, controller.getCobroPinPadRealizado(), -1,  0,  false, "", true);
                break;

            // Option 3 hands off to the activity's amount change; it is refused during a totalize.
            case 3:
            	if (controller.isTotalizando())
                    return;
            	totalActivity.doCambiarImporte();
            	break;

            // Options 4 and 5 are delegated without the isTotalizando check.
            case 4:
            	totalActivity.changeTip();
                break;

            case 5:
            	totalActivity.setCamposLibres();
                break;

            // Option 999 lists the extra options. The chosen index is mapped back to an option id
            // and dispatched recursively with a null sender; cancelling only re-enables the
            // controls.
            case 999:
            	if (controller.isTotalizando())
                    return;

            	OptionsPrompt.ask("", new OptionsPrompt.IOptionsPromptResult() {

    				@Override
    				public void onResult(int index) {
    					onCommand(null, menu.getIdOptionByIndex(index));
    				}

    				@Override
    				public void onCanceled() {
    					switchAllControls(true);
    				}
    			}, menu.getMasOpciones());
            	break;
        }
    }

    /**
     * Each soft key is posted to the UI thread separately, so keys reach the controller in click
     * order.
     */
    @Override
	public void onSoftKeyClicked(final char key) {
    	totalActivity.runOnUiThread(new Runnable() {
    		public void run() {
    			controller.sendKey(key);
    		}
    	});
	}

    /**
     * Shows a controller message. The progress is dismissed, menu buttons shown and controls
     * re-enabled first. Then TERROR produces an error dialog and any other type produces an
     * attention warning.
     */
    @Override
	public void onMessage(final String message, final TMessage type, final boolean closeScreen){
    	totalActivity.runOnUiThread(new Runnable(){
    		@Override
			public void run(){
    			Progress.dismiss();
        		menu.showButtons();
	    		switchAllControls(true);
				// With closeScreen, the listener is registered before the dialog is shown. Closing
				// the dialog then runs the cancel-total steps and finishes the screen if they
				// succeed. The listener clears itself first so later dialogs don't close the
				// screen too.
				if(closeScreen){
    				ShowError.setOnShowErrorListener(new OnShowErrorListener(){
    					@Override
    					public void OnShowErrorClosed(){
    						ShowError.setOnShowErrorListener (null);
    						if(controller.iniciarProcesosFinalesCancelarTotal())
    							totalActivity.finishTotalActivity();
    					}
    				});
    			}
    			if(type == TMessage.TERROR)
    				ShowError.ShowMsgError(totalActivity, message);
    			else //Muestra siempre el titulo genérico de atención cuando no es error.
    				ShowError.ShowMsgWarning(totalActivity, Messages.messages.getString("Atencion"), message);
    		}
    	});
    }

    /**
     * Fills the payment-mean list once loaded, then builds the initial payment lines in order:
     * promotion payments, then the default mean for the remainder, then a customer card balance
     * when the default mean has id -1.
     */
    @Override
	public void onFormasPagoLoaded(final boolean isEnterTotal){
    	totalActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final PaymentMean formaPagoHabitual = controller.getDefaultPaymentMean(false);
				paymentList.setItemsSource(controller.getFormasPago().getPaymentMeans());
				paymentList.selectPaymentMean(formaPagoHabitual.getId());
				double resta = 0;

				// A single loaded mean, a default id of -1 and no card balance leave nothing to
				// pay with. The error goes to controller.err, and the method stops before any line
				// is created or the enter-total plugin runs.
				if (controller.getFormasPago().getPaymentMeans().size() == 1 && formaPagoHabitual.getId() == -1 && controller.getSaldoTarjetaCliente() == 0) {
					controller.err(new Throwable(Messages.messages.getString("NoExistenFormasPagoTotalizar")), true);
					return;
				}

				List<PaymentTicket> paymentsPromo = controller.getPaymentsPromo();
				// Promotion payments replace all existing lines: the lines are cleared, account
				// payments unselected and one default line added as the slot to convert. Each
				// promo ticket whose mean is found turns the current slot into that mean, locked,
				// flagged mix-and-match and given the promo amount. A new default slot is appended
				// only while an amount is still outstanding. Tickets with an unknown mean are
				// skipped and not counted.
				if(paymentsPromo != null && paymentsPromo.size() > 0){
					controller.getPaymentsTicket().clear();
					controller.unselectAccountPayments();
					controller.addFormaPago(formaPagoHabitual.getId(), false);
					for(PaymentTicket ticket : paymentsPromo){
						PaymentMean paymentMean = controller.getFormasPago().getPaymentMeanByCode(ticket.getIdPayment());
						if(paymentMean != null){
							paymentMean.setBloqueada(true);
							controller.changeFormaPago(controller.getIndexActualFormaPago(), paymentMean, true , true);
							controller.addImporteFormaPago(controller.getIndexActualFormaPago(), ticket.getAmount(), false);
							controller.getLastFormaPago().setMixMatch(true);
							controller.getLastFormaPago().setBloqueada(true);
							// Promo amounts are summed as doubles for the remainder computed
							// below.
							resta += ticket.getAmount().doubleValue();
							if(controller.getImporteRestante().compareTo(BigDecimal.ZERO) == 1)
								controller.addFormaPago(formaPagoHabitual.getId(), false);
						}
					}
				}

				// Example: 50.00 to charge, promo payments of 10.00 and account payments of 5.00
				// give 35.00, so the current slot takes the default mean. At 0 or below with no
				// line yet, a line with getDefaultPaymentMean(true) is added instead.
				double importeRestante = controller.getImporteACobrar().doubleValue() - resta - controller.getAccountPaymentsImport();

				if(importeRestante > 0)
					controller.changeFormaPago(controller.getIndexActualFormaPago(), formaPagoHabitual, true , true);
				else if(controller.getLastFormaPago() == null)
					controller.addFormaPago(controller.getDefaultPaymentMean(true).getId(), true);

				// Card balance branches with 35.00 remaining. A balance of 20 fills the slot with
				// 20 and appends a getDefaultPaymentMean(true) line for the rest. A balance of 40
				// fills it with 35. A balance of 0 shows SaldoInsuficinete with that mean's
				// description and switches the slot to it. A negative balance matches no branch.
				if(formaPagoHabitual.getId() == -1 && importeRestante > 0){
					if(controller.getSaldoTarjetaCliente() > 0 && controller.getSaldoTarjetaCliente() < importeRestante && importeRestante > 0){
						controller.addImporteFormaPago(controller.getIndexActualFormaPago(), new Amount(controller.getSaldoTarjetaCliente()), false);
						controller.addFormaPago(controller.getDefaultPaymentMean(true).getId(), true);
					}else if(controller.getSaldoTarjetaCliente() >= importeRestante && importeRestante > 0){
						controller.addImporteFormaPago(controller.getIndexActualFormaPago(), new Amount(importeRestante), false);
					}else if(controller.getSaldoTarjetaCliente() == 0){
					PaymentMean pmDefault = controller.getDefaultPaymentMean(true);
					ShowError.ShowMsgError(totalActivity, String.format(Messages.messages.getString("SaldoInsuficinete"), pmDefault.getDescription()));
					controller.changeFormaPago(controller.getIndexActualFormaPago(), pmDefault, true , true);
				}
			}
	        // The enter-total plugin runs last, after the lines are built, and only when
	        // isEnterTotal is true.
	        if(isEnterTotal)
	            totalActivity.launchPluginEnterTotal();
			}
        });
    }

	/**
	 * The no-argument form always dismisses the progress indicator.
	 */
	@Override
	public void onFormasPagoChanged(){
		onFormasPagoChanged(false);
	}

    /**
     * Redraws the payments grid from the controller's lines and moves the list selection to the
     * last line's mean. If that mean is electronic, a TEF operation starts at once. The controls
     * are re-enabled afterwards in every case.
     */
    @Override
	public void onFormasPagoChanged(final boolean ocultarProgreso){
        totalActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
                gridformaspago.setItemsSource(controller.getPaymentsTicket());
                // With ocultarProgreso true, the progress indicator is left as it is.
                if(!ocultarProgreso)
                	Progress.dismiss();

                if (controller.getPaymentsTicket().size() > 0) {
                    PaymentTicket lastPayment=controller.getPaymentsTicket().get(controller.getPaymentsTicket().size() - 1);
                    paymentList.selectPaymentMean(lastPayment.getIdPayment());

	                PaymentMean paymentMean = controller.getFormasPago().getPaymentMeanByCode(lastPayment.getIdPayment());

                    // Electronic test: with enlacemPOS, the mean's isUseTef flag decides; without
                    // it, setPaymentMeanElectronic(id) decides. Because of short-circuiting, that
                    // call is made only when enlacemPOS is off. selectPayment uses the same test.
                    if ((paymentMean.isUseTef() && totalActivity.isEnlacemPOS() || !totalActivity.isEnlacemPOS() && totalActivity.setPaymentMeanElectronic(paymentMean.getId()))){

                        doTefOperation(paymentMean);
                    }

                }

                totalActivity.scrollFormasPago();
                totalActivity.updateNumFormasPago();

                //habilitamos de nuevo los controles bloqueados
                switchAllControls(true);

            }
        });
    }

    /**
     * A negative total is displayed only when the terminal type allows negative totals. Otherwise
     * the sale is cancelled with NoTotalVentasNegativas and the summary is not updated. All
     * summary values arrive already formatted as strings.
     */
    @Override
	public void onImporteCobrarChanged(final Amount total, final String Importe , final String TotalTaxes, final String Subtotal, final String Propina, final String CargosDtos, final String Descuentos) {
        totalActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (total.compareTo(new Amount(0)) < 0 && !totalActivity.getConfig().getTerminalTypeSettings().isTotalNegativeMinutes())
					totalActivity.cancelSale(Messages.messages.getString("NoTotalVentasNegativas"));
				else{
                    resumenventa.setTotal(Importe);
                    resumenventa.setImpuestos(TotalTaxes);
                    resumenventa.setSubtotal(Subtotal);
                    resumenventa.setPropina(Propina);
                    resumenventa.setCargosDtos(CargosDtos);
                    resumenventa.setDescuentos(Descuentos);
				}
            }
        });
    }

    @Override
	public void onCambioChanged(final Amount ImporteCambio, final boolean isEC) {
        totalActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
                cambiopanel.setCambio(ImporteCambio, isEC);
            }
        });
    }

    @Override
    public void onDissenysLoaded(final List<PrintDesign> dissenys) {
        totalActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
                listadissenys.setItemsSource(dissenys);
            }
        });
    }

    @Override
	public void onSelectCustomer(final PaymentMean pm){
        totalActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				totalActivity.doSelectCustomer(pm);
            }
        });

    }

    /**
     * The plugin save-document notifications are forwarded without runOnUiThread, so they run on
     * the controller's calling thread.
     */
    @Override
	public void onSendPluginSaveDoc(final int idTipoDoc, final String serieDoc, final int numDoc, final String ultimosDigitos){
        totalActivity.onSendPluginSaveDoc(idTipoDoc, serieDoc, numDoc, ultimosDigitos);
    }

    @Override
    public void onSendPluginSaveDocBeforePrint(final int idTipoDoc, final String serieDoc, final int numDoc, final String ultimosDigitos){
        totalActivity.onSendPluginSaveDocBeforePrint(idTipoDoc, serieDoc, numDoc, ultimosDigitos);
    }

    /**
     * Ends the screen after a totalize with result code 0 (the value of Activity.RESULT_CANCELED)
     * and the ENVIADOACASHDRO flag in the result intent.
     */
    @Override
    public void onTotalizeFinished(final boolean enviadoACashDro) {
        totalActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
                Progress.dismiss();
                Intent intent = new Intent();
                intent.putExtra("ENVIADOACASHDRO", enviadoACashDro);
                totalActivity.setResult(0, intent);
                totalActivity.finish();
                totalActivity.overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                switchAllControls(true);
            }
        });
    }

	/**
	 * Sets the change panel from the overpayment mean id. Id 0 means no overpayment mean: the
	 * panel shows isChange, with the destination flag false. Id -2 sets state true and the
	 * destination flag true. Any other id, for example 7, sets state true and the flag false, and
	 * shows mean 7 on the panel.
	 */
	@Override
    public void onDestinoCambioChanged(final boolean isChange, final int idSobrePago) {
        totalActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				boolean isDestinoSobrepago = false;
				if (idSobrePago != 0)
					isDestinoSobrepago = idSobrePago == -2;

				if (idSobrePago != 0){
					cambiopanel.setFormaPagoSobrePago(controller.getFormasPago().getPaymentMeanByCode(idSobrePago));
					cambiopanel.setEstado(true, isDestinoSobrepago);
				}else {
					cambiopanel.setFormaPagoSobrePago(null);
					cambiopanel.setEstado(isChange, isDestinoSobrepago);
				}
            }
        });
    }

    /**
     * Chains a retry question to the print error. The listener is set before the error is shown,
     * so closing the error opens a Yes/No dialog. Yes reprints the same lines and receipts under
     * an Imprimiendo progress; No finishes the screen.
     */
    @Override
    public void onErrorPrinting(final String msg, final String sLineas, final String sReciboTienda, final String sReciboCliente, final boolean enviadoACashDro) {
        totalActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
                Progress.dismiss();

                //Establecemos un listener...
                ShowError.setOnShowErrorListener (new OnShowErrorListener() {
					@Override
					public void OnShowErrorClosed() {
						//... para cuando se cierre el error muestre el mensaje de confirmación...
						ShowError.setOnShowErrorListener (null);

						AlertDialog.Builder dialog = new AlertDialog.Builder(totalActivity, AlertDialog.THEME_HOLO_DARK);
				        dialog.setMessage(Messages.messages.getString("ReintentarImpresion"));
				        dialog.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Progress.showMessage("Imprimiendo");
								controller.doImpresion(sLineas, sReciboTienda, sReciboCliente, enviadoACashDro);
								switchAllControls(true);
							}
						});


				        dialog.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								totalActivity.finishTotalActivity();
								switchAllControls(true);
							}
						});
				        dialog.show();
					}
				});

                //..y mostramos el error
                ShowError.ShowMsgError(totalActivity, msg);

            }
        });
    }


    /**
     * Starts loading payment means and print designs once the controller is ready. It reads the
     * static TotalActivity.ticket's header and sale rate, so that ticket must already be set.
     */
    @Override
    public void onControllerInizialized(final boolean isEnterTotal) {
        totalActivity.runOnUiThread(new Runnable() {
        	@Override
            public void run() {
                controller.loadFormasPago(isEnterTotal);
                controller.loadDissenys(TotalActivity.ticket.getHeader().getSaleRate().isTaxIncluded());
                // When the controller asks for a forced reload, payments are recalculated after
                // both loads have been requested.
                if(controller.getForzarRecargarTiquet())
                	totalActivity.recalcularFormasPago();
            }
        });
    }

    /**
     * The chosen mean, if any, is applied to the current slot; null leaves the lines unchanged.
     * Progress and controls are reset either way.
     */
    public void onCustomerChanged(final PaymentMean formaPagoAFijar) {
        totalActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (formaPagoAFijar != null) {
                    controller.changeFormaPago(controller.getIndexActualFormaPago(), formaPagoAFijar, true , true);
                }

                Progress.dismiss();
                switchAllControls(true);
            }
        });
    }


    /**
     * Once an amount change ends, rounding is recalculated for the last payment mean before the
     * controls return.
     */
    @Override
    public void onCambiarImporteFinished() {
        totalActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				controller.calculateRounding(controller.getLastPaymentMean(), true);
                Progress.dismiss();
                switchAllControls(true);
			}
		});
    }

    /**
     * Runs on the caller's thread. TEF type 3 in the selected configuration launches doLaunchBaxi;
     * any other type launches doLaunchTef with subtotalResponse.getInfoFormasPagoGrecia().
     */
    public void onSubTotalFinished(final SubtotalResponse subtotalResponse){

        int rTipoTef = totalActivity.getConfig().getTefConfig(controller.getTipoConfigTefSeleccionado()).getTipoTef().intValue();
   		if(rTipoTef == 3){
   			totalActivity.doLaunchBaxi(null);
   		}else{
		        	totalActivity.doLaunchTef(null, subtotalResponse.getInfoFormasPagoGrecia(), true);
        }
    }

    @Override
    public void onSihotSubTotalFinished() {
        totalActivity.doLaunchCargoSihot();
    }

	/**
	 * Records whether promotions exist as well as setting visibility. onControlVisiblePromociones
	 * later toggles the summary only when that record is true.
	 */
	@Override
	public void onSetVisiblePromociones(final boolean visible){
		totalActivity.runOnUiThread(new Runnable(){

			@Override
			public void run(){
				totalActivity.setExistenPromociones(visible);
				totalActivity.setVisibleResumenPromociones(visible);
			}
		});
	}

    @Override
	public void onControlVisiblePromociones(final boolean visible){
		totalActivity.runOnUiThread(new Runnable(){

			@Override
			public void run(){
                if(totalActivity.existenPromociones())
                    totalActivity.setVisibleResumenPromociones(visible);
			}
		});
	}

    @Override
	public void onSetPromociones(final List<Promocion> promociones) {
        totalActivity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                resumenPromociones.setPromociones(promociones);
            }
        });
    }

    @Override
    public void onChangeMotivoDtoFinished() {
        totalActivity.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                totalActivity.onMotivoDtoModificable();
            }
        });
    }

    @Override
    public void onConsultaDllExterna(final PaymentMean paymentMean, final boolean isFPSihot){
        totalActivity.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                totalActivity.onConsultaDllExterna(paymentMean, isFPSihot);
            }
        });
    }

    @Override
    public void onLoadInfoHabSihot(final InfoHabSihot info){
        totalActivity.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                totalActivity.onLoadInfoSihot(info);
            }
        });
    }

    @Override
    public void onFinishLaunchCargoSihot(final String xmlOut){
        totalActivity.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                totalActivity.launchCargoSihot(null, true, xmlOut);
            }
        });
    }

    @Override
    public void onErrorHabSihot(final String message){
        totalActivity.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                totalActivity.onErrorHabSihot(message);
            }
        });
    }

    public void onFinishLoadDefaultPrintDesign(final PrintDesign pd){
    	totalActivity.runOnUiThread(new Runnable(){
    		@Override
			public void run(){
    			totalActivity.onFinishLoadDefaultPrintDesign(pd);
    		}
    	});
    }

    @Override
    public void onTransferAmountError(String message){
        totalActivity.onTransferAmountError(message);
    }

    /**
     * A tip is applied only when there is exactly one payment line; otherwise the call does
     * nothing. A zero tip clears the tip text instead of showing 0. Rounding is recalculated
     * before the total is refreshed.
     */
    @Override
    public void onChangeTip(final Amount propina){
    	if(controller.getPaymentsTicket().size() == 1){
            controller.changeTip(propina);
	    	if(propina.compareTo(new Amount(0)) != 0)
	    		resumenventa.setPropina(propina.toString());
	    	else resumenventa.setPropina("");
	    	controller.calculateRounding(controller.getLastPaymentMean(), true);
	    	updateTotal();
    	}
    }

    /**
     * Non-cancelable confirmation built on the caller's thread. Yes sets the current line to the
     * full remaining amount and starts the electronic payment. No reverts the slot to the
     * non-forced default mean, clears excess and amount, and shows the menu buttons.
     */
    @Override
    public void onConfirmarPagoParcialDLL(final PaymentMean paymentMean){
    	AlertDialog.Builder dialog = new AlertDialog.Builder(totalActivity, AlertDialog.THEME_HOLO_DARK);
    	dialog.setTitle(Messages.messages.getString("Confirmacion"));
        dialog.setMessage(Messages.messages.getString("NoPagoParcialDLL"));
        dialog.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				controller.setPaymentAmount(controller.getIndexActualFormaPago(), controller.getTotalAmountRestante());
                totalActivity.DoElectronicPay(paymentMean);			}
		});

        dialog.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				controller.changeFormaPago(controller.getIndexActualFormaPago(), controller.getDefaultPaymentMean(false), true , true);
            	controller.resetExcess();
            	controller.resetPaymentAmount(true);

            	menu.showButtons();
			}
		});
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * With account payments, the selection activity opens with request code 9. Without them,
     * onFormasPagoLoaded builds the lines at once.
     */
    @Override
	public void onAskAccountPayments(final boolean isEnterTotal){
    	if(controller.hasAccountPayments()){
    		List<AccountPayment> accountPayments = controller.getAccountPayments();
    		AccountPaymentsActivity.navigate(totalActivity, accountPayments, 9);
    	}else
    		onFormasPagoLoaded(isEnterTotal);
    }

    @Override
	public void onShowProgress(String message){
    	Progress.showText("NO FUNCIONA QUÉ HAGO");
    }

    @Override
    public void onDismissProgress(){
		totalActivity.runOnUiThread(new Runnable() {
			public void run() {
				Progress.dismiss();
			}
		});
    }

    /**
     * Applies a chosen mean in this order of precedence. A mandatory customer opens customer
     * selection. Electronic means go to doTefOperation. pmType 1 sets the mean and opens room
     * selection. Anything else sets the mean, syncs the list and recalculates rounding. Only that
     * last branch re-enables the controls here.
     */
    private void selectPayment(PaymentMean payment) {
        if (payment.isMandatoryCustomer()) {
            totalActivity.doSelectCustomer(payment);
        } else if ((payment.isUseTef() && totalActivity.isEnlacemPOS()|| !totalActivity.isEnlacemPOS() && totalActivity.setPaymentMeanElectronic(payment.getId()))) {

            doTefOperation(payment);

        } else {
            //FORMA DE PAGO A HABITACIÓN SIHOT
            if (payment.getPmType() == 1) {
                controller.changeFormaPago(controller.getIndexActualFormaPago(), payment, true , true);
                controller.calculateRounding(payment, false);
                totalActivity.doSelectRoomToCharge();
            } else {
                controller.changeFormaPago(controller.getIndexActualFormaPago(), payment, true , true);

                if (controller.getPaymentsTicket().size() > 0) {
                    PaymentTicket fPagoGridFormasPago = controller.getPaymentsTicket().get(controller.getPaymentsTicket().size() - 1);
                    paymentList.selectPaymentMean(fPagoGridFormasPago.getIdPayment());
                }
                controller.calculateRounding(payment, false);

                switchAllControls(true);
            }
        }
    }

    /**
     * Runs checkTotalMixMatchPayment on a new thread; a null result ends there without any UI
     * update. Otherwise, on the UI thread, the returned amounts, promotions and promo payments
     * replace the controller's totals, the last payment total is reset and selectPayment continues
     * with the same mean.
     */
    private void selectPaymentMixMatch(final PaymentMean p){

    	TratandoPayment = true;
        new Thread(new Runnable(){
        	@Override
			public void run(){

                try{
                    final TotalMetadata totalMetadata = controller.checkTotalMixMatchPayment(TotalActivity.ticket, p);
                    if(totalMetadata == null)
                        return;
                    totalActivity.runOnUiThread(new Runnable(){
                        public void run(){

                                Progress.dismiss();
                                controller.setImporteACobrar(totalMetadata.getAmount(), totalMetadata.getTaxAmount(), totalMetadata.getTipAmount(), totalMetadata.getCargosDtos(), totalMetadata.getPromociones(), totalMetadata.getPaymentsPromo());
                                controller.setTotalLastPayment();
                                selectPayment(p);
                        }
                    });

                }finally{
                    TratandoPayment = false;
                }
        	}
        }).start();
    }

    /**
     * Called directly, so the free fields are shown on the caller's thread.
     */
    public void onGetCamposLibresTicketsventa(ArrayList<CampoLibre> arrayCamposLibres){
    	totalActivity.showCamposLibres(arrayCamposLibres);
    }

    /**
     * Pauses between print steps. Both OK and cancelling the dialog call printStep with the same
     * arguments, so the dialog only waits for acknowledgement and never stops printing.
     */
    @Override
	public void onPrintStep(final String sLineas, final String sReciboCliente, final String sReciboTienda, final boolean enviadoACashDro) {
		totalActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(totalActivity, AlertDialog.THEME_HOLO_DARK);
				dialog.setTitle(Messages.messages.getString("Siguiente"));
				dialog.setMessage(Messages.messages.getString("SiguienteImpresion"));
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						controller.printStep(sLineas, sReciboCliente, sReciboTienda, enviadoACashDro);
					}
				});
				dialog.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						controller.printStep(sLineas, sReciboCliente, sReciboTienda, enviadoACashDro);
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Prepares an electronic payment on the current slot. Excess is reset and rounding
	 * recalculated first, so the two amounts captured next reflect the current mean.
	 */
	private void doTefOperation(final PaymentMean p) {

			controller.resetExcess();
			controller.calculateRounding(p, false);

			final Amount amountAPagarPorFormaPago = controller.getImporteUltimaFormaPago();
			final BigDecimal importeTotalAPagar = controller.getTotalAmountRestante();

            // With isAskTefAmount, the operator types the amount, prefilled with the remaining
            // total. Otherwise the remaining total is charged, provided the last line's amount is
            // positive.
            if (totalActivity.getConfig().getTerminalTypeSettings().isAskTefAmount()) {

            	String question = String.format("%s", p.getDescription());
            	// For no-overpayment means, the prompt text shows the last line's amount as the
            	// maximum.
            	if(p.isNoOverpayment())
            		question += String.format(" (%s %s)", Messages.messages.getString("Max"), amountAPagarPorFormaPago.toString());

            	DoublePrompt.ask(question, importeTotalAPagar.doubleValue(), new DoublePrompt.IDoublePromptResult() {

                    @Override
                    public void onResult(double result) {
                        if (!Double.isNaN(result)) {

                            BigDecimal amountTemp = Importes.crearImporte(result, p.getCurrency().getDecimals());
                            // An amount is accepted only if positive and, for no-overpayment
                            // means, not above the remaining total captured before the prompt.
                            // Example with 30.00 remaining: 25 is charged, 35 is rejected for such
                            // a mean, and 0 is always rejected. A rejection reverts the slot to
                            // the forced default mean.
                            if(amountTemp.compareTo(new BigDecimal(0)) == 1 && (!p.isNoOverpayment() || (p.isNoOverpayment() && amountTemp.compareTo(importeTotalAPagar) != 1))){
	                            controller.setPaymentAmount(controller.getIndexActualFormaPago(), amountTemp);
	                            controller.setPaymentId(controller.getIndexActualFormaPago(), p.getId());
	                            //Se recalcula el redondeo si la forma de pago redondea
	                            if (p.getRoundingType() != ERoundingType.sin_redondeo)
	                                controller.calculateRounding(p, false);
	                            totalActivity.DoElectronicPay(p);
                            }else{
                            	controller.changeFormaPago(controller.getIndexActualFormaPago(), controller.getDefaultPaymentMean(true), true , false);
                            	controller.resetPaymentAmount(true);
                            	controller.calculateRounding(controller.getLastPaymentMean(), false);
                            	ShowError.ShowMsgError(totalActivity, Messages.messages.getString("ImporteInsuficienteFormaPago"));
                            	switchAllControls(true);
                            }
                        } else {
                            controller.changeFormaPago(controller.getIndexActualFormaPago(), controller.getDefaultPaymentMean(true), true , false);
                            controller.resetPaymentAmount(true);
                            controller.calculateRounding(controller.getLastPaymentMean(), false);
                            ShowError.ShowMsgError(totalActivity, Messages.messages.getString("ImporteInsuficienteFormaPago"));
                            switchAllControls(true);
                        }
                    }

                    // Cancel reverts like a rejection, but passes false to resetPaymentAmount and
                    // shows no error.
                    @Override
                    public void onCanceled() {
                        controller.changeFormaPago(controller.getIndexActualFormaPago(), controller.getDefaultPaymentMean(true), true , false);
                        controller.resetPaymentAmount(false);
                        controller.calculateRounding(controller.getLastPaymentMean(), false);
                        switchAllControls(true);
                    }
                });
            } else if (controller.getImporteUltimaFormaPago().toBigDecimal().compareTo(new BigDecimal(0))==1) {

            	// conexFlowAvailable() must be true as well. When it is false, the slot reverts
            	// with a warning instead of charging.
            	if(!controller.conexFlowAvailable()){
            		controller.changeFormaPago(controller.getIndexActualFormaPago(), controller.getDefaultPaymentMean(true), true , false);
            		controller.resetPaymentAmount(true);
                    controller.calculateRounding(controller.getLastPaymentMean(), false);
                    ShowError.ShowMsgWarning(totalActivity, Messages.messages.getString("Atencion"), Messages.messages.getString("ConexFlowNoValido"));
                    switchAllControls(true);
            	}
            	else{
	                // The whole remaining total, not the last line's amount, is assigned to the
	                // slot before the electronic payment starts.
	                controller.setPaymentAmount(controller.getIndexActualFormaPago(), importeTotalAPagar);
	                controller.setPaymentId(controller.getIndexActualFormaPago(), p.getId());
	                totalActivity.DoElectronicPay(p);
            	}
            } else {
            	controller.changeFormaPago(controller.getIndexActualFormaPago(), controller.getDefaultPaymentMean(true), true , false);
            	controller.resetPaymentAmount(true);
                controller.calculateRounding(controller.getLastPaymentMean(), false);
                ShowError.ShowMsgError(totalActivity, Messages.messages.getString("ImporteInsuficienteFormaPago"));
                switchAllControls(true);
            }
	}

    /**
     * Refreshes rounding visibility, the grid, its scroll position and the line count, without
     * changing the controls' enabled state.
     */
    @Override
    public void onPaymentAmountChanged() {
    	totalActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				totalActivity.setVisibleRounding();
				gridformaspago.setItemsSource(controller.getPaymentsTicket());
				totalActivity.scrollFormasPago();
				totalActivity.updateNumFormasPago();
			}
		});
    }

    @Override
    public void onRoundingChanged(){
        updateTotal();
    }

    public void onCancelTotal(){
    	totalActivity.onCancelTotal();
    }

    @Override
    public void onLaunchPluginEnterTotalAfterApplyMixMatch(){
        totalActivity.launchPluginEnterTotalAfterApplyMixMatch();
    }

    /**
     * Builds the displayed total from getImporteACobrar() and getTip() on the UI thread. The cast
     * requires subtract to return an Amount.
     */
    private void updateTotal(){
        totalActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Amount amount = controller.getImporteACobrar().subtract(controller.getTip());
            	amount = (amount).add(controller.getTip());
                resumenventa.setTotal(amount.toString());
            }
        });

    }

}
