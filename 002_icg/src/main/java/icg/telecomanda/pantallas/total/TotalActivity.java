/*
 * Runs the checkout screen for one ticket. On this screen the user picks payment means and adjusts
 * the discount, tip, customer and free fields. The sale is then closed through a card terminal, a
 * hotel room charge, a print design or an external plugin. The ticket comes in through the static
 * field that navigate sets. onCreate builds the panels, connects them to an EventManager and to
 * controller events, and then starts the controller, either at once or after a service-type or
 * free-fields screen. Most user steps open a child screen under their own request code.
 * onActivityResponse sends each result back to the injected ITotalController, which calls the
 * public methods here when its own work finishes. Controls are switched off while a step is
 * pending, and switchAllControls(true) turns them back on.
 */
package icg.telecomanda.pantallas.total;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import com.google.inject.Inject;

import icg.common.android.devices.printer.ICGPrinterComerciaAPPExterna;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.android.tools.Robot;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.total.ITotalController;
import icg.telecomanda.bussiness.entities.AccountPayment;
import icg.telecomanda.bussiness.entities.CampoLibre;
import icg.telecomanda.bussiness.entities.Currency;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.InfoCobroConexFlow;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.entities.LargeDataRequestBitmap;
import icg.telecomanda.bussiness.entities.LogRegister;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.entities.PaymentMean;
import icg.telecomanda.bussiness.entities.PaymentsTefConfig;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.PrintParams;
import icg.telecomanda.bussiness.entities.TPluginResponse;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TipoConfigTefInfo;
import icg.telecomanda.bussiness.entities.TipoDocFacturaElecParams;
import icg.telecomanda.bussiness.entities.TipoFacturaElec;
import icg.telecomanda.bussiness.entities.accessors.InfoFormasPagoGrecia;
import icg.telecomanda.bussiness.entities.tools.AccountPaymentsWrapper;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.interfaces.IMotivosDtoModel;
import icg.telecomanda.controls.NumericKeyboardLineal7Columnas;
import icg.telecomanda.controls.OnItemSelectedListener;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.camposlibres.CamposLibresActivity;
import icg.telecomanda.pantallas.chargeroom2.ChargeRoomActivity2;
import icg.telecomanda.pantallas.chargeroomsihot.ChargeRoomSihotActivity;
import icg.telecomanda.pantallas.customer.CustomerActivity;
import icg.telecomanda.pantallas.descuento.DescuentoActivity;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.dissenys.DissenysActivity;
import icg.telecomanda.pantallas.genericSelection.GenericSelectionActivity;
import icg.telecomanda.pantallas.motivosdto.MotivosDtoActivity;
import icg.telecomanda.pantallas.propina.PropinaActivity;
import icg.telecomanda.pantallas.readcard.ReadCardActivity;
import icg.telecomanda.pantallas.servicetype.ServiceTypeActivity;
import icg.telecomanda.pantallas.total.layout.TotalLayoutController;
import icg.telecomanda.tef.OperationType;
import icg.telecomanda.tef.TefActivity;
import icg.telecomanda.tefs.baxi.BaxiController;
import icg.telecomanda.tefs.baxi.TefBaxi;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnGridFormasPagoListener so the payment grid can report its height changes and row
 * deletions back to this screen.
 */
public class TotalActivity extends TelecomandaActivity implements OnGridFormasPagoListener {

    /**
     * Request codes tell onActivityResponse which child screen a result comes from. Each one must
     * stay distinct from the others and from the plugin codes 10001 to 10004 that sendPlugin uses
     * below.
     */
    public static final int REQUEST_CUSTOMER = 2;
    public static final int REQUEST_ACCOUNTPAYMENTS = 9;
    public static final String TICKET = "TICKET";
    private static final int REQUEST_DTO = 7;
    private static final int REQUEST_DISSENYS = 6;
    private static final int REQUEST_DISSENYS_SIHOT = 10;
    private static final int REQUEST_PINPAD = 4;
    private static final int REQUEST_ROOMTOCHARGE = 5;
    private static final int REQUEST_SERVICETYPE = 3;
    private static final int REQUEST_MOTIVOSDTO = 8;
    private static final int REQUEST_SIHOT = 11;
    private static final int REQUEST_SIHOT_INFO = 12;
    private static final int REQUEST_PROPINA = 13;
    private static final int REQUEST_TIPODOC_ELEC = 14;
    private static final int REQUEST_CAMPOS_LIBRES = 15;
    /**
     * Handed to the printer device in onCreate, so the result of the external print app comes back
     * through this case.
     */
    private static final int REQUEST_APP_EXT_PRINT = 16;
    /**
     * The three electronic-invoice codes lead to the same selection screen. The listener in
     * initEvents chooses one of them from the subtotal and finished flags, and the shared case in
     * onActivityResponse uses the code to decide what runs next.
     */
    private static final int REQUEST_TIPODOC_ELEC_SUBTOTAL = 17;
    private static final int REQUEST_TIPODOC_ELEC_LAUNCHTEF = 18;
    private NumericKeyboardLineal7Columnas keyboard;
    private GridFormasPago gridFormasPago;
    /**
     * The ticket being totalized, shared through a static field. navigate stores it before it
     * starts the activity, and every method reads it from here, so it must be set before onCreate
     * runs.
     */
    public static Ticket ticket;
    private DissenysList listadissenys;
    private MainMenuTotal menu;
    private ResumenVenta resumenVenta;
    private TitulosGridFormasPago titulos;
    private CambioPanel cambiopanel;
    private PaymentMeanList paymentList;
    private ListViewerPiezas listaPiezas;
    private ResumenPromociones resumenPromociones;
    /**
     * Holds the activity itself so that anonymous runnables and listeners can open dialogs and
     * child screens without qualifying this.
     */
    private Activity context;

    @Inject
    private ITotalController controller;

    @Inject
    private TotalLayoutController layoutController;

    @Inject
    private LogRegister log;

    @Inject
    private Robot robot;

    @Inject
    private TelecomandaConfig config;
    @Inject
    private TefBaxi tefBaxi;

    private boolean Salir = false;
    /**
     * Reset to false on every onCreate. It changes only through setExistenPromociones and does not
     * drive the visibility of the promotions panel, which finishTotalActivity checks instead.
     */
    private boolean existenPromociones = false;
    /**
     * True only when free fields are requested while the screen opens, before the controller
     * starts. In that case the free-fields result decides whether the controller starts or the
     * whole screen closes.
     */
    private boolean initCamposLibres = false;
    @Inject
    private IMotivosDtoModel motivosDtoModel;

    private RoundingPanel roundingPanel;

    /**
     * Holds the TEF configurations that accept the chosen payment code. setPaymentMeanElectronic
     * fills it, DoElectronicPay offers it in a selection list when more than one applies, and it
     * is cleared after every pinpad result.
     */
    private ArrayList<TipoConfigTefInfo> tipoConfigs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.zoom_in, R.anim.stay);

        context = this;

        // The printer device needs this activity and a request code so it can start its external
        // app and have the answer arrive under REQUEST_APP_EXT_PRINT.
        if (config.getPrinter().getDevice() != null) {
            config.getPrinter().getDevice().setContext(context);
            config.getPrinter().getDevice().setRequestCode((REQUEST_APP_EXT_PRINT));
        }

        // The back handler may fire off the UI thread, so it posts finishTotalActivity there. That
        // method can finish the activity or start a controller cancel.
        setOnBackPressedListener(new Runnable() {
            @Override
            public void run() {
                TotalActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishTotalActivity();
                    }
                });
            }
        });

        // Missing extras default to false and 0, so a plain navigate call starts an ordinary,
        // non-hotel total.
        boolean esTotalHotel = getIntent().getBooleanExtra("TotalHotel", false);
        controller.setTotalHotel(esTotalHotel);
        controller.setCodTarifaServicioHotel(getIntent().getIntExtra("CodTarifaHotel", 0));
        controller.setIdHotel(getIntent().getIntExtra("IdHotel", 0));
        controller.setNumHabitacion(getIntent().getIntExtra("NumHabitacion", 0));

        // Iniciar el total
        controller.resetTotalInicial();
        existenPromociones = false;

        // The order matters here. Panels must exist before initEvents connects them and before
        // applyLayout places them, and recoverInputParameters reads the static ticket that the
        // panels display.
        createContent();
        initEvents();
        applyLayout();
        recoverInputParameters();
        initContent();
        // Allocated before the controller starts below, because setPaymentMeanElectronic and
        // DoElectronicPay always use this list.
        tipoConfigs = new ArrayList<TipoConfigTefInfo>();

		/* Verificamos si hay que pedir el tipo de servicio antes de realizar el total */
        if (!esTotalHotel && config.getTerminalTypeSettings().isAskServiceTypeOnFinishSell())
            ServiceTypeActivity.navigate(this, REQUEST_SERVICETYPE);
        else {
            // Free fields are requested only when the configuration both defines them for sales
            // tickets and asks for them on totalizing. With the flag set, the free-fields result
            // decides whether initController runs.
            if (config.getHayCamposLibresTiquetsVenta() && config.getTerminalTypeSettings().isPedirCamposLibresTotalizar()) {
                initCamposLibres = true;
                setCamposLibres();
            } else
                initController(true, true);
        }
        // BAXI is opened on a background thread on every path, including when a service-type or
        // free-fields screen is shown first.
        openBAXI();
    }

    /**
     * Serializes the ticket to XML for the given client and sends it as the minuta. The enterTotal
     * payload is requested only when the send succeeds. Any exception leaves res
     * empty, and then no plugin is started. An exception is shown to the user and dismisses the
     * progress. A non-empty payload starts the configured plugin under code 10002, whose answer
     * goes to afterPluginEnterTotal. The Cargando progress stays on screen until that path
     * dismisses it.
     */
    public void sendPluginEnterTotal(int roomId, int tableNumber, int clientId) {
        String res = "";
        try {
            Progress.showMessage("Cargando");
            StringBuffer sb = new StringBuffer();
            ticket.toXML(sb, true, clientId);
            String minutaXML = sb.toString();
            if (controller.sendMinuta(roomId, tableNumber, minutaXML))
                res = controller.enterTotal(roomId, tableNumber, clientId);

        } catch (Exception e) {
            showPluginError(e.getMessage());
        }
        if (!res.equals(""))
            sendPlugin(REQUEST_PLUGIN_ENTERTOTAL, config.getPluginEnterTotal(), res);
    }

    /**
     * Same as sendPluginEnterTotal but without sending the minuta first. It uses code 10004, whose
     * answer goes to afterPluginEnterTotalAfterApplyMixMatch, or to cancelApplyMixMatch when the
     * plugin fails. An exception also goes to cancelApplyMixMatch.
     */
    public void sendPluginEnterTotalAfterApplyMixMatch(int roomId, int tableNumber, int clientId) {
        String res = "";
        try {
            res = controller.enterTotal(roomId, tableNumber, clientId);
        } catch (Exception e) {
            controller.cancelApplyMixMatch(roomId, tableNumber, clientId);
        }
        if (!res.equals(""))
            sendPlugin(REQUEST_PLUGIN_ENTERTOTALAFTERAPPLYMIXMATCH, config.getPluginEnterTotalAfterApplyMixMatch(), res);
    }

    /**
     * Runs only when a save-document plugin is configured, using the document folio, series,
     * number and n. No branch of onActivityResponse handles 10001, so that result falls through to
     * default. Exceptions are swallowed.
     */
    public void onSendPluginSaveDoc(int folio, String serie, int numero, String n) {
        try {
            if (!config.getPluginGuardarDoc().equalsIgnoreCase("")) {
                String res = controller.finishTotal(folio, serie, numero, n);
                sendPlugin(REQUEST_PLUGIN_GUARDAR_DOC, config.getPluginGuardarDoc(), res);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Like onSendPluginSaveDoc but for the plugin that runs before printing. Its answer comes back
     * as 10003 and goes to afterPluginSaveDocBeforePrint, which decides whether to print or to
     * credit the document. An exception is shown to the user.
     */
    public void onSendPluginSaveDocBeforePrint(int folio, String serie, int numero, String n) {
        try {
            if (!config.getPluginGuardarDocBeforePrint().equalsIgnoreCase("")) {
                String res = controller.finishTotal(folio, serie, numero, n);
                sendPlugin(REQUEST_PLUGIN_GUARDAR_DOC_BEFORE_PRINT, config.getPluginGuardarDocBeforePrint(), res);
            }
        } catch (Exception e) {
            showPluginError(e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Salir)
            Progress.dismiss(); // Esto en el evento es sospechoso. Hay que revisarlo y quizá poner el TotalSinControlesPorTeclado
    }

    private void createContent() {
        //Crear layout y botones
        menu = new MainMenuTotal(this, null);
        addView(menu);

        resumenVenta = new ResumenVenta();
        addView(resumenVenta);

        titulos = new TitulosGridFormasPago(this, null);
        addView(titulos);

        gridFormasPago = new GridFormasPago(this, null);
        addView(gridFormasPago);

        // The change panel gets the work date and the configured hide-tip-button flag when it is
        // built.
        cambiopanel = new CambioPanel(config.getWorkDate(), config.getTerminalTypeSettings().getOcultarBotonPropina());
        addView(cambiopanel);

        paymentList = new PaymentMeanList(this, null);
        addView(paymentList);

        keyboard = new NumericKeyboardLineal7Columnas(this, null);
        addView(keyboard);
        listaPiezas = new ListViewerPiezas(this, null);
        addView(listaPiezas);

        listadissenys = new DissenysList(this, null);
        addView(listadissenys);

        resumenPromociones = new ResumenPromociones();
        addView(resumenPromociones);

        roundingPanel = new RoundingPanel();
        addView(roundingPanel);

        //on start ResumenPromociones hidden; RoundingPanel shown only when there is rounding
        setVisibleResumenPromociones(false);
        // Both visibility calls also lay out the payment grid again using the visibility of both
        // panels, so both panels must already exist above.
        setVisibleRounding();
    }

    @Override
    protected void layout() {
        // The grid's geometry depends on whether the promotions summary and the rounding panel are
        // visible. Any change to either panel's visibility must therefore lay out the grid again,
        // as setVisibleResumenPromociones and setVisibleRounding do.
        layoutController.lay(menu);
        layoutController.lay(resumenVenta);
        layoutController.lay(paymentList);
        layoutController.lay(titulos);
        layoutController.lay(gridFormasPago, (resumenPromociones.getVisibility() == View.VISIBLE), (roundingPanel.getVisibility() == View.VISIBLE));
        // The change and rounding panels start with a height of 40. onHeightChanged later replaces
        // it with the height the grid reports.
        layoutController.lay(cambiopanel, 40);
        layoutController.lay(listadissenys);
        layoutController.lay(keyboard);
        layoutController.lay(resumenPromociones);
        layoutController.lay(roundingPanel, 40);
    }

    private void initEvents() {
        // One EventManager receives the commands from the menu, the payment list, the grid, the
        // keyboard, the change panel and the designs list, and it also listens to the controller.
        // Its flag is true when either of the two TEF configurations has a non-zero type.
        EventManager eventManager = new EventManager(
                this,
                controller,
                gridFormasPago,
                paymentList,
                resumenVenta,
                listadissenys,
                cambiopanel,
                menu,
                (config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getTipo() != 0) || (config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipo() != 0),
                resumenPromociones

        );

        menu.setOnCommandListener(eventManager);
        paymentList.setOnItemSelectedListener(eventManager.onPaymentSelected);
        gridFormasPago.setOnItemSelectedListener(eventManager.onGridFormaPagoSelected);
        gridFormasPago.setOnGridFormasPagoListener(this);
        keyboard.setOnSoftKeyClickedListener(eventManager);
        cambiopanel.setOnCambioPanelListener(eventManager.onCambioPanelListener);
        listadissenys.setOnItemSelectedListener(eventManager.onDissenySelected);

        controller.setOnControllerTotalListener(eventManager);
        // When the controller reports that the total is finished, the progress is dismissed and
        // all controls are switched back on.
        controller.addTotalFinishEvent(new IOnValueEventListener<Void>() {
            @Override
            public void onEvent(Void result) {
                Progress.dismiss();
                switchAllControls(true);
            }
        });
        // After a credit note and a new minuta are generated, the ticket's line GUIDs are updated
        // only if the controller returned any. The totalizing flag is then cleared so the user can
        // work again.
        controller.addTotalGenerarAbonoMinutaNuevaEvent(new IOnValueEventListener<Void>() {
            @Override
            public void onEvent(Void result) {
                if (controller.getGuidLineasCambio().size() > 0)
                    ticket.actualizarGuidLineas(controller.getGuidLineasCambio());
                Progress.dismiss();
                controller.setTotalizando(false);
                switchAllControls(true);
            }
        });

        listaPiezas.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(Object sender, int row, Object item) {

            }
        });

        // BAXI printing runs on a background thread. The text is the ticket lines, then an end
        // marker and a separator, then each customer receipt and then each merchant receipt, each
        // one after a blank line and before a separator. For example, one customer and one
        // merchant receipt give: lines, marker, separator, blank line, customer, separator, blank
        // line, merchant, separator. When the ticket lines are blank, nothing is printed even if
        // receipts exist.
        controller.addPrintBaxi(new IOnValueEventListener<PrintParams>() {
            @Override
            public void onEvent(final PrintParams printParams) {

                new Thread(new Runnable() {
                    public void run() {
                        try {
                            if (printParams.getLineas().trim().length() == 0)
                                return;

                            log.writeLog("[BAXI] -> Imprimir COMPROBANTES CLIENTE (" + String.valueOf(printParams.getComprobantesCliente().size()) + ")");
                            log.writeLog("[BAXI] -> Imprimir COMPROBANTES COMERCIO (" + String.valueOf(printParams.getComprobantesComercio().size()) + ")");

                            String lines = printParams.getLineas();
                            lines = lines + "\n ##FINTIQUET## \n";
                            lines = lines + "- - - - - - - - - - - - " + "\n";
                            for (String cliente : printParams.getComprobantesCliente()) {
                                lines = lines + " " + "\n";
                                lines = lines + cliente;
                                lines = lines + "- - - - - - - - - - - - " + "\n";
                            }
                            for (String comercio : printParams.getComprobantesComercio()) {
                                lines = lines + " " + "\n";
                                lines = lines + comercio;
                                lines = lines + "- - - - - - - - - - - - " + "\n";
                            }

                            // The text is wrapped in JSON with a new Currency and sent to BAXI. A
                            // false return or an exception is only written to the log, and the
                            // sale flow continues.
                            String jsonString = tefBaxi.generarJSON(lines, new Currency());

                            if (!BaxiController.clickedSendJson(jsonString)) {
                                log.writeLog("[BAXI] -> Error imprimiendo");
                            }
                        } catch (Exception e) {
                            log.writeLog("[BAXI] Print BAXI -> EXCEPCION: " + e.getMessage());
                        }
                    }
                }).start();
            }
        });

        // Builds the list of invoice types from the JSON that the controller sends. Each
        // description key present adds one option. A blank description falls back to a localized
        // default, with " 2" or " 3" added for the extra electronic series. For example,
        // DescFactura set to blank and DescFacturaElec set to "E" give two options: the localized
        // Computador text and "E".
        controller.addTipoDocFacturaElec(new IOnValueEventListener<TipoDocFacturaElecParams>() {

            @Override
            public void onEvent(TipoDocFacturaElecParams tipoDocFacturaElecParams) {
                try {

                    JSONObject json = new JSONObject(tipoDocFacturaElecParams.getTipoDoc());
                    ArrayList<TipoFacturaElec> listaTipoFactura = new ArrayList<TipoFacturaElec>();

                    if (json.has("DescFactura")) {
                        String tipodoctext = !json.getString("DescFactura").trim().isEmpty() ? json.getString("DescFactura") : Messages.messages.getString("Computador");
                        listaTipoFactura.add(new TipoFacturaElec(TipoFacturaElec.TipoSerieFactura.tsfNormal, tipodoctext, false));
                    }

                    if (json.has("DescFacturaElec")) {
                        String tipodoctext = !json.getString("DescFacturaElec").trim().isEmpty() ? json.getString("DescFacturaElec") : Messages.messages.getString("Electronica");
                        listaTipoFactura.add(new TipoFacturaElec(TipoFacturaElec.TipoSerieFactura.tsfElectronica, tipodoctext, false));
                    }

                    if (json.has("DescFacturaElec2")) {
                        String tipodoctext = !json.getString("DescFacturaElec2").trim().isEmpty() ? json.getString("DescFacturaElec2") : Messages.messages.getString("Electronica") + " 2";
                        listaTipoFactura.add(new TipoFacturaElec(TipoFacturaElec.TipoSerieFactura.tsfElectronica2, tipodoctext, false));
                    }

                    if (json.has("DescFacturaElec3")) {
                        String tipodoctext = !json.getString("DescFacturaElec3").trim().isEmpty() ? json.getString("DescFacturaElec3") : Messages.messages.getString("Electronica") + " 3";
                        listaTipoFactura.add(new TipoFacturaElec(TipoFacturaElec.TipoSerieFactura.tsfElectronica3, tipodoctext, false));
                    }

                    // With two or more options the user must choose one. Subtotal and finished
                    // give LAUNCHTEF, subtotal alone gives SUBTOTAL, and neither gives
                    // TIPODOC_ELEC. The chosen code tells onActivityResponse how to continue.
                    if (listaTipoFactura.size() > 1) {
                        GenericSelectionActivity.navigateForResult(context, tipoDocFacturaElecParams.getIsSubtotal() ? (tipoDocFacturaElecParams.getIsFinished() ? REQUEST_TIPODOC_ELEC_LAUNCHTEF : REQUEST_TIPODOC_ELEC_SUBTOTAL) : REQUEST_TIPODOC_ELEC, listaTipoFactura, false,  Messages.messages.getString("SelectionarTipoFactura"), R.drawable.visor2);
                    } else {

                        // With zero or one option nothing is asked and nothing is stored as the
                        // invoice type. The flow continues the way onActivityResponse would after
                        // a choice: totalize, launch the terminal, or request the subtotal.
                        if (!tipoDocFacturaElecParams.getIsSubtotal()) {
                            Progress.showMessage("Totalizando");
                            PrintDesign pd = controller.getPrintDesign();
                            // Without a print design, totalize gets -1 for the document type,
                            // group and design. This is the same fallback that the
                            // REQUEST_TIPODOC_ELEC result uses.
                            if (pd == null)
                                controller.totalize(-1, -1, -1, true, -1, 10, false, "", false);
                            else
                                controller.totalize(pd.getTipoDocumento(), pd.getIdGrupo(), pd.getIdDisseny(), true, pd.getTipoDocumento(), 10, false, "", false);
                        } else {
                            if (tipoDocFacturaElecParams.getIsFinished())
                                doLaunchTef(controller.getPrintDesign(), new InfoFormasPagoGrecia(), true);
                            else
                                controller.doSubtotal(controller.getPrintDesign(), false, false);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed JSON payload only shows the parser message. No totalize or
                    // subtotal is started, and the controls keep their current state.
                    ShowError.ShowMsgError(context, e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        // When the controller reports a validated design, the terminal is launched with
        // fromTipoDoc true. doLaunchTef then skips validation and goes to the terminal screen when
        // a subtotal exists.
        controller.addValidateTipoDocFacturaElec(new IOnValueEventListener<PrintDesign>() {
            @Override
            public void onEvent(PrintDesign pd) {
                doLaunchTef(pd, new InfoFormasPagoGrecia(), true);
            }
        });

        controller.addSeleccionDisenyoImpresion(new IOnValueEventListener<Void>() {
            @Override
            public void onEvent(Void result) {
                // Opens the design selection with the ticket's tax-inclusion flag. Its answer is
                // handled under REQUEST_DISSENYS, which can start totalize, the terminal or BAXI.
                DissenysActivity.request(REQUEST_DISSENYS, ticket.getHeader().getSaleRate().isTaxIncluded(), true, false, false);
            }
        });
    }

    /**
     * Needs the static ticket to be set already, because the sale summary shows its table number
     * in the title bar.
     */
    private void recoverInputParameters() {

        // Carreguem la taula de la minuta, per a la barra de títol.
        resumenVenta.setNumMesa(ticket.getId().getTableId().getTableNumber());
    }

    private void initContent() {
    }

    /**
     * guardarElementosTiquet is true only on the direct start in onCreate, and the later restarts
     * pass false. addPaymentMeansHabitual is false only after the mix-and-match plugin. Loading
     * runs behind a Cargando progress text.
     */
    private void initController(boolean guardarElementosTiquet, boolean addPaymentMeansHabitual) {
        Progress.showText(Messages.messages.getString("Cargando") + "...");
        controller.initController(ticket, guardarElementosTiquet, addPaymentMeansHabitual);
    }

    /**
     * Sets the static ticket before starting the activity, so onCreate finds it. Calling navigate
     * again replaces the ticket that any existing instance reads.
     */
    public static void navigate(Activity activity, Ticket ticket, int requestCode) {
        Intent intent = new Intent(activity, TotalActivity.class);
        TotalActivity.ticket = ticket;

        activity.startActivityForResult(intent, requestCode);
    }

    // OnGridFormasPagoListener
    @Override
    public void onHeightChanged(Object sender, int height) {
        layoutController.lay(cambiopanel, height);
        layoutController.lay(roundingPanel, height);
    }

    @Override
    public void onDeleteFormaPago(int index) {
        controller.deleteLastFormaPago();
    }

    /**
     * Shows the message on the UI thread, and closing the dialog leaves the screen through
     * finishTotalActivity. ShowError holds one listener at a time, so this replaces any earlier
     * close listener.
     */
    public void cancelSale(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowError.setOnShowErrorListener(new OnShowErrorListener() {
                    @Override
                    public void OnShowErrorClosed() {
                        finishTotalActivity();
                    }
                });
                ShowError.ShowMsgError(context, msg);
            }
        });
    }

    public void doSelectRoomToCharge() {
        try {
            // The room screen gets the designs that match the ticket's tax inclusion. Any
            // exception, for example from loading the designs, is swallowed and no screen opens.
            ChargeRoomActivity2.navigate(this, REQUEST_ROOMTOCHARGE, controller.getDissenys().getDissenys(ticket.getHeader().getSaleRate().isTaxIncluded()));
        } catch (Exception e) {
        }
    }

    /**
     * Handles three cases. With no payment mean, the customer screen opens under REQUEST_CUSTOMER,
     * where cancelling removes the last payment line. A ticket without a client (id 0 or less)
     * asks for one and attaches it together with the payment mean. A ticket that already has a
     * client only switches the current line to this mean.
     */
    public void doSelectCustomer(final PaymentMean paymentMean) {
        if (paymentMean == null) {
            CustomerActivity.navigate(this, REQUEST_CUSTOMER);
        } else if (ticket.getHeader().getId().getClientId() <= 0) {
            robot.request(CustomerActivity.class, new IOnActivityResponseListener() {
                @Override
                public void onActivityResponse(int responseCode, Intent data) {
                    if (responseCode == 0) {
                        Progress.showMessage("AsociandoCliente");
                        Customer customer = (Customer) data.getExtras().getSerializable("CLIENTE");
                        controller.changeCustomer(customer, paymentMean);
                    } else {
                        Progress.dismiss();
                    }
                    switchAllControls(true);
                }
            });
        } else {
            controller.changeFormaPago(controller.getIndexActualFormaPago(), paymentMean, true, true);
            switchAllControls(true);
        }
    }

    /**
     * The discount can only be changed while the ticket has exactly one payment line. With no
     * total-discount reasons defined, the numeric discount screen opens with the total before
     * discount, the header and line discounts, and the currency mask. Otherwise the reasons screen
     * opens, preselecting the ticket's current reason.
     */
    public void doCambiarImporte() {
        if (controller.getPaymentsTicket().size() == 1) {
            if (motivosDtoModel.getMotivosDtoTotalList().isEmpty()) {
                Progress.showMessage("Cargando");
                DescuentoActivity.navigate(this, REQUEST_DTO, controller.getTotalSinDto().doubleValue(), ticket.getHeader().getDto(), ticket.getHeader().getCargoServArt(), ticket.getTotalDtoLines().doubleValue(), controller.getImporteACobrar().getCurrency().getMaskWithoutInitials());
            } else
                MotivosDtoActivity.navigate(this, ticket.getHeader().getIdMotivoDto(), true, REQUEST_MOTIVOSDTO);
        } else
            switchAllControls(true);
    }

    /**
     * In these child screens a result code of 0 is the accepted path, while the plugin codes
     * compare against RESULT_OK. Most branches end with switchAllControls(true), because the
     * command that opened the child screen had switched the controls off.
     */
    @Override
    protected void onActivityResponse(int requestCode, int resultCode, Intent data) {
        String json;
        switch (requestCode) {
            case REQUEST_DTO:
                if (resultCode == 0) {
                    Progress.showText(Messages.messages.getString("Enviando") + "...");
                    // The chosen discount goes to the controller behind an Enviando progress. A
                    // cancelled screen only dismisses the progress that doCambiarImporte showed.
                    Double dto = (Double) data.getExtras().getDouble("DTO");
                    controller.changeDto(dto);
                } else Progress.dismiss();
                switchAllControls(true);
                break;
            case REQUEST_MOTIVOSDTO:
                if (resultCode == 0) {
                    MotivoDto motivodto = (MotivoDto) data.getExtras().get("MOTIVODTO");
                    // The returned reason is looked up again in the model by id, so the current
                    // definition is what gets applied. An id not found sends nothing.
                    motivodto = motivosDtoModel.getMotivoDtoById(motivodto.getIdMotivo());
                    if (motivodto != null) {
                        Progress.showText(Messages.messages.getString("Enviando") + "...");
                        controller.changeMotivoDto(motivodto, motivodto.isModificable());
                    }
                }
                switchAllControls(true);
                break;
            case REQUEST_PROPINA:
                if (resultCode == 0) {
                    Double prop = (Double) data.getExtras().getDouble("PROP");
                    Amount propina = new Amount(prop.doubleValue());
                    controller.onChangeTip(propina);
                }
                switchAllControls(true);
                break;
            case REQUEST_CUSTOMER:
                if (resultCode == 0) {
                    Progress.showMessage("AsociandoCliente");
                    Customer customer = (Customer) data.getExtras().getSerializable("CLIENTE");
                    controller.changeCustomer(customer, null);
                } else {
                    // A cancelled customer choice removes the payment line that needed the
                    // customer. That line is the last one, added just before the screen opened.
                    controller.deleteLastFormaPago();
                    Progress.dismiss();
                }
                switchAllControls(true);
                break;
            case REQUEST_SERVICETYPE:
                if (resultCode == 0) {
                    int idNuevoServicetype = data.getExtras().getInt("IDSERVICETYPE");
                    // The ticket is marked modified only when the service type really changes. The
                    // new id is always written, and the free fields or the controller start come
                    // next, with guardarElementosTiquet false.
                    if (idNuevoServicetype != ticket.getHeader().getIdServiceType())
                        ticket.setModificado(true);
                    ticket.getHeader().setIdServiceType(idNuevoServicetype);
                    if (config.getHayCamposLibresTiquetsVenta() && config.getTerminalTypeSettings().isPedirCamposLibresTotalizar()) {
                        initCamposLibres = true;
                        setCamposLibres();
                    } else
                        initController(false, true);
                } else {
                    // Cancelling the service-type choice leaves the whole checkout, because the
                    // total cannot go on without a service type.
                    Progress.dismiss();
                    finishTotalActivity();
                }
                switchAllControls(true);
                break;
            case REQUEST_PINPAD:
                if (resultCode == 0) {

                    // A successful card charge confirms the pinpad payment on the current line. It
                    // also sets the flag that makes onKeyDown stop consuming the back key, so the
                    // sale cannot be abandoned after the charge.
                    controller.changeFormaPago(controller.getIndexActualFormaPago(), controller.getFormaPagoPinPad(), false, false);
                    controller.setCobroPinPadRealizado(true);

                    String reciboCliente = data.getExtras().getString("RECIBOCLIENTE");
                    // Missing receipts become empty strings, and only receipts with text are added
                    // to the receipt lists below, so no blank receipt is printed.
                    if (reciboCliente == null) reciboCliente = "";
                    controller.setReciboPinPadCliente(reciboCliente);
                    String reciboComercio = data.getExtras().getString("RECIBOCOMERCIO");
                    if (reciboComercio == null) reciboComercio = "";
                    controller.setReciboPinPadComercio(reciboComercio);
                    json = data.getExtras().getString("JSONDATA");
                    if (json == null)
                        json = "";
                    controller.setJSonData(json);

                    if (reciboCliente.trim().length() > 0)
                        controller.getComprobantesCliente().add(reciboCliente);

                    if (reciboComercio.trim().length() > 0)
                        controller.getComprobantesComercio().add(reciboComercio);

                    String rtsTef = data.getExtras().getString("RTSTEF");
                    // The terminal's RTS, transaction, authorization, BIN and card-brand values
                    // are copied to the controller as they are, including null when an extra is
                    // missing.
                    controller.setRTSTef(rtsTef);
                    String txnTef = data.getExtras().getString("TXNTEF");
                    controller.setTXNTef(txnTef);
                    String autTef = data.getExtras().getString("AUTTEF");
                    controller.setAUTTef(autTef);
                    String binTarjeta = data.getExtras().getString("BINTARJETA");
                    controller.setBinTarjeta(binTarjeta);
                    String marcaTarjeta = data.getExtras().getString("MARCATARJETA");
                    controller.setMarcaTarjeta(marcaTarjeta);

                    if (data.hasExtra("TRANSACTIONDATA")) {
                        controller.setTransactionData(data.getExtras().getString("TRANSACTIONDATA"));
                        log.writeLog("TransactionData recibido3 (" + data.getExtras().getString("TRANSACTIONDATA") + ")");
                    }

                    // This branch runs only for TEF type 4. The original store id arrives as an
                    // int, is converted to text, and is kept with the POS id and date of the
                    // original transaction.
                    if (config.getTefConfig(controller.getTipoConfigTefSeleccionado()).getTipoTef() == 4) {
                        // [ConexFlow]
                        InfoCobroConexFlow infoCobroConexFlow = new InfoCobroConexFlow();
                        infoCobroConexFlow.setOriginalTransactionStoreID(String.valueOf(data.getExtras().getInt("STOREID")));
                        infoCobroConexFlow.setOriginalTransactionPosID(data.getExtras().getString("POSID"));
                        infoCobroConexFlow.setOriginalTransactionDate(data.getExtras().getString("DATE"));
                        controller.setInfoCobroConexFlow(infoCobroConexFlow);
                    }

                    //BAXI
                    if (data.getExtras().getString("RECIBOCOMERCIOBAXI") != null && data.getExtras().getString("RECIBOCOMERCIOBAXI").trim().length() > 0)
                        controller.getComprobantesComercioBAXI().add(data.getExtras().getString("RECIBOCOMERCIOBAXI"));

                    if (data.getExtras().getString("RECIBOCLIENTEBAXI") != null && data.getExtras().getString("RECIBOCLIENTEBAXI").trim().length() > 0)
                        controller.getComprobantesClienteBAXI().add(data.getExtras().getString("RECIBOCLIENTEBAXI"));

                    // The TEF configuration the terminal reports overrides the one stored for this
                    // payment when it is present.
                    if (data.hasExtra("TIPOCONFIGTEF")) {
                        controller.setTipoConfigTefPayment(data.getExtras().getInt("TIPOCONFIGTEF"));
                    }

                    // The customer receipt prints by default. The terminal's IMPCOMPROBANTECLIENTE
                    // value replaces that default only when the terminal did not already ask the
                    // question.
                    boolean imprimirComprobanteCliente = true;
                    if (!data.getExtras().getBoolean("PREGUNTACOMPROBANTE") && data.hasExtra("IMPCOMPROBANTECLIENTE"))
                        imprimirComprobanteCliente = data.getExtras().getBoolean("IMPCOMPROBANTECLIENTE");

                    boolean confirmarComprobante = debeConfirmarComprobante(data.getExtras().getBoolean("PREGUNTACOMPROBANTE"));

                    confirmarImpresionComprobanteCliente(confirmarComprobante, imprimirComprobanteCliente);
                } else if (resultCode != 2) {
                    boolean UnicaFormaPago = (paymentList.count() == 1);

                    controller.setFacturaElec(new TipoFacturaElec());

                    controller.changeFormaPago(controller.getIndexActualFormaPago(), controller.getDefaultPaymentMean(true), !UnicaFormaPago, false);

                    controller.resetExcess();
                    controller.resetPaymentAmount(!UnicaFormaPago);
                    controller.setEditando(false);

                    // Si es tornen calculem el redondejat del mitja en efectiu.
                    controller.calculateRounding(controller.getLastPaymentMean(), true);

                    menu.showButtons();
                    switchAllControls(true);

                    // Si només hi habia una forma de pago, també sortirem del totalizar.
                    if (UnicaFormaPago)
                        cancelSale(Messages.messages.getString("OperacionCancelada"));
                } else {
                    switchAllControls(true);
                }
                // After every pinpad result the TEF choice is cleared. The next electronic payment
                // then goes through setPaymentMeanElectronic and the configuration selection
                // again.
                this.tipoConfigs.clear();
                this.controller.setTipoConfigTefSeleccionado(null);

                break;
            case REQUEST_DISSENYS_SIHOT:
                if (resultCode == 0) {
                    // The chosen design is stored before the room screen opens, because the later
                    // Sihot steps read it from the controller.
                    PrintDesign printDesign = (PrintDesign) data.getExtras().getSerializable("DISSENY");
                    this.controller.setPrintDesign(printDesign);
                    ChargeRoomSihotActivity.navigate(context, REQUEST_SIHOT);
                } else {
                    menu.showButtons();
                }
                switchAllControls(true);
                break;
            case REQUEST_SIHOT:
                if (resultCode == 0) {
                    Progress.showText(Messages.messages.getString("Enviando") + "...");
                    // The room text and the id of the pinpad payment mean are used to ask for the
                    // room's information. The answer comes back through onLoadInfoSihot or
                    // onErrorHabSihot.
                    String iso = data.getStringExtra("NUMHAB");
                    int formaPagoPin = controller.getFormaPagoPinPad().getId();
                    controller.loadInfoHabSihot(formaPagoPin, iso);
                } else {
                    menu.showButtons();
                }
                switchAllControls(true);
                break;
            case REQUEST_SIHOT_INFO:
                if (resultCode == 0) {
                    Progress.showMessage("Guardando");
                    String iso = data.getStringExtra("NUMHAB");
                    controller.setHumHabSihot(iso);
                    controller.changeFormaPago(controller.getIndexActualFormaPago(), controller.getFormaPagoPinPad(), false, false);

                    // A signature handle of -1 means the guest did not sign. Any other value is a
                    // key for the large bitmap held by LargeDataRequestBitmap.
                    if (data.hasExtra("FIRMA")) {
                        int signature = data.getExtras().getInt("FIRMA");
                        if (signature != -1) {
                            Bitmap bmp = LargeDataRequestBitmap.get().getLargeData(signature);
                            controller.setFirma(bmp);
                        }
                    }

                    // impresionFinalizada is false, so launchCargoSihot first requests a subtotal
                    // for the stored design instead of totalizing at once.
                    launchCargoSihot(controller.getPrintDesign(), false, "");
                } else {
                    menu.showButtons();
                }
                switchAllControls(true);
                break;
            case REQUEST_ROOMTOCHARGE:
                if (resultCode == 0) {

                    int idRoom = data.getExtras().getInt("HABITACION");
                    PrintDesign printDesign = (PrintDesign) data.getExtras().getSerializable("DISENY");
                    // IMPRIMIR equal to 1 totalizes and prints with the returned design. Any other
                    // value, or no value, saves the charge without printing. Cancelling removes
                    // the room-charge payment line.
                    boolean imprimir = (data.getExtras().getInt("IMPRIMIR", 0) == 1 ? true : false);

                    ticket.getHeader().setRoomHotelId(idRoom);
                    Progress.showMessage("Totalizando");
                    controller.setPrintDesign(printDesign);
                    //Imprimir
                    if (imprimir)
                        controller.totalize(0, printDesign.getIdGrupo(), printDesign.getIdDisseny(), true, printDesign.getTipoDocumento(), 0, false, "", true); // Guardar y totalizar
                    else
                        controller.totalize(0, 0, 0, false, 0, 0, false, "", true);

                } else {
                    controller.deleteLastFormaPago();

                }
                switchAllControls(true);
                break;
            case REQUEST_DISSENYS:

                // Controls stay off on the pinpad and BAXI paths, which return early. They are
                // switched back on only when the terminal result or a controller event arrives.
                switchAllControls(false);
                if (resultCode == 0) {
                    Progress.showMessage("Guardando");
                    PrintDesign pdf;
                    pdf = (PrintDesign) data.getExtras().getSerializable("DISSENY");
                    controller.setPrintDesign(pdf);
                    if (data.getExtras().getBoolean("PAYMENTPINPAD")) {
                        doLaunchTef(pdf, new InfoFormasPagoGrecia(), false);
                        return;
                    } else if (data.getExtras().getBoolean("PAYMENTBAXI")) {
                        doLaunchBaxi(pdf);
                        return;
                    } else {
                        // With no card payment pending, the chosen design is used to save and
                        // print. A cancelled selection in the else branch saves without printing,
                        // using -1 for every design field.
                        controller.totalize(pdf.getTipoDocumento(), pdf.getIdGrupo(), pdf.getIdDisseny(), true, pdf.getTipoDocumento(), 10, false, "", true);  // Guardar y totalizar
                    }
                } else {
                    if (data.getExtras().getBoolean("PAYMENTPINPAD")) {
                        doLaunchTef(null, new InfoFormasPagoGrecia(), false);
                        return;
                    } else if (data.getExtras().getBoolean("PAYMENTBAXI")) {
                        doLaunchBaxi(null);
                        return;
                    } else {
                        controller.totalize(-1, -1, -1, false, -1, 10, false, "", true); // Guardar
                    }
                }
                break;
            case REQUEST_ACCOUNTPAYMENTS:
                if (resultCode == 0) {
                    AccountPaymentsWrapper aps;
                    // The amounts are summed as floats to compare with the amount to collect. For
                    // example, account payments of 30 and 20 make 50, so with 80 to collect the
                    // warning appears when the option is on.
                    float importeTotal = 0;
                    aps = (AccountPaymentsWrapper) data.getExtras().get("ACCOUNTPAYMENTS");
                    for (AccountPayment ap : aps.getAccountPayments()) {
                        controller.addAccountPayment(ap);
                        importeTotal += ap.getImporte().floatValue();
                    }
                    if (controller.getAvisarSuperarEntregaCuenta() && importeTotal > 0 && controller.getImporteACobrar().floatValue() > importeTotal)
                        ShowError.ShowMsgWarning(this.context, Messages.messages.getString("Atencion"), Messages.messages.getString("AvisoSuperarEntregaCuenta"));
                }
                // The last line is updated and the payment list reloaded whether the screen was
                // accepted or cancelled.
                controller.updateLastFormaPago(true);
                controller.doOnFormasPagoLoaded(true);
                switchAllControls(true);
                break;
            case REQUEST_TIPODOC_ELEC:
            case REQUEST_TIPODOC_ELEC_SUBTOTAL:
            case REQUEST_TIPODOC_ELEC_LAUNCHTEF:
                if (resultCode == 0) {
                    // A cancelled choice keeps the invoice type the controller already holds, and
                    // the request code alone decides how to continue.
                    TipoFacturaElec tipoFacturaElec = (TipoFacturaElec) data.getExtras().getSerializable("ITEM");
                    controller.setFacturaElec(tipoFacturaElec);
                }

                if (requestCode == REQUEST_TIPODOC_ELEC_SUBTOTAL) {
                    Progress.showText(Messages.messages.getString("Cargando"));
                    controller.doSubtotal(controller.getPrintDesign(), false, false);
                } else if (requestCode == REQUEST_TIPODOC_ELEC_LAUNCHTEF) {
                    doLaunchTef(controller.getPrintDesign(), new InfoFormasPagoGrecia(), true);
                } else {
                    Progress.showMessage("Totalizando");
                    PrintDesign pd = controller.getPrintDesign();
                    if (pd != null)
                        controller.totalize(pd.getTipoDocumento(), pd.getIdGrupo(), pd.getIdDisseny(), true, pd.getTipoDocumento(), 10, false, "", false);
                    else
                        controller.totalize(-1, -1, -1, true, -1, 10, false, "", false);
                }

                switchAllControls(true);
                break;
            case REQUEST_CAMPOS_LIBRES:

                if (resultCode == 0) {
                    ArrayList<CampoLibre> camposLibres = (ArrayList<CampoLibre>) data.getExtras().getSerializable("CamposLibres");
                    // A missing list leaves the controller's free fields as they were. The
                    // controller starts only when the fields were asked while opening, and the
                    // flag is then cleared so later edits do not start it again.
                    if (camposLibres != null) {
                        controller.setCamposLibres(camposLibres);
                    }
                    if (initCamposLibres) {
                        initController(false, true);
                    }
                    initCamposLibres = false;
                } else {
                    // Cancelling the opening free-fields screen closes the checkout. Cancelling a
                    // later edit keeps the ticket as it is.
                    if (initCamposLibres) {
                        finishTotalActivity();
                    }
                }
                switchAllControls(true);
                break;
            case REQUEST_APP_EXT_PRINT:
                // Here a result code of 0 is the failure path of the external print app. Its
                // ErrorMessage, or a localized unknown-error text, is shown first, and closing it
                // offers to retry the last print or to leave the screen.
                if (resultCode == 0) {
                    String errorMessage = Messages.messages.getString("ErrorDesconocido");
                    if (data != null && data.hasExtra("ErrorMessage"))
                        errorMessage = data.getExtras().getString("ErrorMessage");

                    Progress.dismiss();

                    Progress.dismiss();
                    ShowError.setOnShowErrorListener(new OnShowErrorListener() {
                        @Override
                        public void OnShowErrorClosed() {
                            // The close listener clears itself first, so later ShowError dialogs
                            // do not open the retry question again.
                            ShowError.setOnShowErrorListener(null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, 2);
                            builder.setMessage(Messages.messages.getString("ReintentarImpresion"));
                            builder.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Progress.showMessage("Imprimiendo");
                                    controller.doLastImpresion();
                                    switchAllControls(true);
                                }
                            });
                            builder.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    setResult(RESULT_CANCELED);
                                    finish();
                                    overridePendingTransition(R.anim.stay, R.anim.zoom_out);

                                    switchAllControls(true);
                                }
                            });
                            builder.show();
                        }
                    });
                    ShowError.ShowMsgError(context, errorMessage);

                } else {
                    Progress.dismiss();

                    // Any other result closes the screen, and the controller's flag for cash sent
                    // to the CashDro machine goes back to the caller as an extra.
                    Intent intent = new Intent();
                    intent.putExtra("ENVIADOACASHDRO", controller.getLastEnviadoACashDro());
                    setResult(RESULT_CANCELED, intent);
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.zoom_out);

                    switchAllControls(true);
                }
                break;
            case REQUEST_PLUGIN_ENTERTOTAL:
                // The plugin's reply is deserialized by the controller. A failed or empty reply
                // closes the screen as cancelled.
                if (resultCode == RESULT_OK && data != null) {
                    String response = data.getExtras().getString("PLUGIN_RESPONSE");
                    afterPluginEnterTotal(controller.getResponseDeserialized(response));
                } else {
                    Progress.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                }
                break;
            case REQUEST_PLUGIN_GUARDAR_DOC_BEFORE_PRINT:
                if (resultCode == RESULT_OK && data != null) {
                    String response = data.getExtras().getString("PLUGIN_RESPONSE");
                    afterPluginSaveDocBeforePrint(controller.getResponseDeserialized(response));
                } else {
                    Progress.dismiss();
                    setResult(RESULT_CANCELED);
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                }
                break;
            case REQUEST_PLUGIN_ENTERTOTALAFTERAPPLYMIXMATCH:
                if (resultCode == RESULT_OK && data != null) {
                    String response = data.getExtras().getString("PLUGIN_RESPONSE");
                    afterPluginEnterTotalAfterApplyMixMatch(controller.getResponseDeserialized(response));
                } else {
                    // If the mix-and-match plugin fails, the mix-and-match applied for this room,
                    // table and client is cancelled, and the screen stays open.
                    controller.cancelApplyMixMatch(ticket.getId().getTableId().getRoomId(), ticket.getId().getTableId().getTableNumber(), ticket.getId().getClientId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the UI thread. A subtotal number above 0 means the ticket has already been
     * subtotalled. With a Greek fiscal printer, the Greek payment information must also be loaded.
     * Otherwise the design is stored and a subtotal is requested with the third flag true. When
     * fromTipoDoc is false, the design is first passed to the controller for electronic-document
     * validation instead of opening the terminal.
     */
    public void doLaunchTef(final PrintDesign pd, final InfoFormasPagoGrecia infoFormasPagoGrecia, final boolean fromTipoDoc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controller.getUltimaFormaPago();
                if (ticket.getHeader().getNumeroSubtotal() > 0 && (infoFormasPagoGrecia.getloaded() || !config.getImpFiscalGrecia())) {
                    if (!fromTipoDoc)
                        controller.validateTipoDocFacturaElec(pd);
                    else {
                        if (controller.getPrintDesign() == null)
                            controller.setPrintDesign(pd);
                        Amount importePago = controller.getImporteUltimaFormaPago();
                        Amount totalTaxes = controller.getTotalTaxes();
                        // The tax share of this payment, as payment × total taxes / amount to
                        // collect. For example, a payment of 50 with 10 of taxes on 100 to collect
                        // gives 5.0.
                        double taxFactor = importePago.doubleValue() * totalTaxes.doubleValue() / controller.getImporteACobrar().doubleValue();
                        String iso = controller.getISOUltimaFormaPago();
                        Amount tip = controller.getTip();
                        ArrayList taxlist = controller.getTaxList();

                        Progress.dismiss();

                        // Keep only the Greek payment forms matching the last payment
                        int FMGrecia = controller.getPaymentIdUltimaFormaPago();
                        // After each removal the scan starts again from index 0, so the element
                        // that moves into the removed slot is not skipped. The loop ends when a
                        // full pass finds only matching codes. For example, codes "1", "3", "1"
                        // with a payment id of 1 become "1", "1".
                        child_boucle:
                        while (true) {
                            for (int i = 0; i < infoFormasPagoGrecia.getFormasPagoGrecia().size(); i++) {
                                if (!infoFormasPagoGrecia.getFormasPagoGrecia().get(i).getCodFormaPago().equals(Integer.toString(FMGrecia))) {
                                    infoFormasPagoGrecia.getFormasPagoGrecia().remove(i);
                                    continue child_boucle;
                                }
                            }
                            break;
                        }

                        // The terminal gets the subtotal's series/number as its reference, the
                        // ticket date, the current line index, the tip and the tax list, and its
                        // result comes back under REQUEST_PINPAD.
                        TefActivity.navigate(context, REQUEST_PINPAD, importePago, ticket.getHeader().getSerieSubtotal() + "/" + ticket.getHeader().getNumeroSubtotal(), OperationType.VENTA, null, taxFactor, iso, controller.getTipoConfigTefSeleccionado(), ticket.getHeader().getDate(), controller.getIndexActualFormaPago(), tip, taxlist, infoFormasPagoGrecia);
                    }
                } else {
                    controller.setPrintDesign(pd);
                    Progress.showText(Messages.messages.getString("Cargando"));
                    controller.doSubtotal(controller.getPrintDesign(), false, true);
                }
            }
        });
    }

    /**
     * When printing has not finished yet, the design is stored and a subtotal is requested with
     * the Sihot flag set. When printing has finished, the sale is totalized with the XML that was
     * received.
     */
    public void launchCargoSihot(final PrintDesign pd, final boolean impresionFinalizada, final String xml) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controller.getUltimaFormaPago();
                if (!impresionFinalizada) {
                    controller.setPrintDesign(pd);
                    Progress.showText(Messages.messages.getString("Cargando"));
                    controller.doSubtotal(controller.getPrintDesign(), true, false);
                } else {
                    doLaunchTotalize(true, xml);
                }
            }
        });
    }

    /**
     * When no confirmation is needed, the terminal's print choice is applied at once. Declining
     * clears the customer receipt and removes the last entry from both customer receipt lists,
     * which the pinpad result had just added. Either way, a fully paid ticket updates its last
     * line and totalizes, and a partly paid one continues as a partial card payment.
     */
    private void confirmarImpresionComprobanteCliente(boolean confirmarComprobante, boolean imprimirCliente) {
        if (!confirmarComprobante) {
            if (imprimirCliente) {
                if (!controller.faltaImporteCobrar()) {
                    controller.updateLastFormaPago(false);
                    doLaunchTotalize(false, "");
                } else {
                    doPagoParcialPinPad();
                }
            } else {
                controller.setReciboPinPadCliente("");
                if (controller.getComprobantesCliente().size() > 0)
                    controller.getComprobantesCliente().remove(controller.getComprobantesCliente().size() - 1);
                if (controller.getComprobantesClienteBAXI().size() > 0)
                    controller.getComprobantesClienteBAXI().remove(controller.getComprobantesClienteBAXI().size() - 1);

                if (!controller.faltaImporteCobrar()) {
                    controller.updateLastFormaPago(false);
                    doLaunchTotalize(false, "");
                } else {
                    doPagoParcialPinPad();
                }
            }
        } else {
            // Confirmación
            AlertDialog.Builder builder = new AlertDialog.Builder(context, 2);
            builder.setTitle(Messages.messages.getString("Confirmacion"));
            builder.setMessage(Messages.messages.getString("ImprimirComprobanteCliente"));
            builder.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (!controller.faltaImporteCobrar()) {
                        controller.updateLastFormaPago(false);
                        doLaunchTotalize(false, "");
                    } else {
                        doPagoParcialPinPad();
                    }
                }
            });
            builder.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    controller.setReciboPinPadCliente("");
                    if (controller.getComprobantesCliente().size() > 0)
                        controller.getComprobantesCliente().remove(controller.getComprobantesCliente().size() - 1);

                    if (controller.getComprobantesClienteBAXI().size() > 0)
                        controller.getComprobantesClienteBAXI().remove(controller.getComprobantesClienteBAXI().size() - 1);

                    if (!controller.faltaImporteCobrar()) {
                        controller.updateLastFormaPago(false);
                        doLaunchTotalize(false, "");
                    } else {
                        doPagoParcialPinPad();
                    }
                }
            });
            // The dialog cannot be dismissed without an answer, so one of the two continuations
            // always runs.
            builder.setCancelable(false);
            builder.show();
        }
    }

    public void doPagoParcialPinPad() {
        // Hi ha pagament parcial. Per a que en el proxim cobre per una altra forma de pagament el PinPad no es faça servir, el deixem per defecte a l'efectiu i bloquejat.
        controller.changeFormaPago(controller.getIndexActualFormaPago(), controller.getFormaPagoPinPad(), false, false);
        // The charged line is locked so it cannot be edited. A new line with the default payment
        // mean takes the rest, and menu button 1 is turned off.
        controller.getLastPaymentTicket().setBloqueada(true);

        controller.addFormaPago(controller.getDefaultPaymentMean(false).getId(), true);

        menu.showButtons();
        menu.setButtonEnabled(1, false);
        switchAllControls(true);
    }

    public TelecomandaConfig getConfig() {
        return this.config;
    }

    /**
     * Without a selected TEF configuration, the user picks one from tipoConfigs, and the choice
     * calls this method again. Types 1 and 3 to 7, or mPOS linking, go to the terminal. A last
     * line that already has an RTS value goes straight to design selection. Otherwise the terminal
     * is used when the amount is non-zero, with the BAXI flag for type 3. Type 2 confirms a
     * partial payment or stores the payment and checks for a hotel room charge. Any other type
     * charges through the controller with empty card data.
     */
    public void DoElectronicPay(final PaymentMean payment) {
        Progress.dismiss();
        menu.hideButtons();

        ETipoConfigTef.TipoConfigTef tipoConfigSeleccionada = controller.getTipoConfigTefSeleccionado();

        if (tipoConfigSeleccionada == null) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("LISTA", this.tipoConfigs);
            robot.request(GenericSelectionActivity.class, bundle, new IOnActivityResponseListener() {
                @Override
                public void onActivityResponse(int responseCode, Intent data) {
                    if (responseCode == 0) {
                        TipoConfigTefInfo tipo = (TipoConfigTefInfo) data.getExtras().getSerializable("ITEM");
                        if (tipo != null) {
                            controller.setTipoConfigTefSeleccionado(tipo.getTipoConfigTef());
                            DoElectronicPay(payment);
                        } else {
                            menu.showButtons();
                            switchAllControls(true);
                        }
                    } else {
                        menu.showButtons();
                        switchAllControls(true);
                    }
                }
            });

        } else {

            if (config.getTefConfig(tipoConfigSeleccionada).getTipoTef() == 1 || config.getTefConfig(tipoConfigSeleccionada).getTipoTef() == 3 || config.getTefConfig(tipoConfigSeleccionada).getTipoTef() == 4 || config.getTefConfig(tipoConfigSeleccionada).getTipoTef() == 5 || config.getTefConfig(tipoConfigSeleccionada).getTipoTef() == 6 || config.getTefConfig(tipoConfigSeleccionada).getTipoTef() == 7 || config.getEnlacemPOS()) {
                if (controller.getLastFormaPago() != null && !controller.getLastFormaPago().getTefRTS().equalsIgnoreCase("")) {
                    boolean pidePedirDisenyoImpresion = false;
                    DissenysActivity.request(REQUEST_DISSENYS, ticket.getHeader().getSaleRate().isTaxIncluded(), true, pidePedirDisenyoImpresion, controller.faltaImporteCobrar());
                } else {
                    if (controller.getImporteUltimaFormaPago().doubleValue() != 0) {
                        if (config.getTefConfig(tipoConfigSeleccionada).getTipoTef() == 3) // BAXI
                            doCobroPinPad(payment, true);
                        else {
                            doCobroPinPad(payment, false);
                        }
                    }
                }
            } else if (config.getTefConfig(tipoConfigSeleccionada).getTipoTef() == 2) { // DLL
                if (controller.faltaImporteCobrar()) {
                    controller.confirmarPagoParcialDLL(payment);
                } else {
                    Progress.showMessage("Cargando");
                    controller.setFormaPagoPinPad(payment);
                    controller.isFormaPagoCargoHabHotel(payment);
                }
            } else {
                Progress.showMessage("Cobrando");
                controller.doElectronicPay(payment, "", "", "", "", "", "", "");
            }
        }
    }

    /**
     * Stores the payment for the pinpad and opens design selection. The design prompt depends on
     * tax inclusion, and the PAYMENTPINPAD and PAYMENTBAXI flags come back in the result, so
     * REQUEST_DISSENYS can route to doLaunchTef or doLaunchBaxi.
     */
    public void doCobroPinPad(final PaymentMean responseObject, final boolean paymentBaxi) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controller.setFormaPagoPinPad(responseObject);
                boolean pidePedirDisenyoImpresion = (ticket.getHeader().getSaleRate().isTaxIncluded() ? true : false);
                DissenysActivity.request(REQUEST_DISSENYS, pidePedirDisenyoImpresion, !paymentBaxi, paymentBaxi, controller.faltaImporteCobrar());
            }
        });
    }

    /**
     * Saves and prints through totalize with the stored design, or with -1 for every design field
     * when none is stored. impresionFinalizada and the XML are passed through from
     * launchCargoSihot or from the receipt confirmation.
     */
    private void doLaunchTotalize(final boolean impresionFinalizada, final String xml) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.showMessage("Guardando");
                PrintDesign pd = controller.getPrintDesign();
                if (pd != null)
                    controller.totalize(pd.getTipoDocumento(), pd.getIdGrupo(), pd.getIdDisseny(), true, pd.getTipoDocumento(), 0, impresionFinalizada, xml, true);
                else
                    controller.totalize(-1, -1, -1, true, -1, 0, impresionFinalizada, xml, true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Once a card charge has succeeded, returning false leaves the back key unconsumed and
            // does not finish the screen.
            if (controller.getCobroPinPadRealizado()) {
                return false;
            }
            finishTotalActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks both TEF configurations for this payment code and records each one that matches. For
     * example, code 12 listed in config1 only selects config1 at once, while code 12 listed in
     * both leaves nothing selected, so DoElectronicPay shows a choice. Returns whether either
     * configuration accepts the code.
     */
    public boolean setPaymentMeanElectronic(int codFormaPago) {

        this.tipoConfigs.clear();
        boolean esFormaPagoConfig1 = false;
        for (PaymentsTefConfig pay : config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getPaymentsTefConfig()) {
            if (Integer.valueOf(pay.getCodFP()).intValue() == codFormaPago) {
                esFormaPagoConfig1 = true;
                this.tipoConfigs.add(new TipoConfigTefInfo(ETipoConfigTef.TipoConfigTef.config1, config.getTefConfig(ETipoConfigTef.TipoConfigTef.config1).getDescription()));
                break;
            }
        }
        boolean esFormaPagoConfig2 = false;
        for (PaymentsTefConfig pay : config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getPaymentsTefConfig()) {
            if (Integer.valueOf(pay.getCodFP()).intValue() == codFormaPago) {
                esFormaPagoConfig2 = true;
                this.tipoConfigs.add(new TipoConfigTefInfo(ETipoConfigTef.TipoConfigTef.config2, config.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getDescription()));
                break;
            }
        }

        if (this.tipoConfigs.size() == 1)
            controller.setTipoConfigTefSeleccionado(this.tipoConfigs.get(0).getTipoConfigTef());

        return esFormaPagoConfig1 || esFormaPagoConfig2;

    }

    public boolean isEnlacemPOS() {
        return config.getEnlacemPOS();
    }

    /**
     * Every panel is checked for null, so this can run before createContent has built them.
     */
    public void switchAllControls(boolean enable) {
        if (menu != null)
            menu.setEnabled(enable);
        if (paymentList != null)
            paymentList.setEnabled(enable);
        if (listadissenys != null)
            listadissenys.setEnabled(enable);
        if (gridFormasPago != null)
            gridFormasPago.setEnabled(enable);
        if (paymentList != null)
            paymentList.setEnabled(enable);
        if (keyboard != null)
            keyboard.setEnabled(enable);
        if (listaPiezas != null)
            listaPiezas.setEnabled(enable);
    }

    public void setVisibleResumenPromociones(boolean visible) {
        // INVISIBLE keeps the panel's space in Android layout. The grid is laid out again with
        // both visibility flags in any case.
        resumenPromociones.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        layoutController.lay(gridFormasPago, (resumenPromociones.getVisibility() == View.VISIBLE), (roundingPanel.getVisibility() == View.VISIBLE));
    }

    public void setExistenPromociones(boolean variable) {
        existenPromociones = variable;
    }

    public boolean existenPromociones() {
        return existenPromociones;
    }

    public void onMotivoDtoModificable() {
        // Opens the same numeric discount screen as doCambiarImporte, used when the chosen
        // discount reason allows its amount to be changed.
        DescuentoActivity.navigate(this, REQUEST_DTO, controller.getTotalSinDto().doubleValue(), ticket.getHeader().getDto(), ticket.getHeader().getCargoServArt(), ticket.getTotalDtoLines().doubleValue(), controller.getImporteACobrar().getCurrency().getMaskWithoutInitials());
    }

    public void onConsultaDllExterna(final PaymentMean paymentMean, final boolean isFPSihot) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                // A Sihot payment mean needs a print design, either chosen under
                // REQUEST_SIHOT_DESIGNS when the DLL asks for one, or loaded by default. The
                // default arrives through onFinishLoadDefaultPrintDesign.
                if (isFPSihot) {
                    //Launch sihot print desing
                    if (controller.getPedirDisenyDll())
                        DissenysActivity.request(REQUEST_DISSENYS_SIHOT, ticket.getHeader().getSaleRate().isTaxIncluded(), false, false, false);
                    else {
                        Progress.showText(Messages.messages.getString("Cargando"));
                        controller.LoadDefaultPrintDesign(ticket.getHeader().getSaleRate().isTaxIncluded());
                    }
                } else {

                    Bundle bundle = new Bundle();
                    // When the DLL configuration does not read cards, the payment is sent straight
                    // to the controller. Otherwise the card data is read first, and cancelling
                    // that read cancels the electronic payment.
                    if (!config.isCardOnDLL(controller.getTipoConfigTefSeleccionado())) {
                        Progress.showText(Messages.messages.getString("VentaEnviadaPinPad") + "...");
                        controller.doElectronicPay(paymentMean, "", "", "", "", "", "", "");
                    } else {
                        robot.request(ReadCardActivity.class, bundle, new IOnActivityResponseListener() {
                            @Override
                            public void onActivityResponse(int responseCode, Intent data) {
                                if (responseCode == 0) {
                                    Progress.showMessage("Cobrando");
                                    controller.doElectronicPay(paymentMean, data.getExtras().getString("TRACK1"), data.getExtras().getString("TRACK2"), data.getExtras().getString("TRACK3"), data.getExtras().getString("NUMTARJETA"), data.getExtras().getString("MESTARJETA"), data.getExtras().getString("ANYTARJETA"), data.getExtras().getString("CVCTARJETA"));
                                } else {
                                    controller.cancelElectronicPay();
                                    menu.showButtons();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void onLoadInfoSihot(final InfoHabSihot info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                // Opens the room screen with the loaded guest data. Its result comes back under
                // REQUEST_SIHOT_INFO.
                ChargeRoomSihotActivity.navigate(context, REQUEST_SIHOT_INFO, info, false);
            }
        });
    }

    public void doLaunchCargoSihot() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.showMessage("Guardando");
                controller.launchCargoSihot();
            }
        });
    }

    public void onErrorHabSihot(String str) {
        // The failed room lookup returns the current line to the default payment mean before the
        // error appears.
        controller.changeFormaPago(controller.getIndexActualFormaPago(), controller.getDefaultPaymentMean(true), true, true);

        ShowError.ShowMsgError(this.context, str);
        menu.showButtons();
        switchAllControls(true);
    }

    /**
     * Launches the terminal for a BAXI payment. It works like doLaunchTef but has no Greek or
     * validation steps, uses a tax factor of 0, an empty ISO code and the current date. Without a
     * subtotal it requests one, and the controls stay off until a result arrives.
     */
    public void doLaunchBaxi(final PrintDesign pd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switchAllControls(false);
                log.writeLog("[BAXI] -> doLaunchBaxi()");

                controller.getUltimaFormaPago();

                if (ticket.getHeader().getNumeroSubtotal() > 0) {

                    if (controller.getPrintDesign() == null)
                        controller.setPrintDesign(pd);

                    Amount importePago = controller.getImporteUltimaFormaPago();
                    Amount tip = controller.getTip();
                    ArrayList taxlist = controller.getTaxList();

                    Progress.dismiss();
                    TefActivity.navigate(context, REQUEST_PINPAD, importePago, ticket.getHeader().getSerieSubtotal() + "/" + ticket.getHeader().getNumeroSubtotal(), OperationType.VENTA, new Date(), 0.0, "", controller.getTipoConfigTefSeleccionado(), ticket.getHeader().getDate(), controller.getIndexActualFormaPago(), tip, taxlist, new InfoFormasPagoGrecia());
                } else {
                    controller.setPrintDesign(pd);
                    Progress.showText(Messages.messages.getString("Cargando"));
                    controller.doSubtotal(controller.getPrintDesign(), false, false);
                }
            }
        });
    }

    /**
     * Stores the default design that was loaded for Sihot and opens the room screen, as a chosen
     * design does under REQUEST_DISSENYS_SIHOT.
     */
    public void onFinishLoadDefaultPrintDesign(PrintDesign pdf) {
        Progress.dismiss();
        controller.setPrintDesign(pdf);
        ChargeRoomSihotActivity.navigate(context, REQUEST_SIHOT);
    }

    private void openBAXI() {

        new Thread(new Runnable() {
            public void run() {
                // Runs on a background thread so opening BAXI does not block the screen while it
                // is created.
                BaxiController.open(context, config, getPackageName());
            }
        }).start();

    }

    /**
     * Can be called from any thread. It logs the BAXI transfer error and shows it as a warning on
     * the UI thread.
     */
    public void onTransferAmountError(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log.writeLog("[BAXI] -> Error transfiriendo importe: " + error);
                ShowError.ShowMsgWarning(context, Messages.messages.getString("BaxiAvisoTitulo"), error);
            }
        });
    }

    public void changeTip() {

        // A tip can be edited only with exactly one payment line. The tip screen gets the amount
        // without the current tip, for example 55 to collect with a tip of 5 gives a base of 50.
        if (controller.getPaymentsTicket().size() == 1) {
            Progress.showMessage("Cargando");
            final Amount importeACobrar = controller.getImporteACobrar().subtract(controller.getTip());
            PropinaActivity.navigate(this, REQUEST_PROPINA, importeACobrar.doubleValue(), controller.getTip().doubleValue(), controller.getImporteACobrar().getCurrency().getMaskWithoutInitials());
        } else
            switchAllControls(true);
    }

    /**
     * Type 3 and type 4 never ask, and neither does type 7 with a local printer run by the
     * external app. Type 5 asks only when the terminal requested the question. For example, type 5
     * without the request returns false, and type 1 always returns true.
     */
    private boolean debeConfirmarComprobante(boolean preguntaComprobante) {
        boolean debeConfirmarComprobante = true;
        int tipoConfig = config.getTefConfig(controller.getTipoConfigTefSeleccionado()).getTipoTef();

        if (tipoConfig == 3 || tipoConfig == 4)
            debeConfirmarComprobante = false;
        else if (tipoConfig == 7 && !config.getPrinter().isIsRemota() && config.getPrinter().getDevice() != null &&
                config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna)
            debeConfirmarComprobante = false;

        if (debeConfirmarComprobante && tipoConfig == 5 && !preguntaComprobante)
            debeConfirmarComprobante = false;

        return debeConfirmarComprobante;
    }

    public void scrollFormasPago() {
        // Posted to the grid so the scroll runs after the grid has laid out any newly added rows.
        gridFormasPago.post(new Runnable() {
            @Override
            public void run() {
                gridFormasPago.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    public void updateNumFormasPago() {
        titulos.setNumPayments(controller.getPaymentsTicket().size());
    }

    public void setCamposLibres() {
        Progress.showMessage("Cargando");
        // The opening flag goes to the controller. The loaded fields come back through
        // showCamposLibres.
        controller.loadCamposLibresTicketVenta(initCamposLibres);
    }

    public void showCamposLibres(final ArrayList<CampoLibre> camposLibres) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                // An empty list skips the screen. It is stored as it is, and on opening the
                // controller starts at once.
                if (!camposLibres.isEmpty()) {
                    CamposLibresActivity.navigate(context, camposLibres, REQUEST_CAMPOS_LIBRES);
                } else {
                    controller.setCamposLibres(camposLibres);
                    if (initCamposLibres) {
                        initController(false, true);
                    }
                }
            }
        });
    }

    public void setVisibleRounding() {
        Amount rounding = controller.getRounding();
        // The panel is shown only for a non-zero rounding, and the grid is laid out again to
        // match.
        if (rounding.compareTo(new Amount(0)) != 0) {
            roundingPanel.setVisibility(View.VISIBLE);
        } else {
            roundingPanel.setVisibility(View.INVISIBLE);
        }
        roundingPanel.setRounding(rounding);

        //layout
        layoutController.lay(gridFormasPago, (resumenPromociones.getVisibility() == View.VISIBLE), (roundingPanel.getVisibility() == View.VISIBLE ? true : false));
    }

    public void afterPluginEnterTotal(TPluginResponse response) {
        // On success the plugin's minuta replaces the ticket's contents. When it is accepted, the
        // ticket is marked modified and the controller must reload before it starts again. When it
        // is rejected, the controller keeps its loaded data and only the progress is dismissed. On
        // failure the screen closes with RESULT_OK and the plugin message in MSGPLUGIN.
        if (response.ejecucionOk) {
            if (controller.setMinutaDirecta(response.XMLMinuta)) {
                ticket.setModificado(true);
                controller.setForzarRecargarTiquet(true);
                initController(false, true);
                Progress.dismiss();
                if (!response.msg.isEmpty()) {
                    ShowError.ShowMsgError(context, response.msg);
                }
            } else {
                Progress.dismiss();
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("MSGPLUGIN", response.msg);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
        }
    }

    public void afterPluginEnterTotalAfterApplyMixMatch(TPluginResponse response) {
        if (response.ejecucionOk) {
            if (controller.setMinutaDirecta(response.XMLMinuta)) {
                ticket.setModificado(true);
                controller.setForzarRecargarTiquet(true);
                // Restarts without adding the usual payment means, unlike afterPluginEnterTotal.
                // When the plugin fails, the applied mix-and-match is cancelled instead of closing
                // the screen.
                initController(false, false);
                Progress.dismiss();
                if (!response.msg.isEmpty()) {
                    ShowError.ShowMsgError(context, response.msg);
                }
            }
        } else {
            controller.cancelApplyMixMatch(ticket.getId().getTableId().getRoomId(), ticket.getId().getTableId().getTableNumber(), ticket.getId().getClientId());
        }
    }

    public void afterPluginSaveDocBeforePrint(final TPluginResponse response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response.ejecucionOk) {
                    // When the plugin asks for it, the document is credited and a new minuta is
                    // generated. If a message is present, this happens only after the user closes
                    // it. Otherwise the document is printed and the sale goes on. A failed plugin
                    // leaves through finishTotalActivity.
                    if (response.accionsiincorrecta) { // Generamos una nueva minuta abonando el documento
                        // mostramos caja informativa
                        if (!response.msg.equalsIgnoreCase("")) {
                            ShowError.setOnShowErrorListener(new OnShowErrorListener() {
                                @Override
                                public void OnShowErrorClosed() {
                                    generarNuevaMinutaAbonandoDocumento(response.fo, response.serie, response.numero, response.n);
                                }
                            });
                            ShowError.ShowMsgError(context, response.msg);
                        } else {
                            generarNuevaMinutaAbonandoDocumento(response.fo, response.serie, response.numero, response.n);
                        }


                    } else { // imprimir y continuar
                        Progress.showMessage("Cargando");
                        controller.imprimirDocumento(response.fo, response.serie, response.numero, response.n);
                    }

                } else {
                    Intent intent = new Intent();
                    intent.putExtra("MSGPLUGIN", response.msg);
                    finishTotalActivity();
                }
            }
        });
    }

    private void showPluginError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                switchAllControls(true);
                ShowError.ShowMsgError(context, msg);
            }
        });
    }

    private void generarNuevaMinutaAbonandoDocumento(int fo, String serie, int numero, String n) {
        // Shows progress and asks the controller for the credit note and the new minuta. Its
        // completion event in initEvents then updates the line GUIDs and switches the controls
        // back on.
        Progress.showMessage("Cargando");
        controller.generarNuevaMinutaAbonandoDocumento(fo, serie, numero, n);
    }

    public void launchPluginEnterTotal() {
        // The enter-total plugin runs only when one is configured, using the ticket's room, table
        // and client ids.
        if (!config.getPluginEnterTotal().equalsIgnoreCase("")) {
            sendPluginEnterTotal(ticket.getId().getTableId().getRoomId(), ticket.getId().getTableId().getTableNumber(), ticket.getId().getClientId());
        }
    }

    public void launchPluginEnterTotalAfterApplyMixMatch() {
        if (!config.getPluginEnterTotalAfterApplyMixMatch().equalsIgnoreCase("")) {
            sendPluginEnterTotalAfterApplyMixMatch(ticket.getId().getTableId().getRoomId(), ticket.getId().getTableId().getTableNumber(), ticket.getId().getClientId());
        }
    }

    public void recalcularFormasPago() {
        // Recalculates the payment lines for the static ticket behind a Cargando progress.
        Progress.showMessage("Cargando");
        controller.recalcularFormasPago(ticket);
    }


    public void finishTotalActivity() {
        // A visible promotions summary means the controller has applied totals that must be
        // cancelled for this room, table and client first. onCancelTotal closes the screen later.
        // Otherwise the screen closes at once with RESULT_OK.
        if (resumenPromociones.getVisibility() == View.VISIBLE) {
            Progress.showMessage("Cargando");
            controller.cancelTotal(ticket.getId().getTableId().getRoomId(), ticket.getId().getTableId().getTableNumber(), ticket.getId().getClientId());
            return;
        } else {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
        }
    }

    public void onCancelTotal() {
        // Called from the controller, possibly off the UI thread. It closes the screen with
        // RESULT_OK once the cancel is done.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.zoom_out);
            }
        });

    }
}
