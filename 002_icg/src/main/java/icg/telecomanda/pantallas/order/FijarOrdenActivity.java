/*
 * Screen where the user marks order ticket lines of a ticket for one order number and then
 * confirms or cancels. `navigate` stores the ticket and order number in static fields before
 * starting the activity, and `onCreate` builds the list from them. It then asks the controller,
 * through `ordenConMinutos`, whether that order is held back; the answer arrives as an event that
 * sets whether to print. OK applies the changes with that number and print flag.
 */
package icg.telecomanda.pantallas.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.order.IOrderController;
import icg.telecomanda.bussiness.entities.OrderTicketLine;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.order.layout.IOrderLayoutController;
import icg.telecomanda1.R;

import java.util.List;

public class FijarOrdenActivity extends TelecomandaActivity implements OnCommandListener, OnOrderClicked {
    /**
     * Static so `navigate` can hand them to the instance that `onCreate` later reads; each
     * navigation overwrites them.
     */
    private static Ticket ticket;
    private static int numOrder;

    private Context context;
    private OrderMainMenu menu;
    private OrderList lineas;
    @Inject
    private IOrderController controller;
    @Inject
    private IOrderLayoutController layoutcontroller;
    /**
     * Print flag passed to `applyChanges`, the inverse of the controller's hold answer; it stays
     * false until that event arrives.
     */
    private boolean imprimir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ticket == null) {
            finish();
            return;
        }

        overridePendingTransition(R.anim.lock, R.anim.stay);
        context = this;
        setContentView(R.layout.orders);
        List<OrderTicketLine> listatmp = ticket.generateOrderTicket(true);
        createContent(listatmp);
        registerEvents();
        applyLayout();
        // With no lines there is nothing to mark, so an error is shown and closing it leaves the
        // screen as if Cancel were pressed.
        if (listatmp.isEmpty()) {
            ShowError.setOnShowErrorListener(new OnShowErrorListener() {

                @Override
                public void OnShowErrorClosed() {
                    // `ShowError`'s listener is set statically, so it is cleared first; otherwise
                    // a later error dialog would also run this close.
                    ShowError.setOnShowErrorListener(null);
                    onCommand(null, 2);
                }
            });
            ShowError.ShowMsgError(context, Messages.messages.getString("NoLineasModifOrden"));
        } else {
            // Progress stays up until either the error or the hold-answer handler dismisses it.
            Progress.showMessage("Cargando");
            controller.ordenConMinutos(numOrder);
        }
    }

    private void createContent(List<OrderTicketLine> listatmp) {
        menu = (OrderMainMenu) this.findViewById(R.id.orderMainMenu);
        lineas = (OrderList) findViewById(R.id.listaOrder);
        lineas.setContext(this);
        lineas.setOnOrderClickedListener(this);
        controller.setTicketAndAdapter(listatmp);
        lineas.update(listatmp);
    }

    private void registerEvents() {
        menu.setOnCommandListener(this);
        controller.addOnError(new IOnValueEventListener<String>() {

            @Override
            public void onEvent(final String value) {
                // Handlers post to the UI thread, so the dialog and progress calls run there
                // whatever thread raises the event.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Progress.dismiss();
                        ShowError.ShowMsgError(context, value);
                    }
                });
            }
        });
        controller.addOnGetOrdenRetener(new IOnValueEventListener<Boolean>() {

            @Override
            public void onEvent(final Boolean value) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Progress.dismiss();
                        imprimir = !value;
                    }
                });
            }
        });
    }

    @Override
    protected void layout() {
        //Layout components
        layoutcontroller.lay(menu);
        layoutcontroller.lay(lineas, false);
    }

    public static void navigate(Activity context, Ticket ticket, int numOrdenGl, int requestCode) {
        Intent intent = new Intent(context, FijarOrdenActivity.class);
        FijarOrdenActivity.ticket = ticket;
        FijarOrdenActivity.numOrder = numOrdenGl;
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCommand(Object v, int cmd) {
        // Command 1 (OK) applies the changes for the stored order and returns `RESULT_CANCELED`.
        // Command 2 (Cancel, Back or an empty list) returns `RESULT_OK` without calling the
        // controller.
        switch (cmd) {
            case 1:
                controller.applyChanges(numOrder, imprimir);
                this.setResult(Activity.RESULT_CANCELED);
                this.finish();
                overridePendingTransition(R.anim.stay, R.anim.unlock);
                break;

            case 2:
                this.setResult(Activity.RESULT_OK);
                this.finish();
                overridePendingTransition(R.anim.stay, R.anim.unlock);
                break;
        }
    }

    @Override
    public void OnClicked(OrderTicketLine line) {
        // Toggles the line's selection; `notifyDataSetChanged` redraws so the row switches to the
        // selected background.
        line.setSelected(!line.isSelected());
        lineas.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled as Cancel so the result code and exit animation match.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCommand(null, 2);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
