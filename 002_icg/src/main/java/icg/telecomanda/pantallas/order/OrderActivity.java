/*
 * Screen for assigning order numbers to a ticket's lines. In normal mode, tapping a line prompts
 * for its number. Toolbar button 3 switches to a select mode, where a number is chosen once and
 * each tapped line gets it. A status bar shows that number and reopens the prompt when touched.
 * After a line changes, the controller is asked whether the new order is held back. If it is not,
 * the user is asked whether to print it in the kitchen, and the answer is stored on `currentLine`.
 */
package icg.telecomanda.pantallas.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.order.IOrderController;
import icg.telecomanda.bussiness.entities.OrderTicketLine;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.numberprompt.NaturalPrompt;
import icg.telecomanda.pantallas.order.layout.IOrderLayoutController;
import icg.telecomanda1.R;

import java.util.List;

public class OrderActivity extends TelecomandaActivity implements OnCommandListener, OnOrderClicked {
    public static Ticket ticket;

    private OrderMainMenu menu;
    private OrderList lineas;
    @Inject
    private IOrderController controller;
    @Inject
    private IOrderLayoutController layoutcontroller;
    /**
     * True while select mode is on; it also decides the list layout passed to the layout
     * controller.
     */
    private boolean selectOrder;
    private Activity context;
    private TextView status;
    /**
     * Order number given to each tapped line in select mode; set only by the number prompt's
     * result.
     */
    private int numOrder;
    /**
     * Line waiting for the kitchen-print answer; it must be set before the controller request
     * whose event reads it.
     */
    private OrderTicketLine currentLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.lock, R.anim.stay);
        this.context = this;
        this.selectOrder = false;
        setContentView(R.layout.orders);
        createContent();
        registerEvents();
        applyLayout();
    }

    private void createContent() {
        menu = (OrderMainMenu) this.findViewById(R.id.orderMainMenu);
        lineas = (OrderList) findViewById(R.id.listaOrder);
        status = (TextView) findViewById(R.id.status);
        // Passing true adds button 3, which the constructor's default build leaves out.
        menu.rebuild(true);
        lineas.setContext(this);
        lineas.setOnOrderClickedListener(this);
        List<OrderTicketLine> listatmp = ticket.generateOrderTicket(false);
        controller.setTicketAndAdapter(listatmp);
        lineas.update(listatmp);
        status.setText(Messages.messages.getString("EstablecerOrdenStatus"));
        // Hidden until a number is chosen in select mode.
        status.setVisibility(View.INVISIBLE);
    }

    private void registerEvents() {
        menu.setOnCommandListener(this);
        status.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event is passed on as a click, and the click listener below does
                // nothing. The real handling is the colour change and the prompt on release.
                v.performClick();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((TextView) v).setBackgroundColor(Color.parseColor("#cc7d24"));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ((TextView) v).setBackgroundColor(Color.parseColor("#E69022"));
                        // Reopens the prompt with the current number, and with `cierra` false, so
                        // cancelling keeps select mode on.
                        askNumOrder(false, numOrder);
                        break;
                }
                // Returning false does not consume the touch.
                return false;
            }
        });
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        controller.addOnGetOrdenRetener(new IOnValueEventListener<Boolean>() {

            @Override
            public void onEvent(final Boolean value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Progress.dismiss();
                        // Only a false answer leads to the question; on true, the line's print
                        // flag is left unchanged.
                        if (!value) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
                            alert.setTitle(Messages.messages.getString("DeseaImprimirCocina"));
                            alert.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    currentLine.setPrint(true);
                                }
                            });
                            alert.setNegativeButton(Messages.messages.getString("Cancel"), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    currentLine.setPrint(false);
                                }
                            });
                            alert.show();
                        }
                    }
                });
            }
        });
        controller.addOnError(new IOnValueEventListener<String>() {

            @Override
            public void onEvent(final String value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Progress.dismiss();
                        ShowError.ShowMsgError(context, value);
                    }
                });
            }
        });
    }

    @Override
    protected void layout() {
        //Layout components
        layoutcontroller.lay(menu);
        layoutcontroller.lay(lineas, selectOrder);
        layoutcontroller.lay(status);
    }

    public static void navigate(Activity context, Ticket ticket, int requestCode) {
        Intent intent = new Intent(context, OrderActivity.class);
        OrderActivity.ticket = ticket;
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Called after `selectOrder` has already been toggled. Entering the mode prompts for a number
     * starting at 0; leaving it hides the status bar and restores the list layout.
     */
    private void doSelectOrder() {
        if (selectOrder) {
            askNumOrder(true, 0);
        } else {
            status.setVisibility(View.INVISIBLE);
            layoutcontroller.lay(lineas, selectOrder);
        }
    }

    private void askNumOrder(final boolean cierra, int numOrigin) {
        NaturalPrompt.ask(Messages.messages.getString("EstablecerNumOrden"), numOrigin, new NaturalPrompt.INaturalPromptResult() {

            @Override
            public void onResult(int value) {
                numOrder = value;
                layoutcontroller.lay(lineas, selectOrder);
                // For example, choosing 4 shows the status text followed by " 4".
                status.setText(Messages.messages.getString("EstablecerOrdenStatus") + " " + value);
                status.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCanceled() {
                // Undoes the toggle from command 3. Pressing the button sets `selectOrder` to
                // true; cancelling the first prompt flips it back to false and restores the icon,
                // and the status bar stays hidden.
                if (cierra) {
                    selectOrder = !selectOrder;
                    menu.switchOrderButton(selectOrder);
                }
            }
        });
    }

    @Override
    public void onCommand(Object v, int cmd) {
        switch (cmd) {
            case 1:
                // OK commits through the controller and returns `RESULT_CANCELED`. Cancel discards
                // through `cancelChanges` and returns `RESULT_OK`.
                controller.applyChanges();
                this.setResult(Activity.RESULT_CANCELED);
                this.finish();
                overridePendingTransition(R.anim.stay, R.anim.unlock);
                break;

            case 2:
                controller.cancelChanges();
                this.setResult(Activity.RESULT_OK);
                this.finish();
                overridePendingTransition(R.anim.stay, R.anim.unlock);
                break;
            case 3:
                selectOrder = !selectOrder;
                menu.switchOrderButton(selectOrder);
                doSelectOrder();
                break;
        }
    }

    @Override
    public void OnClicked(final OrderTicketLine l) {
        if (selectOrder) {
            // The list is rebuilt from `controller.getLines()` only when `changeOrderLine` reports
            // a change.
            if (controller.changeOrderLine(l, numOrder)) {
                lineas.update(controller.getLines());
                checkImprimirCocina(l);
            }
        } else {
            NaturalPrompt.ask(l.getLine().getDescription(), 0, new NaturalPrompt.INaturalPromptResult() {

                @Override
                public void onResult(int value) {
                    if (controller.changeOrderLine(l, value)) {
                        lineas.update(controller.getLines());
                        checkImprimirCocina(l);
                    }
                }

                @Override
                public void onCanceled() {
                }
            });

        }
    }

    private void checkImprimirCocina(OrderTicketLine l) {
        // Lines whose original order is -1 skip the hold check, and no progress or dialog is shown
        // for them.
        if (l.getLine().getOrdenOrg() != -1) {
            Progress.showMessage("Cargando");

            this.currentLine = l;
            controller.ordenConMinutos(l.getLine().getOrden());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCommand(null, 2);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
