/*
 * Drives the table-selection screen of the ordering terminal, where a room plan is drawn, its
 * tables are refreshed from the controller and a table is picked to open a sale or to run a table
 * operation. A menu command either acts at once or puts the injected TableSwitch into a mode.
 * Later table taps are then checked in onValidTableSelected and locked through the controller. The
 * asynchronous lock result comes back in onTableLocked, which finishes the operation for the
 * current mode, often by starting another screen whose answer lands in onActivityResponse.
 * Controls are disabled while a request is pending, an inactivity timer closes the screen, and
 * table states are re-polled on a delay.
 */
package icg.telecomanda.pantallas.tables;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.events.UiRunnable;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;
import icg.common.guice.events.IOnValueEventListener;
import icg.common.utilities.StringUtils;
import icg.telecomanda.bussiness.controllers.tablesellection.ITableSelectionController;
import icg.telecomanda.bussiness.controllers.tablesellection.ITableSelectionControllerListener;
import icg.telecomanda.bussiness.entities.AccountSubtotal;
import icg.telecomanda.bussiness.entities.Currency;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.ImpresionNota;
import icg.telecomanda.bussiness.entities.InfoHabSihot;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.RoomCell;
import icg.telecomanda.bussiness.entities.RoomConfig;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketId;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.entities.Turn;
import icg.telecomanda.bussiness.entities.tools.AccountPaymentsWrapper;
import icg.telecomanda.bussiness.model.interfaces.IRoomModel;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ITicketsModel;
import icg.telecomanda.bussiness.types.ECommandOperation;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.NumericKeyboardFloat;
import icg.telecomanda.controls.OnContentAvailableListener;
import icg.telecomanda.controls.OnSoftKeyClickedListener;
import icg.telecomanda.controls.OnTableSelectedListener;
import icg.telecomanda.controls.PopupIntro;
import icg.telecomanda.controls.Room;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.dlgIntroAliasMesa.DlgIntroAliasMesa;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.accountpayments.AccountPaymentsActivity;
import icg.telecomanda.pantallas.artespeciales.ArtEspecialesActivity;
import icg.telecomanda.pantallas.chargeroomsihot.ChargeRoomSihotActivity;
import icg.telecomanda.pantallas.config.ConfigActivity1;
import icg.telecomanda.pantallas.customer.CustomerActivity;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.dissenys.DissenysActivity;
import icg.telecomanda.pantallas.genericSelection.GenericSelectionActivity;
import icg.telecomanda.pantallas.mensajescocina.MensajesCocinaActivity;
import icg.telecomanda.pantallas.numberprompt.NaturalPrompt;
import icg.telecomanda.pantallas.optionsprompt.OptionsPrompt;
import icg.telecomanda.pantallas.regimenhotel.RegimenHotelActivity;
import icg.telecomanda.pantallas.sales.SalesActivity;
import icg.telecomanda.pantallas.sell.SellActivity;
import icg.telecomanda.pantallas.tables.layout.ITablesLayoutController;
import icg.telecomanda.pantallas.tables.tableswitch.ETableSwitchState;
import icg.telecomanda.pantallas.tables.tableswitch.TableSwitch;
import icg.telecomanda.pantallas.tableswitch.TableswitchActivity;
import icg.telecomanda.pantallas.ticketselection.TicketSelectionActivity;
import icg.telecomanda.pantallas.total.TotalActivity;
import icg.telecomanda.tefs.baxi.BaxiController;
import icg.telecomanda.tefs.baxi.TefBaxi;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every ITableSelectionControllerListener callback may arrive off the UI thread, so each one that
 * touches views wraps its work in runOnUiThread. The shared mode lives in tableSwitch and the
 * pending-work guards live in the boolean fields below.
 */
public class TablesActivity extends TelecomandaActivity implements OnCommandListener, OnSoftKeyClickedListener, OnTableSelectedListener, OnContentAvailableListener, ITableSelectionControllerListener {

    /**
     * Name of an intent extra for the seller; nothing in this class reads it.
     */
    public static final String SELLER_INTENT_PARAMETER = "Vendedor";
    /**
     * Request codes handed to child screens and matched again in onActivityResponse.
     */
    private static final int REQUEST_SALE = 1;
    private static final int REQUEST_SALASELECCION = 2;
    private static final int REQUEST_CODE_CONFIG = 3;
    private static final int REQUEST_TOTAL = 4;
    private static final int REQUEST_CLIENT_MINUTA = 5;
    private static final int REQUEST_REGIMENHOTEL = 6;
    private static final int REQUEST_TURNO = 7;
    private static final int REQUEST_TICKET = 8;
    private static final int REQUEST_SALES = 9;


    private static final int REQUEST_SIHOT = 11;
    private static final int REQUEST_SIHOT_INFO = 12;
    private static final int REQUEST_ACCOUNTPAYMENTS = 13;
    private static final int REQUEST_MENSAJES_COCINA = 14;
    private static final int REQUEST_ALIAS_MESA = 15;
    private static final int REQUEST_ART_ESPECIALES = 16;
    private static final int REQUEST_APP_EXT_PRINT = 17;


    /**
     * Delay in milliseconds between periodic table-state polls. Each poll is a one-shot post that
     * is only re-armed when the previous load reports it has finished.
     */
    private static final long REFRESH_INTERVAL = 8000;
    private MainMenuTables menu;
    private NumericKeyboardFloat keyboard;
    private PopupIntro tablePanel;
    private Room room;
    private LinearLayout hscroll;
    @Inject
    private ISelectedSellerModel selectedSeller;

    @Inject
    private ITablesLayoutController layoutController;

    /**
     * Room plan extent handed to the layout controller for the scroll container. It starts at 22
     * by 15 and is replaced in refreshSala by the room's largest cell coordinates once a room is
     * loaded.
     */
    private int CoordX;
    private int CoordY;

    /**
     * Inactivity timer. A cancelled java.util.Timer cannot accept new tasks, so
     * controlTimeoutInactivity always builds a fresh instance instead of rescheduling this one.
     */
    private Timer timeout;

    private NombreSalaPanel panelsala;

    @Inject
    private IRoomModel roomModel;

    @Inject
    private ITableSelectionController controller;

    @Inject
    private ITicketsModel modelTicket;

    @Inject
    private TableSwitch tableSwitch;

    /**
     * Kept so anonymous listeners and callbacks can pass this activity as the dialog and
     * navigation context.
     */
    private Activity contextActivity;

    /**
     * Set when a lock in NONE mode has launched the sale screen. It blocks a second launch if
     * another lock result arrives. It is cleared by onTableUnLocked, by the sale result and by
     * resetVentaIniciada.
     */
    private boolean bVentaIniciada;

    /**
     * Which menu operation is waiting for the asynchronous inventory check. Its value is read back
     * in onInventBeforeFirstSell.
     */
    private enum Operations {
        Subtotal, SubtotalN, Total
    }

    private Operations actualOperation;

    @Inject
    private TelecomandaConfig config;

    @Inject
    private TefBaxi tefBaxi;

    @Inject
    private Robot robot;

    /**
     * Payment code received in onEnlaceRegimenHotel and kept until the room-charge screen returns,
     * when it is passed to loadInfoHabSihot.
     */
    private int codFormaPagoEnlace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The transition override must follow super.onCreate so that the opening animation applies
        // to this activity.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.stay, R.anim.unlock);
        contextActivity = this;

        // The printer device, when one is configured, is bound to this activity so it can start
        // screens or dialogs from here.
        if (config.getPrinter().getDevice() != null) {
            config.getPrinter().getDevice().setContext(this);
        }
        // Clears any close listener left by a previous screen, so the first error dialog shown
        // here does not run stale code.
        ShowError.setOnShowErrorListener(null);
        panelsala = new NombreSalaPanel();
        addView(panelsala);

        this.menu = new MainMenuTables(this, null);
        addView(this.menu);

        keyboard = new NumericKeyboardFloat(this, null);
        addView(keyboard);


        // The room view is wrapped in a LinearLayout, which is what layout() and refreshSala size
        // with the CoordX and CoordY extents.
        hscroll = new LinearLayout(this, null);
        room = new Room(this, null);
        hscroll.addView(room);


        addView(hscroll);


        tablePanel = new PopupIntro(this, null);
        addView(tablePanel);

        tablePanel.setTitulo(Messages.messages.getString("Mesa"));
        // The quick-entry panel accepts at most 8 characters, enough for a table number or a
        // room.table pair such as 3.12 that onEdiciondAvailable parses.
        tablePanel.setMaxLenIntro(8);

        CoordX = 22;
        CoordY = 15;

        // Layout is applied before listeners are attached and before any room is loaded, so the
        // first sizing uses the default 22 by 15 extent.
        applyLayout();



        this.menu.setOnCommandListener(this);
        keyboard.setOnSoftKeyClickedListener(this);
        tablePanel.setOnContenAvailableListener(this);
        room.setTableSelectedListener(this);


        // The controller reports every asynchronous result through this listener. It must be
        // registered before loadSala below, or onSalaLoaded would have no receiver.
        controller.setOnControllerTableSellectionListener(this);
        // The panel is made visible and brought to front here, then hidden 200 ms later by the
        // timer below.
        tablePanel.setVisibility(View.VISIBLE);
        bringMessagePopupToFront();
        tablePanel.bringToFront();
        // cargamos la sala seleccionada o el primer id de la lista de salas cargadas al inicializar la aplicación
        if (roomModel.getSala() != null && roomModel.getSala().getRoomId() != -1) {
            // Room choice order: the room already held by the room model if its id is not -1, else
            // the configured default room if it exists in the list, else the first room in the
            // list.
            controller.loadSala(roomModel.getSala().getRoomId());
        } else { // si hay identificador de la sala por defecto (salida al estado inicial)
            if (config.getTerminalTypeSettings().getSalaDef() != -1) {
                // comprobamos si existe en la lista de salas, en caso que no exista, cargamos la primera sala de la lista
                if (controller.getExisteSala(config.getTerminalTypeSettings().getSalaDef())) {
                    controller.loadSala(config.getTerminalTypeSettings().getSalaDef());
                } else {
                    controller.loadSala(controller.getFirstIdSala());
                }
            } else {
                // no hay sala por defecto, cargamos la primera sala de la lista
                controller.loadSala(controller.getFirstIdSala());
            }
        }


        // Shows the current turn description in the header, which the periodic refresh and the
        // turn picker update again later.
        panelsala.setDescTurno(controller.getDescActualTurn());


        // One-shot timer task that hops to the UI thread and hides the entry panel once the first
        // layout has run.
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //ocultamos el panel intermedio
                        tablePanel.setVisibility(View.INVISIBLE);

                    }
                });
            }
        }, 200);

        // Controlar el timer de inactividad

        timeout = new Timer();
        // Starts the first inactivity countdown. The timeout created on the line above is replaced
        // inside the call.
        controlTimeoutInactivity();


        registerEvents();
        // Every touch on the main areas restarts the inactivity countdown. Returning false leaves
        // the event to the view's own handling.
        View.OnTouchListener ot = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.performClick();
                controlTimeoutInactivity();

                return false;
            }
        };
        hscroll.setOnTouchListener(ot);
        menu.setOnTouchListener(ot);
        room.setOnTouchListener(ot);
        panelsala.setOnTouchListener(ot);
        // When an error dialog shown through onMessage or an activity result closes, the listener
        // removes itself and restarts the inactivity countdown, which was cancelled while the
        // dialog was open.
        showErrorTimeout = new OnShowErrorListener() {
            @Override
            public void OnShowErrorClosed() {
                ShowError.setOnShowErrorListener(null);
                controlTimeoutInactivity();
            }
        };

    }


    private void registerEvents() {
        // A print-note retry request can arrive from a worker thread, so the progress dialog is
        // dismissed and the retry dialog shown on the UI thread.
        controller.addOnReintentarImpresionNota(new IOnValueEventListener<ImpresionNota>() {
            @Override
            public void onEvent(final ImpresionNota value) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Progress.dismiss();
                        reintentarImpresionNota(value);
                    }
                });


            }
        });
        // After each room paint the numeric keyboard is raised again, so the freshly drawn room
        // never covers it.
        room.addOnPaintEvent(new IOnValueEventListener<Void>() {
            @Override
            public void onEvent(Void value) {
                keyboard.bringToFront();

            }
        });
    }

    @Override
    protected void layout() {

        // generar el layout a partir de los controles
        layoutController.lay(this.menu);
        // Children are laid out through the injected layout controller. The room is sized through
        // its scroll container using the current CoordX and CoordY.
        layoutController.lay(panelsala);

        layoutController.lay(hscroll, room, CoordX, CoordY);

        layoutController.lay(tablePanel);
        layoutController.lay(keyboard);
    }


    @Override
    protected void onDestroy() {
        // Views and injected collaborators are dropped, and the inactivity timer is cancelled so
        // its task cannot call onCommand on a destroyed activity. switchAllControls checks for
        // null because callbacks may still arrive after this.
        this.menu = null;
        this.keyboard = null;
        this.tablePanel = null;
        this.room = null;
        this.hscroll = null;

        this.panelsala = null;
        this.controller = null;
        this.layoutController = null;
        this.timeout.cancel();
        this.timeout = null;

        super.onDestroy();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is recomputed for the new configuration instead of recreating the activity.
        applyLayout();
    }


    @Override
    public void onSoftKeyClicked(char cValor) {
        // Each soft key goes to the entry panel, the room layer is rebuilt so the panel's change
        // shows, and the inactivity countdown restarts.
        tablePanel.HandleSoftKey(cValor);
        room.buildLayer();
        controlTimeoutInactivity();
    }

    /**
     * True while a poll started by scheduledRefresh is in flight. It prevents overlapping polls
     * when the server takes longer than REFRESH_INTERVAL.
     */
    private boolean isLoadingEstadoMesas = false;


    /**
     * Posts one poll 8000 ms ahead on the UI thread. No poll runs while another screen is on top,
     * as reported by robot, so polling pauses until onResume or onLoadEstadoMesasFinished posts
     * again.
     */
    private void scheduledRefresh() {
        try {
            tablePanel.postDelayed(new UiRunnable() {
                public void uiRun() {

                    // si la actividad que se está mostrando es ésta
                    // y no se está cargando la info de estados de mesas (por si se demora el servidor más de 'REFRESH_INTERVAL')
                    if (robot.getActivity() == TablesActivity.this && !isLoadingEstadoMesas) {
                        // The flag is set before the asynchronous load so that a later post cannot
                        // start a second load. Only onLoadEstadoMesasFinished clears it, and only
                        // when its argument is true.
                        isLoadingEstadoMesas = true;

                        controller.loadEstadoMesasAsync(false, false);

                        panelsala.setDescTurno(controller.getDescActualTurn());
                        refreshSala();
                    }
                }
            }, REFRESH_INTERVAL);

        } catch (Exception ex) {

        }
    }

    //Activa/desactiva la posibilidad de ejecutar acciones (se usa para que no se pueda pulsar botones repetidamente
    //y que al servidor le lleguen peticiones duplicadas)
    private void switchAllControls(boolean bValue) {
        if (menu != null) {
            menu.setEnabled(bValue);
        }
        if (keyboard != null) {
            keyboard.setEnabled(bValue);
        }
        if (room != null) {
            room.setEnabled(bValue);
        }
    }



    @Override
    public void onCommand(Object sender, int command) {
        // Menu taps are ignored while controls are disabled and no mode is active. Calls with a
        // null sender come from the options prompt, the back key, timers or activity results, and
        // they always pass. While a mode is active, menu taps such as Cancel 998 or Room 333 pass
        // even with controls disabled.
        if (!menu.isEnabled() && sender != null && tableSwitch.getState() == ETableSwitchState.NONE) {
            return;
        }
        // Controls are disabled before dispatch. Each case either re-enables them directly or
        // leaves that to the asynchronous callback or child-screen result it starts.
        switchAllControls(false);
        if (sender == menu || sender == null) {
            switch (command) {
                case 1: // Refrescar estado de mesas
                    Progress.showMessage("Cargando");
                    // Both flags are true, so onEstadosMesasLoaded dismisses the progress dialog
                    // and reloads the room config while keeping the table flags.
                    controller.loadEstadoMesasAsync(true, true);
                    switchAllControls(true);
                    break;
                case 2: // Salir
                    // Leaving with RESULT_CANCELED. The timeout paths and the back key also end
                    // here through onCommand(null, 2).
                    setResult(RESULT_CANCELED);
                    finish();
                    overridePendingTransition(R.anim.lock, R.anim.stay);
                    break;
                case 3: // Selección de sala
                    SalaSeleccionActivity.navigateForResult(this, REQUEST_SALASELECCION);
                    break;
                case 401: // Setup config options
                    ConfigActivity1.navigate(this, REQUEST_CODE_CONFIG, config.getPasswords().getConfigurationPassword(), false);
                    break;
                case 4: // CAMBIO MESA
                    // The first press enters change-table mode and a second press while any mode
                    // is active ends it. The room button is offered only when the seller may
                    // change rooms, and button 333 is added only when the menu has no button 3 to
                    // reveal.
                    if (tableSwitch.getState() == ETableSwitchState.NONE) {
                        switchAllControls(true);
                        menu.hideButtons();
                        if (selectedSeller.getSelectedSeller().getConfig().isCanChangeSala()) {
                            menu.setButtonVisible(3, true);
                            if (!menu.existsButtonById(3)) {
                                menu.addButton(333, R.drawable.botsala, Messages.messages.getString("Room"));
                            }
                        }
                        menu.addButton(998, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
                        tableSwitch.startSwitch();
                        room.setRepaintNeeded(true);
                        panelsala.invalidate();
                    } else {
                        finishSwitch();
                    }
                    break;
                case 5: // DESDOBLAR
                    if (tableSwitch.getState() == ETableSwitchState.NONE) {
                        menu.hideButtons();

                        menu.setButtonVisible(3, true);
                        menu.addButton(998, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
                        tableSwitch.startSplit();
                        room.setRepaintNeeded(true);
                        panelsala.invalidate();
                    } else {
                        finishSwitch();
                    }
                    break;
                case 6: // TOTAL
                    // With inventory-before-first-sell enabled, the mode is not entered here. The
                    // operation is remembered and entered in onInventBeforeFirstSell once the
                    // controller answers.
                    if (config.getTerminalTypeSettings().isInventBeforeFirstSell()) {
                        actualOperation = TablesActivity.Operations.Total;
                        controller.checkInventarioBeforeFirstSellAsync();
                    } else {
                        if (tableSwitch.getState() == ETableSwitchState.NONE) {
                            menu.hideButtons();

                            menu.setButtonVisible(3, true);
                            menu.addButton(998, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
                            tableSwitch.startTotal();
                            room.setRepaintNeeded(true);
                            panelsala.invalidate();
                        } else {
                            finishSwitch();
                        }
                    }
                    break;
                case 10: //SUBTOTAL
                    if (config.getTerminalTypeSettings().isInventBeforeFirstSell()) {
                        actualOperation = TablesActivity.Operations.Subtotal;
                        controller.checkInventarioBeforeFirstSellAsync();
                    } else {
                        // Unlike Total, Subtotal does not check for an active mode, so it calls
                        // tableSwitch.startSubTotal even if another mode is already running.
                        menu.hideButtons();

                        menu.setButtonVisible(3, true);

                        menu.addButton(998, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
                        tableSwitch.startSubTotal();
                        room.setRepaintNeeded(true);
                        panelsala.invalidate();
                    }


                    break;
                case 11: //MARCHAR ORDEN
                    // Sending an order requires a kitchen print id above zero. Otherwise an error
                    // is shown, controls are re-enabled and no mode is entered.
                    if (config.getIdImpresionCocina() <= 0) {
                        ShowError.ShowMsgError(contextActivity, Messages.messages.getString("NoMarcharOrden"));
                        switchAllControls(true);
                        return;
                    }

                    menu.hideButtons();

                    menu.setButtonVisible(3, true);
                    menu.addButton(998, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
                    tableSwitch.startMarcharOrden();
                    room.setRepaintNeeded(true);
                    panelsala.invalidate();
                    break;

                case 12: //SERVIR, LA MESA SE IMPRIME
                    menu.hideButtons();
                    menu.setButtonVisible(3, true);
                    menu.addButton(998, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
                    tableSwitch.startServerPrinting();
                    room.setRepaintNeeded(true);
                    panelsala.invalidate();
                    break;
                case 13: //SERVIR LA MESA NO SE IMPRIME
                    menu.hideButtons();
                    menu.setButtonVisible(3, true);
                    menu.addButton(998, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
                    tableSwitch.startServerNoPrinting();
                    room.setRepaintNeeded(true);
                    panelsala.invalidate();
                    break;
                case 14: //NOTA
                    menu.hideButtons();
                    menu.setButtonVisible(3, true);
                    menu.addButton(998, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
                    tableSwitch.startNote();
                    room.setRepaintNeeded(true);
                    panelsala.invalidate();
                    break;
                case 15: //REGIMEN DE HOTEL
                    Progress.showMessage("Cargando");
                    // The flag passed to checkRegimenHotel is the only difference from command 21.
                    // The controller answers through onRegimenHotel or onEnlaceRegimenHotel.
                    controller.checkRegimenHotel(false);
                    break;

                case 16:
                    ArrayList<Turn> listaTurnos = (ArrayList<Turn>) controller.getListaTurnos();

                    if (listaTurnos != null) {
                        //ponemos que saque turno y se le indica en el menu que se esta ejecutando -> [OPERACION]
                        Turn item = new Turn();
                        // A sentinel turn with id -999 is appended as the last option. When it
                        // comes back in REQUEST_TURNO, the fixed turn is cleared instead of set.
                        item.setTurnId(-999);
                        item.setDescription("[" + Messages.messages.getString("SacarTurno") + "]");
                        listaTurnos.add(item);

                        GenericSelectionActivity.navigateForResult(this, REQUEST_TURNO, listaTurnos);
                    }

                    break;
                case 17: //SUBTOTAL N
                    if (config.getTerminalTypeSettings().isInventBeforeFirstSell()) {
                        actualOperation = TablesActivity.Operations.SubtotalN;
                        controller.checkInventarioBeforeFirstSellAsync();
                    } else {
                        menu.hideButtons();

                        menu.setButtonVisible(3, true);

                        menu.addButton(998, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
                        tableSwitch.startSubTotalN();
                        room.setRepaintNeeded(true);
                        panelsala.invalidate();
                    }
                    break;
                case 18: //Consultar ventas

                    Progress.dismiss();
                    String com = "";
                    // The sales query key is T followed by the till number padded to three digits,
                    // for example till 7 gives T007 and till 42 gives T042. A negative till leaves
                    // the key empty.
                    if (config.getTerminalTypeSettings().getCaja() >= 0) {
                        com = "T" + StringUtils.repeat("0", 3 - String.valueOf(config.getTerminalTypeSettings().getCaja()).length()) + String.valueOf(config.getTerminalTypeSettings().getCaja());

                    }
                    SalesActivity.navigate(this, REQUEST_SALES, com);
                    switchAllControls(true);
                    break;

                case 19: //JUNTAR MESA
                    // Join mode. The first table picked must be free and the second must be a
                    // different table, as checked in onValidTableSelected.
                    if (tableSwitch.getState() == ETableSwitchState.NONE) {
                        menu.hideButtons();

                        if (selectedSeller.getSelectedSeller().getConfig().isCanChangeSala()) {
                            menu.setButtonVisible(3, true);
                            if (!menu.existsButtonById(3))
                                menu.addButton(333, R.drawable.botsala, Messages.messages.getString("Room"));
                        }

                        menu.addButton(998, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
                        tableSwitch.startJoinTables();
                        panelsala.invalidate();
                    } else {
                        finishSwitch();
                    }
                    break;
                case 20: //DESDOBLARMESA
                    if (tableSwitch.getState() == ETableSwitchState.NONE) {
                        menu.hideButtons();
                        if (selectedSeller.getSelectedSeller().getConfig().isCanChangeSala()) {
                            menu.setButtonVisible(3, true);
                            if (!menu.existsButtonById(3))
                                menu.addButton(333, R.drawable.botsala, Messages.messages.getString("Room"));
                        }

                        menu.addButton(998, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
                        tableSwitch.startSplitTables();
                        panelsala.invalidate();
                    } else {
                        finishSwitch();
                    }
                    break;
                case 21: //Regimen Hotel Remoto
                    Progress.showMessage("Cargando");
                    controller.checkRegimenHotel(true);

                    break;
                case 22: //MENSAJES COCINA

                    Progress.showMessage("Cargando");
                    // The kitchen-messages screen is started with the progress dialog showing.
                    // Controls are re-enabled when its REQUEST_MENSAJES_COCINA result returns.
                    MensajesCocinaActivity.navigate(contextActivity, REQUEST_MENSAJES_COCINA, 0, 0);
                    break;
                case 23: //Lectura Alias mesa

                    // The alias is typed in a dialog activity whose REQUEST_ALIAS_MESA result
                    // starts the lookup. Controls are re-enabled right away.
                    DlgIntroAliasMesa.navigate(this, REQUEST_ALIAS_MESA);
                    switchAllControls(true);
                    break;
                case 24: //Abrir cajón
                    Progress.showMessage("Cargando");
                    controller.abrirCajon();
                    break;

                case 25: //ArtEspeciales
                    ArtEspecialesActivity.navigate(contextActivity, REQUEST_ART_ESPECIALES);
                    break;
                case 26: //Reimprimir Ventas

                    // The progress text depends on whether the printer is remote.
                    if (!config.getPrinter().isIsRemota()) {
                        Progress.showText(Messages.messages.getString("Imprimiendo") + "...");
                    } else {
                        Progress.showText(Messages.messages.getString("Enviando") + "...");
                    }
                    if (config.getPrinter().getDevice() != null) {
                        // The printer device is given REQUEST_APP_EXT_PRINT, the code whose result
                        // is handled in onActivityResponse to offer a note reprint. The controller
                        // then signals the end through onFinishReimprimir.
                        config.getPrinter().getDevice().setContext(getBaseContext());
                        config.getPrinter().getDevice().setRequestCode(REQUEST_APP_EXT_PRINT);
                    }
                    controller.reimprimir();
                    break;
                case 333: // Van primero a la sala
                    SalaSeleccionActivity.navigateForResult(this, REQUEST_SALASELECCION);
                    break;
                case 999: // Mas opciones
                    // moreOptions keeps onPause from cancelling the inactivity timer, so a timeout
                    // can still close the prompt. The chosen index is mapped back to a menu
                    // command id and dispatched with a null sender, which bypasses the
                    // disabled-menu guard.
                    moreOptions = true;
                    OptionsPrompt.ask("", new OptionsPrompt.IOptionsPromptResult() {
                        @Override
                        public void onResult(int result) {
                            moreOptions = false;
                            onCommand(null, menu.getIdOptionByIndex(result));
                        }

                        @Override
                        public void onCanceled() {
                            moreOptions = false;
                            switchAllControls(true);
                            // fromTimeout is set by the inactivity task when it closes the prompt
                            // with a back key. The cancellation is then turned into an exit
                            // instead of a plain dismissal.
                            if (fromTimeout) {
                                fromTimeout = false;
                                onCommand(null, 2);
                                return;
                            }
                        }
                    }, menu.getMasOpciones());
                    break;

                case 998: // Cancelar
                    // Cancelling a mode also asks the controller to unlock any table it locked
                    // during the mode, for example the first table of a change.
                    controller.unlockTablesAsync(true);
                    finishSwitch();
                    switchAllControls(true);
                    break;
            }
        }
    }

    /**
     * Checks a tapped or typed table against the current mode before asking the controller to lock
     * it. Each successful path ends in onTableLocked, which finishes the work for the mode.
     * Rejections only toast.
     */
    private void onValidTableSelected(final int tableSelected) {
        if (tableSwitch.getState() == ETableSwitchState.NONE) {
            // In NONE mode a disabled room means a table is already being opened, so a second tap
            // is dropped before another lock request goes out.
            if (!room.isEnabled()) {
                return;
            }
            switchAllControls(false);
            enterRoom(tableSelected);
        } else if (tableSwitch.getState() == ETableSwitchState.FIRST) {
            // The source table of a change must be occupied. A table with a subtotal is refused
            // unless the seller's config allows changing such tables.
            if (!controller.isTableTaken(tableSelected)) {
                robot.toast(Messages.messages.getString("FreeTable"));
            } else {
                if (controller.tableHasSubtotal(tableSelected) && !selectedSeller.getSelectedSeller().getConfig().isCanChangeTableWithSubtotal()) {
                    robot.toast(Messages.messages.getString("NoModificarConSubtotal"));
                    return;
                }
                Progress.showMessage("BlockingTable");
                controller.lockTableAsync(tableSelected);
            }
        } else if (tableSwitch.getState() == ETableSwitchState.SECCOND) {
            // The target is compared as a room and table pair, so the same table number in another
            // room counts as a different target.
            TableId tid = new TableId(getRoomConfig().getRoomId(), tableSelected);

            if (tableSwitch.getFirstTableId().equals(tid)) {
                robot.toast(Messages.messages.getString("SelectTargetTable"));
            } else {

                //COMPROBAMOS SI TIENE O NO SUBTOTAL
                if (controller.tableHasSubtotal(tableSelected) && !selectedSeller.getSelectedSeller().getConfig().isCanChangeTableWithSubtotal()) {
                    robot.toast(Messages.messages.getString("NoModificarConSubtotal"));
                    return;
                }
                Progress.showMessage("BlockingTable");
                controller.lockTableAsync(tableSelected);
            }
        } else if (tableSwitch.getState() == ETableSwitchState.FIRST_JOIN) {
            // For a join the first table must be free. It is the one the second table is joined
            // to, as passed to controller.joinTables in onTableLocked.
            if (controller.isTableTaken(tableSelected)) {
                robot.toast(Messages.messages.getString("FirstTableMustBeFree"));
            } else {
                Progress.showMessage("BlockingTable");
                controller.lockTableAsync(tableSelected);
            }
        } else if (tableSwitch.getState() == ETableSwitchState.SECCOND_JOIN) {
            TableId tid = new TableId(getRoomConfig().getRoomId(), tableSelected);
            if (tableSwitch.getFirstTableId().equals(tid)) {
                robot.toast(Messages.messages.getString("SelectTargetTable"));
            } else {

                Progress.showMessage("BlockingTable");
                controller.lockTableAsync(tableSelected);
            }
        } else if (tableSwitch.getState() == ETableSwitchState.SPLIT || tableSwitch.getState() == ETableSwitchState.TOTAL ||
                tableSwitch.getState() == ETableSwitchState.SUBTOTAL || tableSwitch.getState() == ETableSwitchState.SUBTOTALN || tableSwitch.getState() == ETableSwitchState.MARCHARORDEN
                || tableSwitch.getState() == ETableSwitchState.SERVERNOPRINTING || tableSwitch.getState() == ETableSwitchState.SERVERPRINTING || tableSwitch.getState() == ETableSwitchState.NOTE) {

            // These modes all work on an existing ticket, so the table must be taken. Only SPLIT
            // also honours the terminal's block-with-subtotal setting.
            switchAllControls(false);
            if (!controller.isTableTaken(tableSelected)) {
                robot.toast(Messages.messages.getString("FreeTable"));
            } else {
                if (tableSwitch.getState() == ETableSwitchState.SPLIT &&
                        controller.tableHasSubtotal(tableSelected) && config.getTerminalTypeSettings().isBlockedWithSubtotal()) {
                    robot.toast(Messages.messages.getString("NoModificarConSubtotal"));
                    return;
                }
                Progress.showMessage("BlockingTable");
                controller.lockTableAsync(tableSelected);
            }
        } else if (tableSwitch.getState() == ETableSwitchState.SPLIT_TABLES) {
            // Splitting joined tables locks the picked table without any occupancy or subtotal
            // check.
            Progress.showMessage("BlockingTable");
            controller.lockTableAsync(tableSelected);
        }
    }

    @Override
    public void onTableSelected(final int idTable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (roomModel.getTableState(getRoomConfig().getRoomId(), idTable) != "") {
                    AlertDialog.Builder builder = new AlertDialog.Builder(contextActivity, AlertDialog.THEME_HOLO_DARK);
                    builder.setTitle(Messages.messages.getString("Confirmacion"));
                    builder.setMessage(Messages.messages.getString("MesaTieneEstado"));
                    builder.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onValidTableSelected(idTable);
                        }
                    });

                    builder.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            controller.deleteTableState(getRoomConfig().getRoomId(), idTable);
                        }
                    });
                    builder.show();
                } else {
                    onValidTableSelected(idTable);
                }
            }
        });
    }

    @Override
    public void onMessage(final String msg, final TMessage tipo) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Progress.dismiss();
                    if (msg != null) {
                        ShowError.setOnShowErrorListener(null);
                    }
                    ShowError.setOnShowErrorListener(showErrorTimeout);
                    timeout.cancel();
                    if (tipo == TMessage.TINFORMATION)
                        ShowError.ShowMsgWarning(contextActivity, Messages.messages.getString("Atencion"), msg);
                    else
                        ShowError.ShowMsgError(contextActivity, msg);
                    switchAllControls(true);
                } catch (Exception ex) {
                    Progress.dismiss();
                }
            }
        });

    }



    @Override
    public void onTableValidated(final int iNumTable) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (roomModel.getTableState(getRoomConfig().getRoomId(), iNumTable) != "") {
                    AlertDialog.Builder builder = new AlertDialog.Builder(contextActivity, AlertDialog.THEME_HOLO_DARK);
                    builder.setTitle(Messages.messages.getString("Confirmacion"));
                    builder.setMessage(Messages.messages.getString("MesaTieneEstado"));
                    builder.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onValidTableSelected(iNumTable);
                        }
                    });

                    builder.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            controller.deleteTableState(getRoomConfig().getRoomId(), iNumTable);
                        }
                    });
                    builder.show();
                } else {
                    onValidTableSelected(iNumTable);
                }
            }
        });
    }

    @Override
    public void onSalaLoaded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String sDescripcion = getRoomConfig().getDescription();
                Seller seller = selectedSeller.getSelectedSeller();
                String sNombreSala = seller != null
                        ? sDescripcion + " - " + Messages.messages.getString("Seller") + " : " + seller.getNombre()
                        : sDescripcion;
                panelsala.setNombreSala(sNombreSala);
                // The room must be set before refreshSala, because refreshSala reads the largest
                // cell coordinates from the room to size the scroll container.
                room.setRoom(getRoomConfig());
                refreshSala();
                room.refrescarMesas();
                room.buildLayer();
                Progress.dismiss();
                room.setRepaintNeeded(true);
                room.invalidate();
                switchAllControls(true);
            }
        });
    }

    @Override
    public void onEstadosMesasLoaded(final boolean hideProgress, final boolean refreshFromBD) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (hideProgress) {
                        Progress.dismiss();
                    }
                    if (refreshFromBD) {
                        // se conserva el estado de las mesas al recargar la sala
                        Map<String, RoomCell> cellsByTable = GetRoomCellByTable();
                        // The reload replaces the room's cells, so the per-table flags are
                        // captured first and copied onto the new cells afterwards; without this
                        // every table would briefly look free.
                        controller.getSala().loadSala(controller.getSala().getSala().getRoomId());
                        ChangeStateRoomCellByTable(cellsByTable);
                        room.setRoom(getRoomConfig());
                        room.refrescarMesas();
                        room.buildLayer();
                        room.setRepaintNeeded(true);
                        room.invalidate();
                    } else {
                        room.setRepaintNeeded(true);
                        room.invalidate();
                    }
                } catch (Exception ex) {
                    if (hideProgress) {
                        Progress.dismiss();
                    }
                }
            }

            // primera celda de cada mesa, por número de mesa
            private Map<String, RoomCell> GetRoomCellByTable() {
                // Keyed by table number as text, keeping the first table cell seen. For example
                // two cells of table 12 give one entry, holding the first cell's flags.
                Map<String, RoomCell> cellsByTable = new HashMap<>();
                for (RoomCell cell : controller.getSala().getSala().getRoomCells()) {
                    String sTable = Integer.toString(cell.getTableNumber());
                    if (cell.isMesa() && !cellsByTable.containsKey(sTable)) {
                        cellsByTable.put(sTable, cell);
                    }
                }
                return cellsByTable;
            }

            // Every table cell whose number was captured gets the captured flags, so all cells of
            // table 12 become taken when its first cell was taken. Tables not present before the
            // reload keep the values from the reload.
            private void ChangeStateRoomCellByTable(Map<String, RoomCell> cellsByTable) {
                for (RoomCell cell : controller.getSala().getSala().getRoomCells()) {
                    String sTable = Integer.toString(cell.getTableNumber());
                    if (cell.isMesa() && cellsByTable.containsKey(sTable)) {
                        RoomCell previous = cellsByTable.get(sTable);
                        cell.setTaken(previous.isTaken());
                        cell.setConSubtotal(previous.getConSubtotal());
                        cell.setOrdenActual(previous.getOrdenActual());
                        cell.setConNota(previous.getConNota());
                        cell.setConSubtotalModif(previous.getConSubtotalModif());
                        cell.setConOrdenesRetenidas(previous.getConOrdenesRetenidas());
                    }
                }
            }
        });
    }

    @Override
    public void onTableLocked(final int iIdTable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tableSwitch.getState() == ETableSwitchState.NONE) {
                    // Only the first lock result in NONE mode opens the sale screen. The flag is
                    // cleared again when the sale returns or the table is unlocked.
                    if (bVentaIniciada) {
                        return;
                    }
                    bVentaIniciada = true;
                    SellActivity.request(REQUEST_SALE, getRoomConfig().getRoomId(), iIdTable,
                            getRoomConfig().getDescription(), getRoomConfig().getDefaultGuests(iIdTable), false,
                            selectedSeller.getSelectedSeller().getNombre());
                } else if (tableSwitch.getState() == ETableSwitchState.FIRST) {
                    // The first table of a change is recorded and the mode stays active, waiting
                    // for a target pick that onValidTableSelected handles under SECCOND.
                    tableSwitch.setFirstTableId(new TableId(getRoomConfig().getRoomId(), iIdTable));
                    room.setRepaintNeeded(true);
                    panelsala.invalidate();
                    Progress.dismiss();
                } else if (tableSwitch.getState() == ETableSwitchState.SECCOND) {
                    tableSwitch.setSecondTableId(new TableId(getRoomConfig().getRoomId(), iIdTable));
                    // The switch request reads both table ids after finishSwitch has reset the
                    // mode and restored the menu.
                    finishSwitch();
                    panelsala.invalidate();
                    TableswitchActivity.request(tableSwitch.getFirstTableId(), tableSwitch.getSecondTableId(), false);
                } else if (tableSwitch.getState() == ETableSwitchState.SPLIT) {
                    // A split uses the same table as source and target of the switch screen.
                    tableSwitch.setFirstTableId(new TableId(getRoomConfig().getRoomId(), iIdTable));
                    tableSwitch.setSecondTableId(new TableId(getRoomConfig().getRoomId(), iIdTable));
                    finishSwitch();
                    panelsala.invalidate();
                    TableswitchActivity.request(tableSwitch.getFirstTableId(), tableSwitch.getSecondTableId(), false);
                } else if (tableSwitch.getState() == ETableSwitchState.TOTAL) {
                    TableId tid = new TableId(getRoomConfig().getRoomId(), iIdTable);
                    TicketsCollection tickets = new TicketsCollection(tid);
                    try {
                        tableSwitch.setFirstTableId(tid);
                        modelTicket.loadTableTickets(tableSwitch.getFirstTableId(), tickets);
                        // se descartan las minutas de una sola línea con habitación asociada
                        int i = 0;
                        // Single-line tickets with an associated room are dropped. The index only
                        // advances when nothing was removed, so the element shifted into the slot
                        // is checked too. For example, line counts 1 with room, 3, 1 with room
                        // reduce to the ticket with 3 lines, which opens the total screen
                        // directly.
                        while (i < tickets.size()) {
                            if (tickets.get(i).getLineas().size() == 1 && tickets.get(i).hasAssociatedRoom()) {
                                tickets.remove(i);
                                continue;
                            }
                            i++;
                        }
                        if (tickets.size() == 1) {
                            TotalActivity.navigate(contextActivity, tickets.get(0), REQUEST_TOTAL);
                        } else if (tickets.size() > 1) {
                            onAskClientIdMinuta(tickets, ECommandOperation.TOTAL, -1, null);
                        } else if (tickets.size() == 0) {
                            switchAllControls(true);
                            Progress.dismiss();
                        }
                        room.setRepaintNeeded(true);
                        panelsala.invalidate();
                    } catch (Exception ex) {
                        onMessage(ex.getMessage(), TMessage.TERROR);
                        ex.printStackTrace();
                        switchAllControls(true);
                    }
                    finishSwitch();
                } else if (tableSwitch.getState() == ETableSwitchState.SUBTOTAL) {
                    try {
                        Progress.showMessage("Calculando");
                        controller.subTotal(getRoomConfig().getRoomId(), iIdTable, null, false);
                        room.setRepaintNeeded(true);
                        panelsala.invalidate();
                    } catch (Exception ex) {
                        onMessage(ex.getMessage(), TMessage.TERROR);
                        ex.printStackTrace();
                        switchAllControls(true);
                    }
                    finishSwitch();
                } else if (tableSwitch.getState() == ETableSwitchState.SUBTOTALN) {
                    try {
                        Progress.showMessage("Calculando");
                        controller.subTotal(getRoomConfig().getRoomId(), iIdTable, null, true);
                        room.setRepaintNeeded(true);
                        panelsala.invalidate();
                    } catch (Exception ex) {
                        onMessage(ex.getMessage(), TMessage.TERROR);
                        ex.printStackTrace();
                        switchAllControls(true);
                    }
                    finishSwitch();
                } else if (tableSwitch.getState() == ETableSwitchState.MARCHARORDEN) {
                    // A single ticket is sent directly. Otherwise the ticket picker is shown and
                    // doContinueOperation resumes with the chosen one. The mode is not finished
                    // here but in the order prompt inside marcharOrden.
                    TicketsCollection tickets = controller.getTickets(getRoomConfig().getRoomId(), iIdTable);
                    if (tickets.size() == 1) {
                        doMarcharOrden(tickets.get(0));
                    } else {
                        onAskClientIdMinuta(tickets, ECommandOperation.MARCHARORDEN, 0, null);
                    }
                } else if (tableSwitch.getState() == ETableSwitchState.NOTE) {
                    Progress.showMessage("Calculando");
                    controller.note(getRoomConfig().getRoomId(), iIdTable);
                    room.setRepaintNeeded(true);
                    finishSwitch();
                } else if (tableSwitch.getState() == ETableSwitchState.SERVERPRINTING) {
                    Progress.showMessage("Calculando");
                    controller.servePrinting(getRoomConfig().getRoomId(), iIdTable);
                    finishSwitch();
                } else if (tableSwitch.getState() == ETableSwitchState.SERVERNOPRINTING) {
                    Progress.showMessage("Calculando");
                    controller.serveNoPrinting(getRoomConfig().getRoomId(), iIdTable);
                    finishSwitch();
                } else if (tableSwitch.getState() == ETableSwitchState.FIRST_JOIN) {
                    // The first joined table is recorded and the room button is hidden. joinTables
                    // only passes the first table's room id, so the second table has to come from
                    // the same room.
                    tableSwitch.setFirstTableIdJoin(new TableId(getRoomConfig().getRoomId(), iIdTable));
                    menu.setButtonVisible(3, false);
                    room.setRepaintNeeded(true);
                    panelsala.invalidate();
                    Progress.dismiss();
                } else if (tableSwitch.getState() == ETableSwitchState.SECCOND_JOIN) {
                    tableSwitch.setSecondTableId(new TableId(getRoomConfig().getRoomId(), iIdTable));
                    finishSwitch();
                    panelsala.invalidate();
                    Progress.showMessage("Calculando");
                    controller.joinTables(tableSwitch.getFirstTableId().getRoomId(),
                            tableSwitch.getFirstTableId().getTableNumber(),
                            tableSwitch.getSecondTableId().getTableNumber());
                } else if (tableSwitch.getState() == ETableSwitchState.SPLIT_TABLES) {
                    Progress.showMessage("Calculando");
                    controller.splitTables(getRoomConfig().getRoomId(), iIdTable);
                }
            }
        });
    }

    @Override
    public void onTableUnLocked() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    bVentaIniciada = false;
                    room.setRepaintNeeded(true);
                    room.invalidate();
                    switchAllControls(true);
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Undoes what entering a mode added: the Cancel 998 and Room 333 buttons go, the regular
     * buttons come back and the switch returns to its idle state.
     */
    private void finishSwitch() {
        menu.removeButtonById(998);
        menu.removeButtonById(333);
        menu.showButtons();
        tableSwitch.finishSwitch();
        room.setRepaintNeeded(true);
        panelsala.invalidate();
    }

    /**
     * Opening a table is just a lock request. onTableLocked in NONE mode then starts the sale
     * screen.
     */
    private void enterRoom(int iNumTable) {

        Progress.showMessage("Cargando");
        controller.lockTableAsync(iNumTable);

    }

    @Override
    protected void onResume() {
        // Coming back to this screen restarts polling and the inactivity countdown, since both may
        // have stopped while another screen was on top.
        super.onResume();
        scheduledRefresh();
        controlTimeoutInactivity();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown keeps running once the more-options prompt has been opened, so its task
        // can close the prompt through OptionsPrompt.context.
        if (this.timeout != null && !moreOptions) {
            this.timeout.cancel();
        }

    }

    @Override
    protected void onActivityResponse(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // For this request code the tables are unlocked and their states reloaded from the
            // server before controls come back.
            case TableswitchActivity.REQUEST_TABLESWITCH:
                controller.unlockTablesAsync(true);
                controller.loadEstadoMesasAsync(true, true); //Para que se actualice el estado de la(s) mesa(s)
                switchAllControls(true);
                break;
            // A non-empty MSGPLUGIN extra from the total screen is
            // shown before tables are unlocked and reloaded.
            case REQUEST_TOTAL:
                if (data != null) {
                    if (data.hasExtra("MSGPLUGIN")) {
                        String sMessage = data.getStringExtra("MSGPLUGIN");
                        if (!sMessage.equalsIgnoreCase("")) {
                            showPopupMessage(sMessage);
                        }
                    }
                }
                controller.unlockTablesAsync(true);
                controller.loadEstadoMesasAsync(true, true); //Para que se actualice el estado de la(s) mesa(s)
                switchAllControls(true);
                break;
            // The tables stay locked and the room config is not
            // reloaded only when the sale ends with RESULT_OK. A TIMEOUT extra set to true makes
            // this screen exit too.
            case REQUEST_SALE:

                controller.unlockTablesAsync(resultCode != RESULT_OK); //Salvo si la venta concluye se desbloquea la(s) mesa(s)
                controller.loadEstadoMesasAsync(true, resultCode != RESULT_OK); //Para que se actualice el estado de la(s) mesa(s)

                bVentaIniciada = false;
                switchAllControls(true);
                if (data != null) {
                    if (data.hasExtra("TIMEOUT")) {
                        if (data.getBooleanExtra("TIMEOUT", false)) {
                            onCommand(null, 2);
                        }
                    }
                }
                break;
            // REQUEST_REGIMENHOTEL only re-enables controls.
            case REQUEST_REGIMENHOTEL:
                switchAllControls(true);
                break;
            case REQUEST_TICKET:
                // Result code 0 means a ticket was chosen. Its TICKETID resumes the operation
                // saved by onAskClientIdMinuta; any other code abandons it and unlocks the tables.
                if (resultCode == 0) {
                    doContinueOperation((TicketId) data.getExtras().getSerializable("TICKETID"));
                } else {
                    Progress.dismiss();
                    controller.unlockTablesAsync(true);
                    switchAllControls(true);
                }
                break;
            case REQUEST_SALASELECCION:
                // The room picker returns the chosen room id as the result code and a negative
                // code when nothing was chosen. loadSala ends in onSalaLoaded, which re-enables
                // controls.
                if (resultCode >= 0) {
                    controller.loadSala(resultCode);
                } else {
                    switchAllControls(true);
                }
                break;
            case REQUEST_TURNO:
                if (resultCode == 0) {
                    Turn turno = (Turn) data.getExtras().getSerializable("ITEM");

                    // The -999 sentinel added in command 16 clears the fixed turn; any other turn
                    // is fixed.
                    if (turno.getTurnId() == -999) {
                        config.getTerminalTypeSettings().setTurnoFijado(null);
                    } else {
                        config.getTerminalTypeSettings().setTurnoFijado(turno);
                    }

                    panelsala.setDescTurno(controller.getDescActualTurn());
                }
                switchAllControls(true);
                break;
            case REQUEST_ACCOUNTPAYMENTS:
                // Code 0 recalculates the subtotal with the chosen account payments as XML, code
                // -2 recalculates it with an empty payments string, and any other code only
                // re-enables controls.
                if (resultCode == 0) {
                    AccountPaymentsWrapper accountPaymentsWrapper = (AccountPaymentsWrapper) data.getExtras().get("ACCOUNTPAYMENTS");
                    AccountSubtotal accountSubtotal = (AccountSubtotal) data.getExtras().get("ACCOUNTSUBTOTAL");
                    controller.subTotal(accountSubtotal.getTicket(), accountSubtotal.getPrintDesign(), accountSubtotal.isbEsN(), accountPaymentsWrapper.toXML());
                } else if (resultCode == -2) {
                    AccountSubtotal accountSubtotal = (AccountSubtotal) data.getExtras().get("ACCOUNTSUBTOTAL");
                    controller.subTotal(accountSubtotal.getTicket(), accountSubtotal.getPrintDesign(), accountSubtotal.isbEsN(), "");
                }
                switchAllControls(true);
                break;
            case REQUEST_MENSAJES_COCINA:
                switchAllControls(true);
                break;
            case REQUEST_APP_EXT_PRINT:
                // Here code 0 is the failure path of the external print. The message defaults to
                // ErrorDesconocido and is replaced by the ErrorMessage extra when present. When
                // the controller allows a note retry, the last printed note is offered again
                // through reintentarImpresionNota.
                if (resultCode == 0) {
                    String sMensaje = Messages.messages.getString("ErrorDesconocido");
                    if (data != null && data.hasExtra("ErrorMessage")) {

                        sMensaje = data.getExtras().getString("ErrorMessage");

                    }
                    if (controller.reintentarNota()) {
                        ImpresionNota impN = new ImpresionNota();
                        impN.setNota(controller.getUltimaImpresion());
                        impN.setErrorPrint(sMensaje);
                        reintentarImpresionNota(impN);

                    } else {
                        ShowError.ShowMsgError(contextActivity, sMensaje);
                        switchAllControls(true);
                    }
                } else {
                    Progress.dismiss();
                    switchAllControls(true);
                }
                break;
            case REQUEST_SIHOT:
                //Si es una consulta de habitación se realiza la consulta de sus datos y se muestran
                if (resultCode == 0) {
                    Progress.showText(Messages.messages.getString("Enviando") + "...");

                    String sNumHab = data.getStringExtra("NUMHAB");
                    controller.loadInfoHabSihot(codFormaPagoEnlace, sNumHab);
                } else {
                    switchAllControls(true);
                }
                break;
            case REQUEST_SIHOT_INFO:
                switchAllControls(true);
                break;
            case REQUEST_ALIAS_MESA:
                // A non-blank alias is looked up and the answer arrives in onIdTableAlias. On any
                // other result only the inactivity timer is cancelled.
                if (resultCode == 0) {
                    String sValor = data.getStringExtra("VALUE");
                    if (!sValor.trim().equalsIgnoreCase("")) {
                        Progress.showMessage("Cargando");
                        switchAllControls(true);
                        controller.getIdTableAlias(sValor);
                    }
                } else {
                    timeout.cancel();
                }
                break;
            case REQUEST_ART_ESPECIALES:
                switchAllControls(true);
                break;
            default:
                break;
        }

        // After any switch case, a result with code 0, or code -1 for the first request code, may
        // report that a ticket was sent to the cash device. The warning cancels the countdown, and
        // showErrorTimeout restarts it when the dialog closes.
        if (resultCode == 0 || (requestCode == TableswitchActivity.REQUEST_TABLESWITCH && resultCode == -1)) {
            if (data != null) {
                if (data.getBooleanExtra("ENVIADOACASHDRO", false)) {
                    ShowError.setOnShowErrorListener(showErrorTimeout);
                    timeout.cancel();
                    ShowError.ShowMsgWarning(contextActivity, Messages.messages.getString("Atencion"), Messages.messages.getString("MinutaEnviadaACashDro"));
                }
            }
        }
    }

    /**
     * Room config currently held by the controller. Every table id built in this class takes its
     * room id from here.
     */
    private RoomConfig getRoomConfig() {
        return controller.getSala().getSala();
    }


    /**
     * Opens this screen for result from whichever activity the injector currently provides. The
     * progress dialog shown here is dismissed by onSalaLoaded.
     */
    public static void navigate(int request) {
        Progress.showMessage("Cargando");
        Activity activity_context = InjectorAccess.getInjector().getInstance(Activity.class);
        activity_context.startActivityForResult(new Intent(activity_context, TablesActivity.class), request);
    }

    @Override
    public void onEdiciondAvailable(String strValue) {
        if (!strValue.equalsIgnoreCase("")) {
            if (!strValue.contains(".")) {// introducción de numero de mesa en sala por defecto
                controller.verifyTable(Integer.valueOf(strValue));
                tablePanel.clear();
            } else {
                try {

                    int salaNum = Integer.valueOf(strValue.substring(0, strValue.indexOf(".")));//sala
                    int tableNum = Integer.valueOf(strValue.substring(strValue.indexOf(".") + 1, strValue.length()));//mesa
                    controller.verifyRoomTable(salaNum, tableNum);

                } catch (Exception e) {
                }
                tablePanel.clear();
            }
        }
    }


    @Override
    public void onAskCustomer(final Ticket t, final PrintDesign d, final boolean bEsN) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                robot.request(CustomerActivity.class, new IOnActivityResponseListener() {
                    @Override
                    public void onActivityResponse(int result, Intent data) {
                        if (result == 0) {
                            Progress.showMessage("Calculando");
                            Customer cTemp = (Customer) data.getExtras().getSerializable("CLIENTE");
                            controller.changeCustomer(t, cTemp.getId());
                            controller.subTotal(t, d, bEsN, null);

                        } else {
                            Progress.dismiss();
                            switchAllControls(true);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onAskDesign(final Ticket t, final boolean bEsN) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("TAXESINCLUDED", t.getHeader().getSaleRate().isTaxIncluded());
                robot.request(DissenysActivity.class, bundle, new IOnActivityResponseListener() {
                    @Override
                    public void onActivityResponse(int result, Intent data) {
                        if (result == 0) {
                            Progress.showMessage("Calculando");
                            PrintDesign dTemp = (PrintDesign) data.getExtras().getSerializable("DISSENY");
                            controller.subTotal(t, dTemp, bEsN, null);

                        } else {
                            Progress.dismiss();
                            switchAllControls(true);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onStartOperation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.showMessage("Calculando");
            }
        });
    }

    @Override
    public void onEndOperation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controller.unlockTablesAsync(true);
                controller.loadEstadoMesasAsync(true, true);
            }
        });
    }

    /**
     * Context for a pending ticket choice, saved by onAskClientIdMinuta and read by
     * doContinueOperation when REQUEST_TICKET returns. Only one choice can be pending, because a
     * second request overwrites it.
     */
    private ECommandOperation currentoperation;
    private PrintDesign currentdesign;
    private TicketsCollection currenttickets;

    @Override
    public void onAskClientIdMinuta(final TicketsCollection c, final ECommandOperation o, final int order, final PrintDesign d) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                currentoperation = o;
                currenttickets = c;
                currentdesign = d;

                TicketSelectionActivity.navigateForResult(contextActivity, REQUEST_TICKET, c);

            }
        });
    }

    /**
     * Resumes the saved operation on the ticket whose customer id matches the chosen TicketId.
     * Operations with no case here only re-enable controls.
     */
    private void doContinueOperation(TicketId id) {
        switch (currentoperation) {
            case MARCHARORDEN:
                doMarcharOrden(currenttickets.getTicketByIdCustomer(id.getClientId()));
                break;
            case SUBTOTAL:
                Progress.showMessage("Calculando");
                controller.subTotal(currenttickets.getTicketByIdCustomer(id.getClientId()), currentdesign, false, null);
                break;
            case SUBTOTALN:
                Progress.showMessage("Calculando");
                controller.subTotal(currenttickets.getTicketByIdCustomer(id.getClientId()), currentdesign, true, null);
                break;
            case TOTAL:
                TotalActivity.navigate(contextActivity, currenttickets.getTicketByIdCustomer(id.getClientId()), REQUEST_TOTAL);
                break;
            case SERVIRNOIMPRIMIENDO:
                Progress.showMessage("Calculando");
                controller.serveNoPrinting(currenttickets.getTicketByIdCustomer(id.getClientId()));
                break;
            case SERVIRIMPRIMIENDO:
                Progress.showMessage("Calculando");
                controller.servePrinting(currenttickets.getTicketByIdCustomer(id.getClientId()));
                break;
            case NOTA:
                Progress.showMessage("Calculando");
                controller.note(currenttickets.getTicketByIdCustomer(id.getClientId()));
                break;
            default:
                switchAllControls(true);
                break;
        }
    }


    @Override
    public void onErrorPrinting(final String sError, final String sLineas) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(contextActivity, AlertDialog.THEME_HOLO_DARK);
                builder.setMessage(sError + "\n" + Messages.messages.getString("ReintentarImpresion"));
                builder.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Progress.showMessage("Imprimiendo");
                        controller.printLineas(sLineas);

                    }
                });

                builder.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Progress.dismiss();
                        onEndOperation();
                    }
                });
                builder.show();
            }
        });
    }

    // Hemos acabado un método que se encarga de actualizar el estado de todas las mesas,
    // podemos volver a recibir actualizaciones periódicas
    @Override
    public void onLoadEstadoMesasFinished(boolean bHideProgress) {
        // Only a finished load reported with bHideProgress true clears the in-flight flag and arms
        // the next periodic poll.
        if (bHideProgress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isLoadingEstadoMesas = false;
                    scheduledRefresh();
                }
            });
        }
    }

    @Override
    public void resetVentaIniciada() {
        bVentaIniciada = false;
    }

    @Override
    public void onEstadosMesasLoaded(boolean hideProgress) {
        // Without the reload flag, only a repaint with the states already held happens.
        onEstadosMesasLoaded(hideProgress, false);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back re-enables controls. In FIRST, SECCOND or SPLIT it unlocks the mode's tables and
        // leaves the mode, as Cancel does; in any
        // other mode, and when idle, it closes the screen as command 2 does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switchAllControls(true);
            switch (tableSwitch.getState()) {
                case FIRST:
                case SECCOND:
                case SPLIT:
                    controller.unlockTablesAsync(true);
                    finishSwitch();
                    return true;

                default:
                    onCommand(null, 2);
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRefreshNeeded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the other reloads, loadEstadoMesas is called directly here on the UI
                // thread rather than through its Async variant.
                controller.unlockTablesAsync(true);
                controller.loadEstadoMesas(true, true);
                finishSwitch();
            }
        });
    }

    @Override
    public void onInventBeforeFirstSell() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Enters the mode remembered in actualOperation once the inventory check has
                // passed, using the same steps as the menu commands 6, 10 and 17.
                switch (actualOperation) {
                    case Total:
                        if (tableSwitch.getState() == ETableSwitchState.NONE) {
                            menu.hideButtons();
                            menu.setButtonVisible(3, true);
                            menu.addButton(998, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
                            tableSwitch.startTotal();
                            room.setRepaintNeeded(true);
                            panelsala.invalidate();
                        } else {
                            finishSwitch();
                        }
                        break;
                    case Subtotal:
                        menu.hideButtons();
                        menu.setButtonVisible(3, true);
                        menu.addButton(998, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
                        tableSwitch.startSubTotal();
                        room.setRepaintNeeded(true);
                        panelsala.invalidate();
                        break;
                    case SubtotalN:
                        menu.hideButtons();
                        menu.setButtonVisible(3, true);
                        menu.addButton(998, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
                        tableSwitch.startSubTotalN();
                        room.setRepaintNeeded(true);
                        panelsala.invalidate();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onTableStateDeleted(final int tableId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once the stored state is gone, the table is treated as a normal pick, which also
                // covers the No answer of the state prompt.
                onValidTableSelected(tableId);
            }
        });
    }

    @Override
    public void onEnlaceRegimenHotel(final int codFormaPago) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                // The payment code is kept until the room-charge screen returns in REQUEST_SIHOT.
                codFormaPagoEnlace = codFormaPago;
                ChargeRoomSihotActivity.navigate(contextActivity, REQUEST_SIHOT);
            }
        });
    }

    @Override
    public void onRegimenHotel(final boolean infoHab) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                // The infoHab flag from the controller is passed through to the hotel-plan screen
                // together with REQUEST_REGIMENHOTEL.
                RegimenHotelActivity.navigate(contextActivity, REQUEST_REGIMENHOTEL, infoHab, false, -1, true);
            }
        });
    }

    @Override
    public void onLoadInfoHabSihot(final InfoHabSihot info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                ChargeRoomSihotActivity.navigate(contextActivity, REQUEST_SIHOT_INFO, info, true);
            }
        });
    }

    @Override
    public void onSelectAccountPayments(final AccountSubtotal accountSubtotal) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                // The payments screen gets the account payments and a new AccountSubtotal holding
                // only the ticket, design and N flag. It comes back in the ACCOUNTSUBTOTAL extra,
                // so REQUEST_ACCOUNTPAYMENTS can recalculate the subtotal.
                AccountPaymentsActivity.navigate(contextActivity, accountSubtotal.getAccountPayments(), REQUEST_ACCOUNTPAYMENTS,
                        new AccountSubtotal(accountSubtotal.getTicket(), accountSubtotal.getPrintDesign(), accountSubtotal.isbEsN()));
            }
        });
    }

    @Override
    public void onAskFirstFreeTable(int currenttable) {

    }


    @Override
    public void onPrintBaxi(String sIdOperacion) {
        // Builds the card-terminal JSON for the operation id with a new Currency and sends it
        // through BaxiController.
        BaxiController.clickedSendJson(tefBaxi.generarJSON(sIdOperacion, new Currency()));
    }

    private void refreshSala() {
        // The room plan's largest X and Y cell coordinates become the new scroll extent. The
        // keyboard is laid out again so it follows the new size.
        CoordX = room.getMaxCell(Room.CellCord.X);
        CoordY = room.getMaxCell(Room.CellCord.Y);
        layoutController.lay(hscroll, room, CoordX, CoordY);
        layoutController.lay(keyboard);
    }


    /**
     * Set when the more-options prompt opens. onPause then keeps the inactivity timer alive, and
     * the timer task closes the prompt instead of exiting directly.
     */
    private boolean moreOptions;
    /**
     * Set by the inactivity task before it closes the options prompt, so onCanceled can tell a
     * timeout from a user cancel.
     */
    private boolean fromTimeout;
    private OnShowErrorListener showErrorTimeout;

    private void controlTimeoutInactivity() {


        // The setting is in seconds and zero or less disables the timeout, for example 60
        // schedules the exit after 60000 ms. Each call replaces the old timer, so any touch or key
        // restarts the full interval.
        int inac = config.getTimeoutInactivity();
        if (inac <= 0)
            return;

        if (timeout != null) {
            timeout.cancel();
        }
        timeout = new Timer();
        TimerTask task = new TimerTask() {


            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // When the options prompt is open, a back key event with code 4 is sent to
                        // it and its onCanceled then exits because fromTimeout is set. Otherwise
                        // the screen exits at once.
                        if (moreOptions && OptionsPrompt.context != null) {
                            fromTimeout = true;
                            OptionsPrompt.context.onKeyDown(4, null);

                        } else {
                            onCommand(null, 2);
                        }
                    }
                });

            }

        };

        timeout.schedule(task, inac * 1000);

    }

    /**
     * Builds an in-place alias dialog: input limited to 30 characters and the soft keyboard shown
     * on open. Every way of closing it, including a blank OK, re-enables controls.
     */
    private void askTableAlias() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        builder.setTitle(Messages.messages.getString("AliasDeMesa"));


        final EditText input = new EditText(this, null);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        input.setTextColor(Color.WHITE);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        builder.setView(input);

        builder.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String sValor = input.getText().toString();
                if (!sValor.trim().equalsIgnoreCase("")) {
                    Progress.showMessage("Cargando");
                    controller.getIdTableAlias(sValor);
                }
                switchAllControls(true);
            }


        });

        builder.setNegativeButton(Messages.messages.getString("Cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switchAllControls(true);
            }
        });


        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                switchAllControls(true);
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();

    }

    @Override
    public void onIdTableAlias(final int idRoom, final int idTable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                controller.loadSala(idRoom);
                onValidTableSelected(idTable);
            }
        });
    }

    @Override
    public void onDismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                switchAllControls(true);
            }
        });


    }

    @Override
    public void onMarcharOrden(final int iActualValue) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                marcharOrden(iActualValue, controller.getOrdenTicket());
            }
        });
    }

    /**
     * Send-order starts with a pre-step in the controller, whose answer comes back through
     * onMarcharOrden.
     */
    private void doMarcharOrden(Ticket t) {
        controller.preMarcharOrden(t);
    }

    private void marcharOrden(final int iActualValue, final Ticket t) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();

                // When iActualValue is -99 or no ticket is held, no prompt is shown. While the
                // prompt is open the inactivity timer stays cancelled.
                if (iActualValue != -99 && t != null) {
                    timeout.cancel();
                    NaturalPrompt.ask(Messages.messages.getString("Orden"), iActualValue, new NaturalPrompt.INaturalPromptResult() {
                        @Override
                        public void onResult(int valor) {
                            // A value of zero or more sends that order for the ticket. A negative
                            // value, or cancelling the prompt, starts the retention handling
                            // instead. Both ways end the mode and restart the countdown.
                            if (valor >= 0) {

                                Progress.showMessage("Calculando");

                                controller.marcharOrden(t, valor);

                            } else {
                                Progress.showMessage("Cargando");
                                controller.iniciarGestionMinutosRetener(t, true);
                            }
                            finishSwitch();
                            controlTimeoutInactivity();
                        }


                        @Override
                        public void onCanceled() {
                            super.onCanceled();
                            finishSwitch();
                            controlTimeoutInactivity();
                            switchAllControls(true);
                            Progress.showMessage("Cargando");
                            controller.iniciarGestionMinutosRetener(t, true);

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onFinishReimprimir() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                switchAllControls(true);
            }
        });
    }

    private void reintentarImpresionNota(final ImpresionNota value) {
        // The retry question is shown only after the error warning below has been closed. The
        // listener removes itself first so it fires once, and Yes prints the same note again.
        ShowError.setOnShowErrorListener(new OnShowErrorListener() {
            @Override
            public void OnShowErrorClosed() {
                ShowError.setOnShowErrorListener(null);

                AlertDialog.Builder builder = new AlertDialog.Builder(contextActivity, AlertDialog.THEME_HOLO_DARK);
                builder.setMessage(Messages.messages.getString("ReintentarImpresion"));
                builder.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Progress.showMessage("Imprimiendo");

                        switchAllControls(true);
                        controller.printNote(value.getNota());

                    }
                });

                builder.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Progress.dismiss();
                        switchAllControls(true);
                    }
                });
                builder.show();
            }
        });

        ShowError.ShowMsgWarning(contextActivity, Messages.messages.getString("Atencion"), value.getErrorPrint());

    }


}
