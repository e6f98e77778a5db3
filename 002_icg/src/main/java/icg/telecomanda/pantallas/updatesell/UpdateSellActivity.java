/*
 * Edits the lines of the current ticket. The user toggles line selection, and a command menu
 * dispatches actions on the selection: delete, units, price, discount, invite, repeat, return,
 * modifiers, rate, print position, description and comments. Child screens report back through
 * onActivityResponse, and every change ends in updateLinesView, which refreshes the list and menu
 * and can recompute the total on a worker thread. Before changing quantities of unit-controlled
 * products, controlarUnidades sends the deltas to a web service on a worker thread and returns
 * true; afterControlUnidades then replays the action chosen by the shared field
 * actionAfterControlUnidades. Leaving through the menu first regularizes any entries still pending
 * in listaControlUnidades.
 */
package icg.telecomanda.pantallas.updatesell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.android.tools.Robot;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.utilities.DoubleUtils;
import icg.telecomanda.bussiness.entities.ArticuloDevuelto;
import icg.telecomanda.bussiness.entities.LargeDataRequest;
import icg.telecomanda.bussiness.entities.LineControlUnidades;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.MotivoDevolucion;
import icg.telecomanda.bussiness.entities.MotivoDevolucionCocina;
import icg.telecomanda.bussiness.entities.MotivoDto;
import icg.telecomanda.bussiness.entities.PricelistLine;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLinePath;
import icg.telecomanda.bussiness.entities.TotalMetadata;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.bussiness.model.implementations.TicketSelectionModel;
import icg.telecomanda.bussiness.model.interfaces.IModifiersModel;
import icg.telecomanda.bussiness.model.interfaces.IMotivosDtoModel;
import icg.telecomanda.bussiness.model.interfaces.IProductModel;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.model.interfaces.ISellModel;
import icg.telecomanda.bussiness.types.EControlUnidadesType;
import icg.telecomanda.bussiness.types.ETicketLineStep;
import icg.telecomanda.bussiness.types.TicketLineStack;
import icg.telecomanda.bussiness.webservice.interfaces.IControlUnidadesWebService;
import icg.telecomanda.bussiness.webservice.interfaces.ITotalWebService;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.ticket.LinesTicket;
import icg.telecomanda.controls.ticket.OnLineClicked;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.comments.CommentsActivity;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.genericSelection.GenericSelectionActivity;
import icg.telecomanda.pantallas.motivosdevolucion.MotivosDevolucionActivity;
import icg.telecomanda.pantallas.motivosdto.MotivosDtoActivity;
import icg.telecomanda.pantallas.numberprompt.DoublePrompt;
import icg.telecomanda.pantallas.numberprompt.FloatPrompt;
import icg.telecomanda.pantallas.numberprompt.NaturalPrompt;
import icg.telecomanda.pantallas.optionsprompt.OptionsPrompt;
import icg.telecomanda.pantallas.order.OrderActivity;
import icg.telecomanda.pantallas.pricelist.PricelistActivity;
import icg.telecomanda.pantallas.productinfo.ProductInfoActivity;
import icg.telecomanda.pantallas.ticketstep.TicketStepActivity;
import icg.telecomanda.pantallas.updatesell.layout.IUpdateSellLayoutController;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class UpdateSellActivity extends TelecomandaActivity implements OnLineClicked {

    /**
     * REQUEST_TOTAL and REQUEST_IR_SALAS are also passed to setResult as result codes, so the
     * screen that called navigate can tell which exit was taken. The other codes identify child
     * screens in onActivityResponse, along with CommentsActivity.REQUEST_COMMENT used for comments.
     */
    public static final int REQUEST_UPDATESELL = 3;
    public static final int REQUEST_TOTAL = 500;
    public static final int REQUEST_IR_SALAS = 501;
    public static final int REQUEST_TARIFA = 502;
    public static final int REQUEST_INFO_ARTICULO = 503;
    public static final int REQUEST_MOTIVO_DEVOLUCION = 504;

    @Inject
    private IUpdateSellLayoutController layoutController;
    private UpdateSellMainMenu menu;
    private LinesTicket lineas;
    private PTotal infoTotal;
    @Inject
    private TicketLineStack stack;
    @Inject
    private Robot robot;
    @Inject
    private IModifiersModel modifiers;
    /**
     * Set to this in onCreate; the anonymous listeners and prompts use it as the host for dialogs
     * and navigation.
     */
    private Activity context;
    @Inject
    private ISellModel sellmodel;
    @Inject
    private IProductModel productModel;
    @Inject
    private TelecomandaConfig configTelecomanda;
    @Inject
    private ITotalWebService totalizarTiquet;
    @Inject
    private TicketSelectionModel ticketSelectionModel;
    @Inject
    private IControlUnidadesWebService controlUnidadesWS;
    @Inject
    private ISelectedSellerModel selectedSeller;
    private PConsumicionMinima infoConsMinima;
    @Inject
    private IMotivosDtoModel motivosDtoModel;
    /**
     * Shared between the UI thread and the worker threads. It is written by controlarUnidades or
     * doRegularizarControlUnidades before a request starts, and read later in afterControlUnidades
     * or afterRegularizarControlUnidades to choose which deferred action to run. It starts as
     * NINGUNA.
     */
    private EControlUnidadesType actionAfterControlUnidades = EControlUnidadesType.NINGUNA;
    /**
     * Unit-control entries that have been sent for control but not yet cleared. controlarUnidades
     * appends to it and clears it after a control call returns. It stays filled if that call
     * throws, and the exits through doRegularizarControlUnidades send it for regularization before
     * finishing.
     */
    private List<LineControlUnidades> listaControlUnidades = new ArrayList<>();
    public static final int REQUEST_ORDER = 400;
    public static final int REQUEST_MODIFIERS = 300;
    public static final int REQUEST_MOTIVODTO = 10;


    /**
     * The order matters: selection is cleared before the menu is built so the menu starts with no
     * selected lines, views exist before registerEvents attaches listeners to them, and sellmodel
     * gets the ticket before the first total is computed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the layout from resizing or panning when the soft keyboard opens for the number
        // prompts and the description dialog.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        overridePendingTransition(R.anim.zoom_in, R.anim.stay);

        this.context = this;

        getTicket().unSelectAllLines();
        createContent();
        registerEvents();
        applyLayout();

        sellmodel.setTicket(getTicket());
        recalcularTotal();
    }

    /**
     * The menu is told whether the ticket header has a subtotal, and the line list is bound to the
     * current ticket and the configured times list. The minimum-consumption panel starts hidden;
     * recalcularTotal makes it visible only when it has an amount to show.
     */
    private void createContent() {
        this.addView(menu = new UpdateSellMainMenu(this, null, ticketSelectionModel.getCurrentTicket().getHeader().hasSubtotal()));
        this.addView(lineas = new LinesTicket(this, null, ticketSelectionModel.getCurrentTicket(), configTelecomanda.getTimesList()));
        this.addView(infoTotal = new PTotal());
        this.addView(infoConsMinima = new PConsumicionMinima());
        infoConsMinima.setVisibility(View.GONE);
    }

    private void registerEvents() {
        lineas.setOnLineClickedListener(this);

        menu.setOnCommandListener(new OnCommandListener() {
            @Override
            public void onCommand(Object sender, int command) {
                // Stays null for commands outside the list below, so any case that reads it
                // without a null check must be one of those listed.
                List<TicketLine> seleccionadas = null;

                if (command == 3 ||
                        command == 4 ||
                        command == 5 ||
                        command == 11 ||
                        command == 13 ||
                        command == 17 ||
                        command == 18 ||
                        command == 19 ||
                        command == 20) {
                    seleccionadas = getTicket().getSelectedLines();
                }

                switch (command) {
                    case 1:
                        // Errors from deleting the minimum consumption are shown but do not stop
                        // the exit. If unit-control entries are pending,
                        // doRegularizarControlUnidades sends them and finishes later with no
                        // result code; otherwise the screen finishes at once.
                        try {
                            getTicket().deleteConsumicionMinima();
                        } catch (Exception e) {
                            // Clearing the listener first keeps a retry callback left by an
                            // earlier warning from firing when this error is closed.
                            ShowError.setOnShowErrorListener(null);
                            ShowError.ShowMsgError(context, e.getMessage());
                        }
                        if (!doRegularizarControlUnidades(EControlUnidadesType.NINGUNA)) {
                            finish();
                            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                        }
                        break;
                    case 12:
                        OrderActivity.navigate(context, getTicket(), REQUEST_ORDER);
                        break;
                    case 9:
                    case 10:
                        // Opens the modifier step for the first selected line with modifier id -1,
                        // loading from the line, and with the menu flag set to false.
                        doLanzarModificadores(-1, true, false);
                        break;
                    case 2: {
                        int unidadesDif = getTicket().getSelectedLines().size();
                        // The prompt path is taken for a single selected line whose absolute units
                        // are not 1, that is not a menu and that has no abonoDe line. Example: one
                        // line of 3 units gets the prompt. A line of 1 unit, or several selected
                        // lines, are deleted whole without asking.
                        if (unidadesDif <= 1 && (unidadesDif != 1 || Math.abs(getTicket().getSelectedLines().get(0).getUnits()) != 1) && !getTicket().getSelectedLines().get(0).getProduct().isMenu() && getTicket().getSelectedLines().get(0).getAbonoDe() == null) {
                            double unidades = getTicket().getSelectedLines().get(0).getUnits();
                            final double actualUnits = unidades;
                            DoublePrompt.ask(Messages.messages.getString("Unidades"), unidades, new DoublePrompt.IDoublePromptResult() {
                                @Override
                                public void onResult(double value) {
                                    boolean selected = true;

                                    // Entries above the current units are clamped. Example: on a
                                    // 3-unit line, entering 5 becomes 3, which equals the line and
                                    // deletes it; entering 1 leaves 2 units. When unit control is
                                    // needed, the delete is replayed later by afterControlUnidades
                                    // instead of here.
                                    if (value > actualUnits) {
                                        value = actualUnits;
                                    }

                                    if (actualUnits == value) {
                                        if (!controlarUnidades(EControlUnidadesType.BORRARLINEA, 0, true, selected, null, null)) {
                                            getTicket().deleteSeleccionadas();
                                        }
                                    } else {
                                        if (!controlarUnidades(EControlUnidadesType.BORRARUNIDADES, value, false, selected, null, null)) {
                                            borrarUnidadesLineaSeleccionada(value);
                                        }
                                    }

                                    updateLinesView(true);
                                    rebuildMenu();

                                }
                            });
                        } else {
                            // The whole selection is deleted. With abono true, each controlled
                            // line reports minus its own units, and borrarLineasSeleccionadas runs
                            // either here or after control succeeds.
                            boolean selected = true;
                            if (!controlarUnidades(EControlUnidadesType.BORRARLINEA, 0, true, selected, null, null)) {
                                borrarLineasSeleccionadas();
                            }
                        }
                        break;
                    }
                    case 7: {
                        // Request code REQUEST_COMMENT brings the edited comments back to onActivityResponse,
                        // which stores them on the selected lines and deselects them.
                        CommentsActivity.navigate(UpdateSellActivity.this, CommentsActivity.REQUEST_COMMENT, getTicket().getCommentsLineSelected());
                        break;
                    }
                    case 8:
                        try {
                            // Applies only when exactly one line is selected. Lines with product
                            // id -9999 are ignored, and lines whose udsAbonadas is neither 0 nor
                            // -999 are refused. Menus open with id -1. A single modifier opens
                            // directly with its id. Several modifiers open with -2 when the
                            // product has auto or non-auto modifiers, or otherwise go to a list
                            // whose choice returns as REQUEST_MODIFIERS. Offers and products
                            // without modifiers do nothing.
                            if (getTicket().getSelectedLines().size() == 1) {
                                TicketLine selectedLine = getTicket().getSelectedLines().get(0);

                                if (selectedLine.getProduct().getId() == -9999) {
                                    return;
                                }

                                if (selectedLine.getUdsAbonadas() != 0 && selectedLine.getUdsAbonadas() != -999) {
                                    ShowError.setOnShowErrorListener(null);
                                    ShowError.ShowMsgError(context, Messages.messages.getString("LineaConUdsAbonadas"));
                                } else {
                                    List<Modifier> listaModif = modifiers.getModifiers(selectedLine.getProduct().getProductId());

                                    if (selectedLine.getProduct().isMenu()) {
                                        doLanzarModificadores(-1, true);
                                    } else if (listaModif.size() > 0 && !selectedLine.getProduct().isEsOferta()) {
                                        if (listaModif.size() == 1) {
                                            doLanzarModificadores(listaModif.get(0).getModifierId(), true);
                                        } else {
                                            if (selectedLine.getProduct().hasAutoModifiers() || selectedLine.getProduct().hasModifiersNoAuto()) {
                                                doLanzarModificadores(-2, true);
                                            } else {
                                                GenericSelectionActivity.navigateForResult(context, REQUEST_MODIFIERS, (ArrayList) listaModif);
                                            }
                                        }
                                    }
                                }

                            }

                        } catch (ConnectionException e) {
                            ShowError.setOnShowErrorListener(null);
                            ShowError.ShowMsgError(context, e.getMessage());
                        } catch (Exception e) {
                            ShowError.setOnShowErrorListener(null);
                            ShowError.ShowMsgError(context, e.getMessage());
                        }
                        break;
                    case 11: {
                        if (seleccionadas != null) {
                            for (TicketLine line : seleccionadas) {
                                // A line qualifies if it is not -9999, not served, not an offer,
                                // and has more units than udsAbonadas. Example: a line of 3 units
                                // becomes 2, and a cloned 1-unit line with a new GUID and zero
                                // returned units is appended and invited. Lines of 1 unit, or sold
                                // by weight, are invited whole.
                                if (line.getProduct().getId() != -9999 && !line.getServido() && !line.getProduct().isEsOferta() && line.getUnits() > line.getUdsAbonadas()) {
                                    TicketLine lineaInvitada = line;
                                    if (line.getUnits() > 1 && !line.getProduct().isByWeight()) {
                                        // Se separa una unidad en una línea nueva, que es la que se invita
                                        line.setUnits(line.getUnits() - 1, 1, 1);
                                        line.setModified(true);
                                        TicketLine nuevaLinea = line.clone();
                                        nuevaLinea.setUnits(1, 1, 1);
                                        nuevaLinea.setGuidLinea(UUID.randomUUID().toString());
                                        nuevaLinea.setUdsAbonadas(0);
                                        getTicket().getLineas().add(nuevaLinea);
                                        // Reads back the element that was just appended, which is
                                        // nuevaLinea, so the invite and deselect act on the new
                                        // line and not on the reduced original.
                                        lineaInvitada = getTicket().getLineas().get(getTicket().getLineas().size() - 1);
                                    }
                                    lineaInvitada.inviteLine(false);
                                    lineaInvitada.setSelected(false);
                                }
                            }
                            updateLinesView(true);
                        }
                        break;
                    }
                    case 3: {
                        // The first selected line sets the starting discount and motive
                        // unfiltered. Later lines without a product, offers, products with no
                        // discount allowed, and -9999 lines are skipped, and any other line with a
                        // different discount resets the start to 0 and the motive to -1. Example:
                        // discounts 10, 10, 5 give a start of 0.
                        boolean loadFromBtnDescuentos = false;
                        boolean hasMotivos = !motivosDtoModel.getMotivosDtoLineaList().isEmpty();
                        double start = 0;
                        int actualMotivoID = -1;
                        if (seleccionadas.size() > 0) {
                            start = seleccionadas.get(0).getDiscount();
                            if (seleccionadas.get(0).getMotivoDto() != null)
                                actualMotivoID = seleccionadas.get(0).getMotivoDto().getIdMotivo();
                            for (int i = 1; i < seleccionadas.size(); i++) {
                                if (seleccionadas.get(i).getProduct() == null) {
                                    continue;
                                }
                                if (seleccionadas.get(i).getProduct().isEsOferta()) {
                                    continue;
                                }
                                if (seleccionadas.get(i).getProduct().isNoDtoAplicable()) {
                                    continue;
                                }
                                if (seleccionadas.get(i).getProduct().getId() == -9999) {
                                    continue;
                                }
                                if (seleccionadas.get(i).getDiscount() != start) {
                                    start = 0;
                                    actualMotivoID = -1;
                                    break;
                                }
                            }
                        }

                        // When discount reasons are configured, the reason list opens with the
                        // current motive preselected and answers as REQUEST_MOTIVODTO. Otherwise
                        // askForDto asks for a free percentage.
                        if (hasMotivos) {
                            MotivosDtoActivity.navigate(context, actualMotivoID, loadFromBtnDescuentos, REQUEST_MOTIVODTO);
                        } else {
                            askForDto((float) start);
                        }

                        break;
                    }
                    case 999: {
                        // Maps the picked option index to a menu command id through the menu and
                        // runs onCommand again with it, so the extra options reuse the same
                        // switch.
                        OptionsPrompt.ask("", new OptionsPrompt.IOptionsPromptResult() {
                            @Override
                            public void onResult(int index) {
                                onCommand(sender, menu.getIdOptionByIndex(index));
                            }
                        }, menu.getMasOpciones());
                        break;
                    }
                    case 16: {
                        // Same exit as command 1, but without deleting the minimum consumption and
                        // with REQUEST_IR_SALAS as the result code, either directly or from
                        // afterRegularizarControlUnidades.
                        if (!doRegularizarControlUnidades(EControlUnidadesType.SALAS)) {
                            setResult(REQUEST_IR_SALAS);
                            finish();
                            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                        }
                        break;
                    }
                    case 4: {
                        double unidades = 0;

                        if (seleccionadas.size() > 0) {
                            unidades = seleccionadas.get(0).getUnits();
                            //Unidades mixtas (al pedir unidades solo se cambiarán las que no las tengan)
                            for (int i = 1; i < seleccionadas.size(); i++) {
                                if (seleccionadas.get(i).getUnits() != unidades) {
                                    unidades = 0;
                                    break;
                                }
                            }
                        }

                        // A lone -9999 line, or a served first line, ends the command before the
                        // prompt is shown.
                        if (seleccionadas.size() == 1 && seleccionadas.get(0).getProduct().getId() == -9999) {
                            return;
                        }

                        if (seleccionadas.get(0).getServido())
                            return;

                        final List<TicketLine> selectedLines = seleccionadas;

                        DoublePrompt.ask(Messages.messages.getString("Unidades"), unidades, new DoublePrompt.IDoublePromptResult() {
                            @Override
                            public void onResult(double value) {
                                // A nonzero UdsMaxDoc is an upper bound on the entered units; 0
                                // means no bound. Zero or negative entries without abonar
                                // permission pass through controlarUnidades as false, and
                                // cambiarUnidades then leaves those lines unchanged.
                                if (configTelecomanda.getUdsMaxDoc() != 0 && value > configTelecomanda.getUdsMaxDoc()) {
                                    ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), Messages.messages.getString("UnidadesDemasiadoGrandes"));
                                    return;
                                }
                                if (!controlarUnidades(EControlUnidadesType.ADDUNIDADESDIF, value, false, false, null, null)) {
                                    boolean hasIntegerProducts = cambiarUnidades(selectedLines, value);
                                    if (hasIntegerProducts) {
                                        ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), Messages.messages.getString("TruncAnyArticUdsEnteras"));
                                    }
                                }
                                updateLinesView(true);
                            }
                        });

                        break;
                    }
                    case 18: {
                        if (seleccionadas != null && seleccionadas.size() > 0) {
                            // Uses each controlled line's own units as a positive quantity,
                            // because repeating adds the same amount again. Lines with negative
                            // units are left out of the control.
                            if (!controlarUnidades(EControlUnidadesType.ADDUNIDADES, 0, true, false, null, null)) {
                                repetirLineas(seleccionadas);
                            }
                        }
                        break;
                    }
                    case 13:
                        if (seleccionadas != null && seleccionadas.size() > 0) {
                            if (seleccionadas.size() == 1 && seleccionadas.get(0).getProduct().getId() == -9999) {
                                return;
                            }

                            if (seleccionadas.get(0).getServido())
                                return;

                            // The first selected line's price is the prompt default. The new
                            // value, in that line's currency, is applied to every selected line by
                            // the ticket.
                            double precio = seleccionadas.get(0).getPrice().doubleValue();
                            final List<TicketLine> selectedLines = seleccionadas;

                            DoublePrompt.ask(Messages.messages.getString("Precio"), precio, new DoublePrompt.IDoublePromptResult() {
                                @Override
                                public void onResult(double value) {
                                    getTicket().changePriceSelectedLines(new Amount(value, selectedLines.get(0).getPrice().getCurrency()));
                                    updateLinesView(true);
                                }
                            });
                        }
                        break;
                    case 17: {
                        if (seleccionadas != null && seleccionadas.size() > 0) {
                            if (seleccionadas.size() == 1 && seleccionadas.get(0).getProduct().getId() == -9999) {
                                return;
                            }

                            int posicion = seleccionadas.get(0).getPosicionImpresion();
                            final List<TicketLine> selectedLines = seleccionadas;

                            // The first line's print position is the default. The result is set on
                            // every selected line except -9999 lines, and those lines are
                            // deselected. updateLinesView(false) skips the total because positions
                            // do not change amounts.
                            NaturalPrompt.ask(Messages.messages.getString("Posicion"), posicion, new NaturalPrompt.INaturalPromptResult() {
                                @Override
                                public void onResult(int natural) {
                                    for (TicketLine line : selectedLines) {
                                        if (line.getProduct().getId() == -9999)
                                            continue;
                                        line.setPosicionImpresion(natural);
                                        line.setSelected(false);
                                    }

                                    updateLinesView(false);
                                }
                            });
                        }
                        break;
                    }
                    case 20: {
                        final Product lastProduct = seleccionadas.get(0).getProduct();
                        changeSelectedProductDescription(lastProduct);
                        break;
                    }
                    case 21:
                        showSelectedProductsInfo();
                        break;
                    case 19: {
                        if (seleccionadas != null && seleccionadas.size() > 0) {
                            if (seleccionadas.size() == 1 && seleccionadas.get(0).getProduct().getId() == -9999) {
                                return;
                            }

                            int tarifaTicket = getTicket().getHeader().getSaleRate().getRateId();
                            int tarifa = -1;

                            //Si todas están filtradas por la misma tarifa, la preseleccionamos
                            for (TicketLine line : seleccionadas) {
                                int tarifaLinea = line.getIdSalesRate();
                                if (tarifaLinea == tarifa || (tarifaLinea == 0 && tarifa == tarifaTicket) || (tarifa == 0 && tarifaLinea == tarifaTicket)) {
                                    continue;
                                }
                                if (tarifa > -1) {
                                    tarifa = -1;
                                    break;
                                }
                                tarifa = tarifaLinea;
                            }
                            PricelistActivity.navigate(context, tarifa != 0 ? tarifa : tarifaTicket, REQUEST_TARIFA);
                        }
                        break;
                    }
                    case 6:
                        // When either return-reason setting is on, only the first selected sent
                        // line is checked. It must not be served, must not be a lone -9999 line,
                        // must have positive units, and must have units left to return. The return
                        // then continues in onActivityResponse with the chosen reasons. Without
                        // these settings the return runs at once with no reasons.
                        if ((configTelecomanda.getTerminalTypeSettings().isSolicitarMotivoDevolucionCocina() || configTelecomanda.isSolicitarMotivoDevolucion())) {
                            List<TicketLine> selectedLines = getTicket().getSelectedSentLines();
                            boolean canReturn = selectedLines.size() != 0
                                    && !selectedLines.get(0).getServido()
                                    && (selectedLines.size() != 1 || selectedLines.get(0).getProduct().getId() != -9999)
                                    && Math.abs(selectedLines.get(0).getUnits()) - Math.abs(selectedLines.get(0).getUdsAbonadas()) != 0
                                    && selectedLines.get(0).getUnits() > 0;
                            if (canReturn) {
                                MotivosDevolucionActivity.navigate(context, configTelecomanda.isSolicitarMotivoDevolucion(), configTelecomanda.getTerminalTypeSettings().isSolicitarMotivoDevolucionCocina(), REQUEST_MOTIVO_DEVOLUCION);
                            }else return;

                        }else {
                            returnItems(null, null);
                        }
                        break;
                    case 15: {
                        if (!doRegularizarControlUnidades(EControlUnidadesType.TOTAL)) {
                            setResult(REQUEST_TOTAL);
                            finish();
                            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * Lines with product id -9999 cannot be selected. A toggle refreshes the list and menu without
     * recomputing the total, since selection does not change amounts.
     */
    public void clicked(TicketLine line) {
        if (line.getProduct().getId() != -9999) {
            line.switchSelection();
            updateLinesView(false);
            rebuildMenu();
        }
    }

    @Override
    protected void layout() {
        layoutController.lay(menu);
        layoutController.lay(lineas);
        layoutController.lay(infoTotal);
        layoutController.lay(infoConsMinima);
    }

    /**
     * The fifth flag is true only when the selection holds only new lines, exactly one line is
     * selected across new and sent, and that line has modifiers. The sixth is true for a single
     * selected menu line.
     */
    private void rebuildMenu() {
        menu.rebuild(getTicket().getSoloSeleccionadasNuevas(),
                getTicket().getSoloSeleccionadasEnviadas(),
                getTicket().hasMenuLinesSelected(),
                getTicket().getSelectedLines().size(),
                getTicket().getSoloSeleccionadasNuevas() && getTicket().getSelectedLines().size() + getTicket().getSelectedSentLines().size() == 1 && getTicket().getSelectedLines().get(0).getModifiers().size() > 0,
                getTicket().hasMenuLinesSelected() && getTicket().getSelectedLines().size() == 1,
                getTicket().getHeader().hasSubtotal());
    }

    /**
     * Works on the selected sent lines. Several lines, exactly one unit left to return, an
     * absolute units of 1 with 999 returned, or a menu product all return everything at once. Any
     * other single line asks how many units to return.
     */
    private void returnItems(MotivoDevolucionCocina motivoDevolCocina, MotivoDevolucion motivoDevol) {
        List<TicketLine> selectedLines = getTicket().getSelectedSentLines();
        if (selectedLines.size() == 0) {
            return;
        }

        if (selectedLines.size() == 1 && selectedLines.get(0).getProduct().getId() == -9999) {
            return;
        }

        boolean byWeight = selectedLines.size() > 1 || Math.abs(selectedLines.get(0).getUnits()) - Math.abs(selectedLines.get(0).getUdsAbonadas()) == 1;
        boolean isAdth = Math.abs(selectedLines.get(0).getUnits()) == 1 && Math.abs(selectedLines.get(0).getUdsAbonadas()) == 999;
        boolean isMenuId = selectedLines.get(0).getProduct().isMenu();

        if (byWeight || isAdth || isMenuId) {
            if (!controlarUnidades(EControlUnidadesType.DEVOLVERTODASUNIDADES, 0, true, true, motivoDevolCocina, motivoDevol)) {
                devolverTodasUnidades(motivoDevolCocina, motivoDevol);
            }
        } else {

            final TicketLine loriginal = selectedLines.get(0);
            // Units still returnable, in absolute terms. Example: a line of 5 units with 2 already
            // returned offers 3 as the default.
            final double uds = Math.abs(selectedLines.get(0).getUnits()) - Math.abs(selectedLines.get(0).getUdsAbonadas());

            if (uds == 0 || selectedLines.get(0).getUnits() < 0)
                return;

            FloatPrompt.ask(Messages.messages.getString("Unidades"), uds, new FloatPrompt.IFloatPromptResult() {
                @Override
                public void onResult(float value) {
                    // The answer is made positive and clamped to the returnable units, then
                    // checked against the summed units of every ticket line with the same product
                    // id, including negative return lines. Example: lines of 2 and -1 sum to 1, so
                    // returning 2 would leave -1 and shows a warning. Zero is ignored without a
                    // message.
                    double unidades = Double.valueOf(String.valueOf(Math.abs(value)));
                    if (Math.abs(unidades) > Math.abs(uds)) {
                        unidades = uds;
                    }

                    float acumUnidadesTodasLineas = 0;
                    for (TicketLine line : getTicket().getLineas()) {
                        if (line.getProduct().getId() == loriginal.getProduct().getId()) {
                            acumUnidadesTodasLineas += (float) line.getUnits();
                        }
                    }

                    float comprobarCantidadPermitida = (float) (acumUnidadesTodasLineas - unidades);

                    if (unidades <= 0 || comprobarCantidadPermitida < 0) {

                        if (comprobarCantidadPermitida < 0) {
                            ShowError.setOnShowErrorListener(null);
                            ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), Messages.messages.getString("NoUnidadesDevolucion"));
                        }
                    } else {
                        // The line stays selected while unit control runs, because the deferred
                        // devolverUnidades reads the first selected line. It is deselected only
                        // when the return was done here.
                        if (!controlarUnidades(EControlUnidadesType.DEVOLVERUNIDADES, unidades, false, true, motivoDevolCocina, motivoDevol)) {
                            devolverUnidades(unidades, motivoDevolCocina, motivoDevol);
                            loriginal.setSelected(false);
                        } else {
                            loriginal.setSelected(true);
                        }
                    }
                }
            });
        }
        // Runs as soon as the prompt is shown, before it is answered; the prompt path refreshes
        // again inside devolverUnidades.
        updateLinesView(true);
        scrollDown();
    }

    @Override
    protected void onActivityResponse(int request, int result, Intent data) {
        // For every child screen, a result of 0 is taken as a confirmed choice. Other results
        // leave the ticket as it was, except for the return-reason screen.
        if (request == CommentsActivity.REQUEST_COMMENT) {
            if (result == 0) {
                ArrayList comment = (ArrayList) data.getExtras().getSerializable("COMENTARIOS");
                getTicket().setCommentsLineSelected(comment);
                for (TicketLine linea : getTicket().getSelectedLines())
                    linea.setSelected(false);

                // Hay que actualizar visualmente las lineas
                updateLinesView(false);
            }
        } else if (request == REQUEST_MODIFIERS) {
            if (result == 0) {
                Modifier modificador = (Modifier) data.getExtras().getSerializable("ITEM");
                doLanzarModificadores(modificador.getModifierId(), true);
            }
        } else if (request == REQUEST_MOTIVODTO) {
            if (result == 0) {
                MotivoDto motivoDto = (MotivoDto) data.getExtras().getSerializable("MOTIVODTO");
                // A modifiable reason goes to askForDto with its own percentage as the default,
                // and the seller limit is checked there. A fixed reason is checked here against
                // the seller's DtoMax, where 0 means no limit, and is applied with no free
                // discount.
                float limiteDto = selectedSeller.getSelectedSeller().getConfig().getDtoMax();
                if (motivoDto.isModificable()) {
                    askForDto(motivoDto.getDescuento());
                } else {
                    if (limiteDto != 0 && motivoDto.getDescuento() > limiteDto) {
                        ShowError.ShowMsgError(context, String.format(Messages.messages.getString("VendedorDtoLimit"), limiteDto));
                    } else {
                        updateSelectedLinesMotivoDto(motivoDto, 0);
                    }
                }
            }
        } else if (request == REQUEST_TARIFA) {
            if (result == 0) {
                PricelistLine tarifa = (PricelistLine) data.getExtras().getSerializable("TARIFA");

                for (TicketLine line : getTicket().getSelectedLines()) {
                    // A line's effective rate is its own unless it is -1, in which case the ticket
                    // header rate applies. Only lines whose effective rate differs from the chosen
                    // one, and that are not -9999, get the price for that product, format (0 when
                    // there is none) and rate. The default price becomes that price plus the
                    // modifiers price.
                    if (((line.getIdSalesRate() != -1 && line.getIdSalesRate() != tarifa.getIdtarifa()) ||
                            (line.getIdSalesRate() == -1 && getTicket().getHeader().getSaleRate().getRateId() != tarifa.getIdtarifa())) &&
                            line.getProduct().getId() != -9999) {

                        Amount amount = productModel.loadProductPrice(line.getProduct().getId(), line.getFormat() == null ? 0 : line.getFormat().getFormatId(), tarifa.getIdtarifa());

                        line.setIdSalesRate(tarifa.getIdtarifa());
                        line.getProduct().setPrice(amount);
                        line.setDefaultPrice(amount.add(line.getModifiersPrice1()));
                        if (line.getFormat() != null) {
                            line.getFormat().setPrice(amount);
                        }
                        line.setModified(true);

                        updateLinesView(true);
                    }

                }
            }
        } else if (request == REQUEST_MOTIVO_DEVOLUCION) {
            MotivoDevolucion motivoDevol = null;
            MotivoDevolucionCocina motivoDevolCocina = null;
            if (result == 0) {
                // Each reason is read only when its setting is on and the screen sent it. A result
                // of -2 returns the items with no reasons; any other result does nothing.
                if (configTelecomanda.getTerminalTypeSettings().isSolicitarMotivoDevolucionCocina() && data.hasExtra("MOTIVODEVOLCOCINA")) {
                    motivoDevolCocina = (MotivoDevolucionCocina) (data.getExtras().getSerializable("MOTIVODEVOLCOCINA"));
                }
                if (configTelecomanda.isSolicitarMotivoDevolucion() && data.hasExtra("MOTIVODEVOL")) {
                    motivoDevol = (MotivoDevolucion) (data.getExtras().getSerializable("MOTIVODEVOL"));
                }
                returnItems(motivoDevolCocina, motivoDevol);
            } else if (result == -2) {
                returnItems(null, null);
            }
        }
    }

    /**
     * The reason is looked up again by id. Lines of more than one unit each get a prompt asking
     * how many units the discount covers, and these prompts answer later. Lines of one unit or
     * fewer are split at once with all their units.
     */
    private void updateSelectedLinesMotivoDto(final MotivoDto motivoDtoLine, final double dtoLibre) {
        final MotivoDto motivoDto = motivosDtoModel.getMotivoDtoById(motivoDtoLine.getIdMotivo());

        for (final TicketLine line : getTicket().getSelectedLines()) {
            if (line.getUnits() > 1) {
                DoublePrompt.ask(String.format(Messages.messages.getString("UnidadesDescuento"), line.getProduct().getDescription()), line.getUnits(), new DoublePrompt.IDoublePromptResult() {
                    @Override
                    public void onResult(double value) {
                        if (value > 0) {
                            CalcularLineasDescuento(motivoDto, value, dtoLibre, line);
                        } else {
                            // On a zero or negative answer, closing the warning restarts the whole
                            // method over the lines that are still selected.
                            ShowError.setOnShowErrorListener(new OnShowErrorListener() {
                                @Override
                                public void OnShowErrorClosed() {
                                    updateSelectedLinesMotivoDto(motivoDtoLine, dtoLibre);
                                }
                            });
                            ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), Messages.messages.getString("Minimo1Unidad"));
                        }
                    }
                });
            } else {
                CalcularLineasDescuento(motivoDto, line.getUnits(), dtoLibre, line);
            }
        }
    }

    /**
     * Removes the line and appends up to two clones. The first clone takes the chosen units
     * (clamped to the line) with the free discount, or the reason when one is given. The remainder
     * keeps its old discount or reason under a new GUID. Example: 5 units, 2 chosen, 10 percent
     * gives 2 units at 10 percent and 3 units with the earlier discount.
     */
    private void CalcularLineasDescuento(final MotivoDto motivoDto, double value, final double dtoLibre, TicketLine line) {

        if (line.getProduct().isNoDtoAplicable()) {
            ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), String.format(Messages.messages.getString("ArticuloDtoNoAplicable"), line.getProduct().getDescription()));
            return;
        }

        TicketLine dividirLinea1 = line.clone();
        TicketLine dividirLinea2 = line.clone();

        if (value > line.getUnits()) {
            value = line.getUnits();
        }

        getTicket().deleteLinea(line);
        dividirLinea1.setUnits(value, 0, 0);

        if (motivoDto == null) {
            dividirLinea1.setDiscount(dtoLibre);
        } else {
            dividirLinea1.setMotivoDto(motivoDto);
        }

        dividirLinea1.setModified(true);
        getTicket().getLineas().add(dividirLinea1);

        if (value < line.getUnits()) {
            dividirLinea2.setUnits(line.getUnits() - value, 0, 0);
            dividirLinea2.setGuidLinea(UUID.randomUUID().toString());
            dividirLinea2.setModified(true);

            if (motivoDto == null) {
                if (line.getDiscount() > 0) {
                    dividirLinea2.setDiscount(line.getDiscount());
                }
            } else {
                // With a reason applied, the remainder receives an empty MotivoDto when the
                // original had none, so it does not keep the reason given to the split part.
                if (line.getMotivoDto() == null) {
                    dividirLinea2.setMotivoDto(new MotivoDto());
                } else {
                    dividirLinea2.setMotivoDto(line.getMotivoDto());
                }
            }
            getTicket().getLineas().add(dividirLinea2);
        }
        updateLinesView(true);
    }

    private void doLanzarModificadores(int modifierId, final boolean loadFromLine) {
        doLanzarModificadores(modifierId, loadFromLine, false);
    }

    /**
     * Works on the first selected line only, and offers are skipped without a message. The
     * ticket's full line list goes through LargeDataRequest, and only the integer key is put in
     * the bundle. On RESULT_OK the reply's key under the same name fetches the edited list, which
     * checkLinesToDelete compares with the ticket.
     */
    private void doLanzarModificadores(int modifierId, final boolean loadFromLine, boolean isMenu) {
        Bundle parameters = new Bundle();
        final TicketLine selectedLine = getTicket().getSelectedLines().get(0);

        if (selectedLine.getProduct() != null && selectedLine.getProduct().isEsOferta()) {
            return;
        }

        if (selectedLine.getUdsAbonadas() != 0 && selectedLine.getUdsAbonadas() != -999) {
            ShowError.setOnShowErrorListener(null);
            ShowError.ShowMsgError(context, Messages.messages.getString("LineaConUdsAbonadas"));
        } else {
            stack.push(selectedLine);

            parameters.putSerializable("TicketStep", selectedLine.getProduct().isMenu() ? ETicketLineStep.MENU : ETicketLineStep.MODIFIERS);
            parameters.putSerializable("TicketPath", new TicketLinePath(null));
            parameters.putInt("ModifierId", modifierId);
            parameters.putBoolean("LoadFromLine", loadFromLine);
            parameters.putBoolean("AddMenu", isMenu);
            parameters.putInt("MainTicketLines", LargeDataRequest.get().setLargeData((ArrayList) getTicket().getLineas()));
            parameters.putInt("FixedOrder", -1);

            robot.request(TicketStepActivity.class, parameters, new IOnActivityResponseListener() {
                @Override
                public void onActivityResponse(int response, Intent data) {
                    if (response == Activity.RESULT_OK) {
                        int code = data.getExtras().getInt("MainTicketLines");
                        ArrayList<TicketLine> mainTicketLines = LargeDataRequest.get().getLargeData(code);
                        getTicket().checkLinesToDelete(mainTicketLines);
                    }

                    // Runs for cancel as well as OK, so the stack pop always matches the push and
                    // the line's slices, modifiers and modified flag are updated either way.
                    stack.pop();
                    selectedLine.recalculateSlicesPrice();
                    selectedLine.joinModifiers();
                    selectedLine.setModified(true);

                    if (selectedLine.getDefaultPrice() != null) {
                        // When the line has a default price, the base price is reloaded from the
                        // line's rate, or from the ticket rate when the line's rate is 0, and the
                        // modifiers price is added back.
                        Amount amount = productModel.loadProductPrice(selectedLine.getProduct().getId(),
                                selectedLine.getFormat() == null ? 0 : selectedLine.getFormat().getFormatId(),
                                selectedLine.getIdSalesRate() == 0 ? getTicket().getHeader().getSaleRate().getRateId() : selectedLine.getIdSalesRate());//resetea el precio del producto
                        selectedLine.setDefaultPrice(amount.add(selectedLine.getModifiersPrice1()));
                    }
                    updateLinesView(true);
                    rebuildMenu();
                }
            });
        }
    }

    /**
     * Pass false for selection-only or display-only changes. true also starts a total
     * recomputation on a worker thread. rebuildMenu is already called here, so the menu always
     * follows the list.
     */
    private void updateLinesView(final boolean recalc) {
        lineas.notifyDataSetChanged();
        rebuildMenu();

        if (recalc) {
            recalcularTotal();
        }
    }

    private void scrollDown() {
        // Targets the last line index, which is -1 when the ticket has no lines.
        lineas.smoothScrollToPosition(getLines().size() - 1);
    }

    private Ticket getTicket() {
        return ticketSelectionModel.getCurrentTicket();
    }

    private List<TicketLine> getLines() {
        return getTicket().getLineas();
    }

    /**
     * Runs loadMetadata off the UI thread. The shown total excludes tax when the rate is not
     * tax-included, and subtracts tips, charges and discounts, and any minimum-consumption
     * difference. Example: 50 tax-included, tip 5, charges 0, difference 10 shows 35, with 10 in
     * the minimum panel. Errors are printed and leave the panels as they were.
     */
    private void recalcularTotal() {

        final List<ArticuloDevuelto> articulosEnviados = new ArrayList<>(getTicket().getArticulosDevueltos());

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Amount cons_minimo, important;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            infoConsMinima.setVisibility(View.GONE);
                        }
                    });

                    TotalMetadata metadata = totalizarTiquet.loadMetadata(getTicket(), false, null,-1, false, false);
                    important = getTicket().getHeader().getSaleRate().isTaxIncluded() ? new Amount(metadata.getAmount().toBigDecimal(), metadata.getAmount().getCurrency()) :
                            new Amount(metadata.getAmount().subtract(metadata.getTaxAmount()).toBigDecimal(), metadata.getAmount().getCurrency());
                    important = important.subtract(metadata.getTipAmount());
                    important = important.subtract(metadata.getCargosDtos());

                    if (!DoubleUtils.isZero(metadata.getAmountConsMinimo().doubleValue())) {
                        cons_minimo = metadata.getAmountConsMinimo();
                        important = important.subtract(cons_minimo);
                    } else {
                        cons_minimo = new Amount(0, metadata.getAmount().getCurrency());
                    }
                    final String sTotal = important.toString();
                    final String sConsMinimo = DoubleUtils.isZero(metadata.getConsMinimo().doubleValue()) ? "" : metadata.getConsMinimo().toString();
                    // The difference is shown only when it is nonzero and not negative. The
                    // minimum itself is shown whenever it is nonzero, and the panel is made
                    // visible if either string has text.
                    final String sDifConsMinimo = !DoubleUtils.isZero(cons_minimo.doubleValue()) && cons_minimo.compareTo(new Amount(0, cons_minimo.getCurrency())) >= 0 ? cons_minimo.toString() : "";

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            infoTotal.setImporte(sTotal);
                            infoConsMinima.setImportes(sConsMinimo, sDifConsMinimo);
                            if (sConsMinimo.trim().length() > 0 ||
                                    sDifConsMinimo.trim().length() > 0) {
                                infoConsMinima.setVisibility(View.VISIBLE);
                            }

                            // Only the entries present when this calculation started are removed,
                            // after loadMetadata has run with the ticket, so the kitchen-return
                            // entries added by devolverUnidades or devolverTodasUnidades are present
                            // for that call and later ones are kept. An exception skips the removal.
                            getTicket().getArticulosDevueltos().removeAll(articulosEnviados);
                        }
                    });
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * The caller receives REQUEST_TOTAL or REQUEST_IR_SALAS as the result code when the user
     * leaves through those commands.
     */
    public static void navigate(Activity context, int requestCode) {
        Intent intent = new Intent(context, UpdateSellActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void OnClicked(TicketLine line) {
        clicked(line);
    }

    private void askForDto(final float start) {
        DoublePrompt.ask(Messages.messages.getString("AskDiscount"), start, new DoublePrompt.IDoublePromptResult() {
            @Override
            public void onResult(double value) {

                //Si se define descuento máximo se verificará que se introduce ese o menos.
                float dtoMax = selectedSeller.getSelectedSeller().getConfig().getDtoMax();
                // A value above 100 that passes the seller check is capped to 100. Example: a
                // DtoMax of 0 and an entry of 150 apply 100 percent. The value is then applied as
                // a free discount with an empty MotivoDto.
                if (dtoMax != 0 && value > dtoMax) {
                    ShowError.ShowMsgError(context, String.format(Messages.messages.getString("VendedorDtoLimit"), dtoMax));
                } else {

                    value = Math.min(value, 100.0);
                    updateSelectedLinesMotivoDto(new MotivoDto(), value);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the closing animation and no result code, without going through
        // doRegularizarControlUnidades.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Edits the description of the product object taken from the first selected line. Blank input
     * shows a warning whose close reopens this dialog; the listener is cleared first so later
     * errors do not reopen it. Non-blank text is stored as typed, without trimming.
     */
    private void changeSelectedProductDescription(final Product lastProduct) {

        if (lastProduct.getId() == -9999) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        builder.setTitle(Messages.messages.getString("DescripcionArticulo"));
        builder.setMessage(Messages.messages.getString("DescripcionActual") + ": " + lastProduct.getDescription());

        final EditText input = new EditText(this);
        input.setText(lastProduct.getDescription());
        input.setTextColor(Color.WHITE);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        builder.setView(input);

        builder.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (input.getText().toString().trim().length() > 0) {
                    lastProduct.setDescription(input.getText().toString());
                    updateLinesView(true);
                } else {
                    ShowError.setOnShowErrorListener(new OnShowErrorListener() {
                        @Override
                        public void OnShowErrorClosed() {
                            ShowError.setOnShowErrorListener(null);
                            changeSelectedProductDescription(lastProduct);
                        }
                    });

                    ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), Messages.messages.getString("NoDescVacia"));
                }

            }
        });
        builder.setNegativeButton(Messages.messages.getString("Cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setCancelable(false);

        final AlertDialog dialog = builder.show();
        input.requestFocus();

        input.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                // event es null cuando la acción llega del teclado en pantalla
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    dialog.dismiss();

                return false;
            }
        });
    }

    private void showSelectedProductsInfo() {

        List<TicketLine> lineasSeleccionadas = getTicket().getSelectedLines();
        ArrayList<Product> productos = new ArrayList<Product>();

        // Products are made unique with contains, which uses Product equality, and -9999 lines are
        // skipped. The info screen opens only if at least one product remains.
        for (TicketLine line : lineasSeleccionadas) {
            if (!productos.contains(line.getProduct()) && line.getProduct().getId() != -9999)
                productos.add(line.getProduct());
        }

        if (productos.size() > 0)
            ProductInfoActivity.navigate(context, REQUEST_INFO_ARTICULO, productos);
    }

    /**
     * Returns true when a web check was started on a worker thread. The caller must then skip its
     * own action, because afterControlUnidades runs it once the service accepts. Returns false
     * when nothing needs control, and the caller acts at once. For ADDUNIDADESDIF, zero units, or
     * negative units without abonar permission, return false before any entries are built.
     */
    private boolean controlarUnidades(EControlUnidadesType actionAfterControlUnidades, double unidades, boolean leerUnidadesDeLinea, boolean abono, MotivoDevolucionCocina motivoDevolCocina, MotivoDevolucion motivoDevol) {
        this.actionAfterControlUnidades = actionAfterControlUnidades;

        if (actionAfterControlUnidades == EControlUnidadesType.ADDUNIDADESDIF && ((unidades < 0 && !selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(Seller.TOpcionesVendedor.OpcAbonar)) || unidades == 0)) {
            return false;
        }

        List<LineControlUnidades> ltControlUnidades = new ArrayList<>();
        final String controlID = UUID.randomUUID().toString();
        final List<LineControlUnidades> pendientes = new ArrayList<>(listaControlUnidades);
        double unidadesALeer = 0;
        for (TicketLine line : getTicket().getLineas()) {
            // Each action filters the selected lines differently. ADDUNIDADESDIF skips offers and
            // -9999 lines, while ADDUNIDADES and DEVOLVERTODASUNIDADES skip lines with negative
            // units.
            if (line.getSelected() &&
                    (actionAfterControlUnidades != EControlUnidadesType.ADDUNIDADESDIF || (!line.getProduct().isEsOferta() && line.getProduct().getId() != -9999)) &&
                    (actionAfterControlUnidades != EControlUnidadesType.ADDUNIDADES || line.getUnits() >= 0) &&
                    (actionAfterControlUnidades != EControlUnidadesType.DEVOLVERTODASUNIDADES || line.getUnits() >= 0)) {

                ArrayList<TicketLine> modificadoresCUnidades = line.getModificadoresControlUnidades();
                if (line.getProduct().isControlarUnidades()) {
                    // The line's own units or the passed quantity are used, negated for returns
                    // and deletions. ADDUNIDADESDIF sends the difference to the line's current
                    // units. Example: 2 units changed to 3.5 sends 1.5, or 1 when whole units are
                    // forced (floor 3, never below 1). DEVOLVERTODASUNIDADES adds back units
                    // already returned: 5 units with 2 returned sends -3.
                    unidadesALeer = leerUnidadesDeLinea ? line.getUnits() : unidades;

                    if (abono) unidadesALeer *= -1;

                    if (actionAfterControlUnidades == EControlUnidadesType.ADDUNIDADESDIF) {
                        //Si son enteros forzados, enviamos la diferencia contra los enteros no los unidades.
                        if (line.getProduct().isForzarUdsEnterasVenta() && Math.floor(unidades) != unidades) {
                            unidadesALeer = (Math.floor(unidades) > 0 ? Math.floor(unidades) : 1) - line.getUnits();
                        } else {
                            unidadesALeer = unidades - line.getUnits();
                        }
                    } else if (actionAfterControlUnidades == EControlUnidadesType.DEVOLVERTODASUNIDADES) {
                        unidadesALeer += line.getUdsAbonadas();
                    }

                    // Zero deltas send nothing. Each entry goes both into this call's list and
                    // into the shared pending list, with one controlID for the whole call.
                    if (unidadesALeer != 0) {
                        ltControlUnidades.add(new LineControlUnidades(line.getProduct(), unidadesALeer, controlID));
                        listaControlUnidades.add(new LineControlUnidades(line.getProduct(), unidadesALeer, controlID));
                    }
                } else if (modificadoresCUnidades.size() > 0 && (actionAfterControlUnidades != EControlUnidadesType.DEVOLVERTODASUNIDADES || (Math.abs(line.getUnits()) - Math.abs(line.getUdsAbonadas())) != 0)) {

                    for (TicketLine modificador : modificadoresCUnidades) {
                        double unidades_modificador = modificador.getUnits();
                        if (abono) unidades_modificador *= -1;
                        ltControlUnidades.add(new LineControlUnidades(modificador.getProduct(), unidades_modificador, controlID));
                        listaControlUnidades.add(new LineControlUnidades(modificador.getProduct(), abono ? (modificador.getUnits() * -1) : modificador.getUnits(), controlID));
                    }
                }
            }
        }


        if (!ltControlUnidades.isEmpty()) {
            Progress.showMessage("Cargando");
            // Holds the quantity computed for the last controlled line. It is replayed for the
            // delete and return actions, while ADDUNIDADESDIF replays the requested total instead,
            // because this value is a difference.
            final double fUnits = unidadesALeer;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The entries pending before this call are regularized first, without the
                        // entries added above. The control call follows. The pending list is cleared only
                        // after the control call returns, and an empty reply means accepted, while
                        // any other text is shown as an error.
                        if (!pendientes.isEmpty()) {
                            controlUnidadesWS.regularizarControlUnidades(pendientes);
                        }
                        String result = controlUnidadesWS.controlarUnidades(ltControlUnidades);
                        listaControlUnidades.clear();
                        if (result.equalsIgnoreCase("")) {
                            if(actionAfterControlUnidades == EControlUnidadesType.ADDUNIDADESDIF) {
                                afterControlUnidades(unidades, motivoDevolCocina, motivoDevol);
                            }else{
                                afterControlUnidades(fUnits, motivoDevolCocina, motivoDevol);
                            }
                        } else {
                            showError(result);
                        }
                    } catch (Exception e) {
                        showError(e.getMessage());
                    }
                }
            };
            new Thread(runnable).start();
        }
        return !ltControlUnidades.isEmpty();
    }

    /**
     * Posts the deferred action to the UI thread and closes the progress message. Delete-units and
     * return-units receive the negated quantity, which undoes the return negation. Example:
     * removing 2 units sent -2, and borrarUnidadesLineaSeleccionada gets 2.
     */
    private void afterControlUnidades(double units, final MotivoDevolucionCocina motivoDevolCocina, final MotivoDevolucion motivoDevol) {
        final double finalUnits = units;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                switch (actionAfterControlUnidades) {
                    case BORRARUNIDADES:
                        borrarUnidadesLineaSeleccionada(-finalUnits);
                        updateLinesView(true);
                        break;
                    case BORRARLINEA:
                        borrarLineasSeleccionadas();
                        break;
                    case ADDUNIDADES:
                        repetirLineas(getTicket().getSelectedLines());
                        break;
                    case DEVOLVERTODASUNIDADES:
                        devolverTodasUnidades(motivoDevolCocina, motivoDevol);
                        updateLinesView(true);
                        break;
                    case DEVOLVERUNIDADES:
                        devolverUnidades(-finalUnits, motivoDevolCocina, motivoDevol);
                        break;
                    case ADDUNIDADESDIF:
                        if (cambiarUnidades(getTicket().getSelectedLines(), finalUnits)) {
                            ShowError.ShowMsgWarning(context, Messages.messages.getString("Atencion"), Messages.messages.getString("TruncAnyArticUdsEnteras"));
                        }
                        updateLinesView(true);
                        break;
                }
            }
        });
    }

    /**
     * Finishes with the result code for TOTAL or SALAS, or with none for NINGUNA. Any other action
     * value only closes the progress message.
     */
    private void afterRegularizarControlUnidades() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                switch (actionAfterControlUnidades) {
                    case TOTAL:
                        setResult(REQUEST_TOTAL);
                        finish();
                        overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                        break;
                    case SALAS:
                        setResult(REQUEST_IR_SALAS);
                        finish();
                        overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                        break;
                    case NINGUNA:
                        finish();
                        overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                        break;
                }
            }
        });
    }

    /**
     * Called from worker threads, so the progress message is closed and the error shown on the UI
     * thread.
     */
    private void showError(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                ShowError.ShowMsgError(context, error);
            }
        });
    }

    private void regularizarControlUnidades() throws Exception {
        if (!listaControlUnidades.isEmpty()) {
            controlUnidadesWS.regularizarControlUnidades(listaControlUnidades);
        }
    }

    /**
     * Returns true when pending entries exist and a worker thread was started, and then the caller
     * must not finish. afterRegularizarControlUnidades finishes after regularizing, while a
     * failure shows the error and keeps the screen open.
     */
    private boolean doRegularizarControlUnidades(EControlUnidadesType actionAfterControlUnidades) {
        boolean result = !listaControlUnidades.isEmpty();
        if (result) {
            this.actionAfterControlUnidades = actionAfterControlUnidades;
            Progress.showMessage("Cargando");
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        regularizarControlUnidades();
                        afterRegularizarControlUnidades();
                    } catch (Exception e) {
                        showError(e.getMessage());
                    }
                }
            };
            new Thread(runnable).start();
        }
        return result;
    }

    private boolean cambiarUnidades(List<TicketLine> selectedLines, double unidades) {
        boolean hasIntegerProducts = false;
        for (TicketLine line : selectedLines) {
            // Positive units apply to every qualifying line, and negative units apply only with
            // the seller's abonar permission; zero changes nothing. Offers and -9999 lines are
            // skipped, and changed lines are deselected.
            if (unidades > 0 || (unidades < 0 && selectedSeller.getSelectedSeller().getMenus().accesoMenuVenta(Seller.TOpcionesVendedor.OpcAbonar))) {
                if (line.getProduct() != null && !line.getProduct().isEsOferta() && line.getProduct().getId() != -9999) {

                    // Forced whole units use the floor, and a floor of 0 or less becomes 1.
                    // Example: 2.7 becomes 2 and 0.5 becomes 1. The returned flag tells the caller
                    // to warn about the truncation.
                    if (line.getProduct().isForzarUdsEnterasVenta() && Math.floor(unidades) != unidades) {
                        line.setUnits(Math.floor(unidades) > 0 ? Math.floor(unidades) : 1, 1, 1);
                        hasIntegerProducts = true;
                    } else {
                        line.setUnits(unidades, 1, 1);

                    }
                    line.setSelected(false);
                }
            }
        }
        return hasIntegerProducts;
    }

    private void repetirLineas(List<TicketLine> selectedLines) {
        Ticket ticket = ticketSelectionModel.getCurrentTicket();
        SparseArray<String> noRepetidos = new SparseArray<>();
        for (TicketLine selectedLine : selectedLines) {
            // Only lines with positive units, other than -9999, are repeated. A product that is
            // not available, a zero total when the seller may not repeat invitations, or a
            // discount when the seller may not repeat discounted lines blocks the repeat. Blocked
            // products are gathered once per product id.
            if (selectedLine.getUnits() > 0 && selectedLine.getProduct().getId() != -9999) {
                if (selectedLine.getProduct().isNoDisponible() || !selectedSeller.getSelectedSeller().getConfig().isRepetirInvitaciones() && DoubleUtils.isZero(selectedLine.getTotalLinePrice().doubleValue()) || !selectedSeller.getSelectedSeller().getConfig().isRepetirConDescuento() && selectedLine.getDiscount() > 0) {
                    if (noRepetidos.indexOfKey(selectedLine.getProduct().getId()) < 0)
                        noRepetidos.put(selectedLine.getProduct().getId(), selectedLine.getProduct().getDescription());
                } else {
                    ticket.RepeatLine(selectedLine);
                    selectedLine.setSelected(false);
                }
            }
        }

        if (noRepetidos.size() > 0) {
            // Names are joined with ", " and the trailing separator is cut off. Example: two
            // blocked products give "A, B".
            StringBuilder nombres = new StringBuilder();
            for (int i = 0; i < noRepetidos.size(); i++) {
                nombres.append(noRepetidos.get(noRepetidos.keyAt(i)) + ", ");
            }
            ShowError.ShowMsgError(context, Messages.messages.getString("ArticulosNoRepetirse") + ": " + nombres.toString().substring(0, nombres.toString().length() - 2));
        }
        updateLinesView(true);
    }

    private void borrarLineasSeleccionadas() {
        getTicket().deleteSeleccionadas();
        updateLinesView(true);
        rebuildMenu();
    }

    /**
     * Works on the first selected line, with the count clamped to its units. For a line linked by
     * getAbonoDe, the linked line's returned units go down by the same count and it is marked sent
     * again when they reach 0.
     */
    private void borrarUnidadesLineaSeleccionada(double unidades) {
        double unidadesiniciales = getTicket().getSelectedLines().get(0).getUnits();
        if (unidades > unidadesiniciales)
            unidades = unidadesiniciales;

        if (getTicket().getSelectedLines().get(0).getAbonoDe() != null) {
            getTicket().getSelectedLines().get(0).getAbonoDe().setUdsAbonadas(getTicket().getSelectedLines().get(0).getAbonoDe().getUdsAbonadas() - unidades);
            getTicket().getSelectedLines().get(0).getAbonoDe().setModified(true);

            if (getTicket().getSelectedLines().get(0).getAbonoDe().getUdsAbonadas() == 0) {
                getTicket().getSelectedLines().get(0).getAbonoDe().setEnviada(true);
            }
        }

        getTicket().getSelectedLines().get(0).setUnits(unidadesiniciales - unidades, 1, 1);
    }

    /**
     * Appends a return line cloned from the first selected line, with its own GUID. For a positive
     * line, the return line gets -unidades and the original's returned units grow. Example: 4
     * units with 2 returned, returning 1, gives a line of -1 and 3 returned. For a negative line
     * the signs swap.
     */
    private void devolverUnidades(double unidades, MotivoDevolucionCocina motivoDevolCocina, MotivoDevolucion motivoDevol) {
        TicketLine linea = getTicket().getSelectedLines().get(0);
        TicketLine lineaAbono = linea.clone();
        lineaAbono.setGuidLinea(UUID.randomUUID().toString());// GUID propio para la línea de abono

        if (linea.getUnits() > 0) {
            lineaAbono.setUnits(-unidades, 1, 1);
            lineaAbono.abonar(-unidades);
            linea.setUdsAbonadas(linea.getUdsAbonadas() + unidades);
        } else {
            lineaAbono.setUnits(unidades, 1, 1);
            lineaAbono.abonar(unidades);
            linea.setUdsAbonadas(linea.getUdsAbonadas() - unidades);
        }


        // Kitchen-return entries are kept on the ticket for the next total calculation, which
        // clears them. The units follow the sign of the original line.
        if (motivoDevolCocina != null) {
            ArticuloDevuelto articulosDev = new ArticuloDevuelto();
            articulosDev.setCodArticulo(linea.getProduct().getId());
            articulosDev.setDescArticulo(linea.getDescription());
            articulosDev.setUnidades(linea.getUnits() > 0 ? unidades : -unidades);
            articulosDev.setMotivoDevolucion(motivoDevolCocina);
            getTicket().getArticulosDevueltos().add(articulosDev);
        }

        linea.setModified(true);

        // The return line starts unsent, unselected, unserved and unprinted, with no returned
        // units of its own and the current time. It is linked to the original both by reference
        // and by GUID, its description is reloaded through sellmodel, and a reason code is set
        // only when it is above 0.
        lineaAbono.setEnviada(false);
        lineaAbono.setSelected(false);
        lineaAbono.setServido(false);
        lineaAbono.setAbonoDe(linea);
        lineaAbono.getProduct().setDescription(sellmodel.getProductDescription(lineaAbono.getProduct().getId()));
        lineaAbono.setImpreso(false);
        lineaAbono.setGuidLineaAbono(linea.getGuidLinea());
        lineaAbono.setUdsAbonadas(0);
        lineaAbono.setHora(new Date());
        
        if(motivoDevol != null && motivoDevol.getCodigo() > 0){
            lineaAbono.setMotivoDevolucion(motivoDevol.getCodigo());
        }

        getLines().add(lineaAbono);

        updateLinesView(true);
        scrollDown();
    }


    /**
     * Every selected line with positive units, other than -9999, is deselected and returned
     * through sellmodel.abonarLinea, with the reason code or 0. Kitchen entries record the line's
     * full units, not only the units left to return.
     */
    private void devolverTodasUnidades(MotivoDevolucionCocina motivoCocina, MotivoDevolucion motivoDevol) {
        for (TicketLine line : getTicket().getSelectedLines()) {
            if (line.getProduct().getId() != -9999 && line.getUnits() > 0) {
                line.setSelected(false);
                
                if (motivoCocina != null) {
                    ArticuloDevuelto articulosDev = new ArticuloDevuelto();
                    articulosDev.setCodArticulo(line.getProduct().getId());
                    articulosDev.setDescArticulo(line.getDescription());
                    articulosDev.setUnidades(line.getUnits());
                    articulosDev.setMotivoDevolucion(motivoCocina);
                    getTicket().getArticulosDevueltos().add(articulosDev);
                }

                sellmodel.abonarLinea(line, motivoDevol != null ? motivoDevol.getCodigo() : 0);
            }
        }
    }
}
