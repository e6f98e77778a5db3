/*
 * Hosts one editing step for the ticket line at the top of the injected TicketLineStack: a
 * ModifiersStep for MODIFIERS or MENU, and a FormatStep otherwise. onCreate reads the step
 * settings and a LargeDataRequest id for the main lines, copies those lines, then builds the view,
 * wires its events and lays it out, in that order. Stock-check and unit-control events show a
 * progress message and call back into the view. Completion, error and cancel events dismiss the
 * progress and finish the activity with a result.
 */
package icg.telecomanda.pantallas.ticketstep;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.entities.ComprobarStockArticulo;
import icg.telecomanda.bussiness.entities.LargeDataRequest;
import icg.telecomanda.bussiness.entities.LineControlUnidades;
import icg.telecomanda.bussiness.entities.Modifier;
import icg.telecomanda.bussiness.entities.Product;
import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.bussiness.entities.TicketLineEvent;
import icg.telecomanda.bussiness.entities.TicketLinePath;
import icg.telecomanda.bussiness.model.interfaces.ISourceCurrency;
import icg.telecomanda.bussiness.types.ETicketLineStep;
import icg.telecomanda.bussiness.types.TicketLineStack;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.ticketstep.layout.ITicketStepLayoutController;
import icg.telecomanda.pantallas.ticketstep.steps.format.FormatStep;
import icg.telecomanda.pantallas.ticketstep.steps.modifiers.ModifiersStep;
import icg.telecomanda.pantallas.ticketstep.stepview.TicketStepView;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class TicketStepActivity extends TelecomandaActivity {

    /**
     * Keys shared by the launching intent and the returned bundle. On completion the result echoes
     * step, path and modifier id, and adds a fresh main-lines id.
     */
    public static final String TICKET_STEP_INTENT_PARAMETER = "TicketStep";
    public static final String TICKET_PATH_INTENT_PARAMETER = "TicketPath";
    public static final String TICKET_MODIFIERID_PARAMETER = "ModifierId";
    public static final String TICKET_LOADFROMLINE_PARAMETER = "LoadFromLine";
    public static final String TICKET_ADDMENU = "AddMenu";
    public static final String TICKET_FIXED_ORDER = "FixedOrder";
    public static final String TICKET_MAIN_LINES = "MainTicketLines";
    /**
     * Request code matched in onActivityResponse for a result that carries a ticket line under
     * "ITEM".
     */
    public static final int TICKET_STEP_REQUEST_CODE = 2;

    @Inject
    ITicketStepLayoutController layoutController;

    private Activity context;

    private ETicketLineStep step;
    private TicketLinePath path;
    @Inject
    TicketLineStack stack;
    private TicketLine line;
    private int modifierid;
    private TicketStepView stepView;
    private boolean addMenu;
    /**
     * -1 means the intent supplied no fixed order.
     */
    private int fixedOrder = -1;
    /**
     * Holds copies of the main ticket lines. The same list object goes to the step view and is
     * later stored in LargeDataRequest for the result.
     */
    private ArrayList<TicketLine> mainTicketLines = new ArrayList<>();

    @Inject
    ISourceCurrency currency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.zoom_in, R.anim.stay);

        // The intent must carry extras; getExtras returns null otherwise and these reads throw.
        step = (ETicketLineStep) getIntent().getExtras().getSerializable(TICKET_STEP_INTENT_PARAMETER);
        path = (TicketLinePath) getIntent().getExtras().getSerializable(TICKET_PATH_INTENT_PARAMETER);
        modifierid = getIntent().getExtras().getInt(TICKET_MODIFIERID_PARAMETER);
        addMenu = getIntent().getExtras().getBoolean(TICKET_ADDMENU);

        // hasExtra is checked because getInt returns 0 for a missing key, which could not be told
        // apart from a real order of 0.
        if (getIntent().hasExtra(TICKET_FIXED_ORDER))
            fixedOrder = getIntent().getExtras().getInt(TICKET_FIXED_ORDER);
        else
            fixedOrder = -1;

        // -1 is used when no id was passed. setMainTicketLines accepts a null result and then
        // leaves the list empty.
        int mainLinesSource = getIntent().getIntExtra(TICKET_MAIN_LINES, -1);
        setMainTicketLines(LargeDataRequest.get().getLargeData(mainLinesSource));
        // The line being edited is taken from the top of the injected stack.
        line = stack.top();
        // Kept for the dialogs and error messages built inside the event listeners.
        context = this;

        createContent();
        registerEvents();
        applyLayout();
    }

    private void setMainTicketLines(ArrayList<TicketLine> main) {
        if (main == null) return;

        for (TicketLine mainTicketLine : main) {
            // Each line is cloned, and the clone's GUID is set explicitly from the source so each
            // copy stays matched to its original line.
            TicketLine copy = mainTicketLine.clone();
            copy.setGuidLinea(mainTicketLine.getGuidLinea());
            mainTicketLines.add(copy);
        }
    }

    private void createContent() {
        // MODIFIERS always passes false for the menu flag, while MENU passes the addMenu extra.
        // Any other step shows the format step.
        switch (step) {
            case MODIFIERS:
                stepView = new ModifiersStep(this, line, modifierid, false, mainTicketLines, fixedOrder);
                break;
            case MENU:
                stepView = new ModifiersStep(this, line, modifierid, addMenu, mainTicketLines, fixedOrder);
                break;
            default:
                stepView = new FormatStep(this, line);
                break;
        }
        // The view must be added here, because registerEvents and applyLayout both use stepView.
        addView(stepView);

    }

    private void registerEvents() {
        stepView.addOnStepCompletedEventListener(new IOnValueEventListener<TicketLineEvent>() {
            @Override
            public void onEvent(TicketLineEvent t) {
                Intent returnIntent = new Intent();
                // A null event means the step was abandoned. If unit-control entries are pending,
                // the activity is not finished here; CancelOperationControlUnidades runs instead
                // behind a progress message.
                if (t == null) {

                    List<LineControlUnidades> temp = stepView.getTempControlUnidades();
                    if (temp != null && !temp.isEmpty()) {
                        Progress.showMessage("Cargando");
                        stepView.CancelOperationControlUnidades();
                        return;
                    }
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(TICKET_STEP_INTENT_PARAMETER, step);
                    bundle.putSerializable(TICKET_PATH_INTENT_PARAMETER, path);
                    bundle.putInt(TICKET_MODIFIERID_PARAMETER, modifierid);
                    bundle.putBoolean(TICKET_LOADFROMLINE_PARAMETER, false);

                    // The main lines are stored under a new LargeDataRequest id, and only that id
                    // goes into the bundle.
                    int id = LargeDataRequest.get().setLargeData(mainTicketLines);
                    bundle.putInt(TICKET_MAIN_LINES, id);

                    returnIntent.putExtras(bundle);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    // Without the show-transaction flag, the activity finishes with the default
                    // exit animation.
                    if (t.getShowTransaction()) {
                        overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                    }
                }
            }
        });

        // Stock checking and unit control start here behind a progress message. They complete
        // through the matching finish events below, which dismiss that message on the UI thread.
        stepView.addOnComprobarStockArticuloEvent(new IOnValueEventListener<ComprobarStockArticulo>() {
            @Override
            public void onEvent(ComprobarStockArticulo t) {
                Progress.showMessage("Cargando");

                stepView.ComprobarStock(t.getProduct(), t.getUnits(), t.isAddProduct());
            }
        });

        stepView.addOnControlarUnidadesEvent(new IOnValueEventListener<LineControlUnidades>() {
            @Override
            public void onEvent(LineControlUnidades t) {
                Progress.showMessage("Cargando");

                stepView.ControlarUnidades(t);
            }
        });

        stepView.addOnFinishControlarUnidades(new IOnValueEventListener<LineControlUnidades>() {
            @Override
            public void onEvent(final LineControlUnidades t) {
                // Posted to the UI thread so the progress dismissal and view update run there,
                // whatever thread raised the event.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Progress.dismiss();
                        stepView.afterControlUnidades(t);
                    }

                });
            }
        });

        // This handler is not posted to the UI thread, so it runs on whichever thread raised the
        // error.
        stepView.addOnErrorEvent(new IOnValueEventListener<String>() {
            @Override
            public void onEvent(String t) {
                stepView.onCancel();
                Progress.dismiss();
                ShowError.ShowMsgError(context, t);
            }
        });

        stepView.addOnFinishComprobarStockArticuloEvent(new IOnValueEventListener<ComprobarStockArticulo>() {
            @Override
            public void onEvent(final ComprobarStockArticulo stock) {
                TicketStepActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Progress.dismiss();
                        // An empty message skips the dialog. Otherwise both OK and cancelling the
                        // dialog continue with finishAddProduct, so the warning never stops the
                        // product flow.
                        if (!stock.getMessage().equalsIgnoreCase("")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
                            builder.setTitle(Messages.messages.getString("Atencion"));
                            builder.setMessage(stock.getMessage());
                            builder.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finishAddProduct(stock.getProduct());
                                }
                            });
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finishAddProduct(stock.getProduct());
                                }
                            });
                            builder.show();
                        } else {
                            finishAddProduct(stock.getProduct());
                        }
                    }

                });

            }
        });

        // The view's cancel operation ends the activity with RESULT_CANCELED and no data, on the
        // UI thread.
        stepView.addOnCancelOperationEvent(new IOnValueEventListener<Void>() {
            @Override
            public void onEvent(Void t) {
                TicketStepActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Progress.dismiss();
                        Intent returnIntent = new Intent();
                        setResult(RESULT_CANCELED, returnIntent);
                        finish();
                        overridePendingTransition(R.anim.stay, R.anim.zoom_out);
                    }
                });
            }
        });
    }

    /**
     * A null product means there is nothing to add, so the step is completed; otherwise the
     * product is handed to the view.
     */
    private void finishAddProduct(Product product) {

        if (product == null)
            stepView.stepCompleted();
        else
            stepView.addProductEvent(product);
    }

    @Override
    protected void layout() {
        layoutController.lay(stepView);
    }

    @Override
    protected void onActivityResponse(int requestCode, int resultCode, Intent data) {
        // In every branch RESULT_CANCELED is the code that carries the chosen data; any other
        // result code leaves the view unchanged.
        switch (requestCode) {
            case TICKET_STEP_REQUEST_CODE:
                if (resultCode == RESULT_CANCELED) {
                    TicketLine line = (TicketLine) data.getExtras().getSerializable("ITEM");
                    stepView.addSelectedProduct(line);
                }
                break;
            case ModifiersStep.ADD_EXIST_MENU:
                if (resultCode == RESULT_CANCELED) {
                    // The selected lines come back as a LargeDataRequest id rather than the list
                    // itself.
                    int idDataTmp = data.getExtras().getInt("TICKETLINESSELECTED");
                    stepView.selectLines(LargeDataRequest.get().getLargeData(idDataTmp));
                }
                break;
            case ModifiersStep.MODIFIERS_MENU_OPTION1:
                if (resultCode == RESULT_CANCELED) {
                    Modifier modifier = (Modifier) data.getExtras().getSerializable("ITEM");
                    stepView.goToCurrentModifier(modifier.getModifierId());
                }
                break;
            case ModifiersStep.MODIFIERS_MENU_OPTION:
                if (resultCode == RESULT_CANCELED) {
                    Modifier selectedModifier = (Modifier) data.getExtras().getSerializable("ITEM");
                    stepView.loadModifier(selectedModifier.getModifierId());
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with RESULT_CANCELED directly, skipping the unit-control check
        // done for a null completion event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(R.anim.stay, R.anim.zoom_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
