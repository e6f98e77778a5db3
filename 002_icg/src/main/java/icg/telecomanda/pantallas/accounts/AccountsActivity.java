/*
 * Runs the accounts screen for one table. The table id arrives as a serializable extra, and a
 * factory-built controller loads that table's tickets and reports readiness asynchronously. The
 * view shows the tickets and the selected one's lines. Menu commands, ticket taps and client
 * changes go to the controller, and most are followed by a full refresh of the collection view
 * from the controller's selected ticket. The screen closes through respond with a result code: 0
 * for cancel or back, -1 after a successful save or a warning that asks to leave, and -2 or -3 for
 * the two save exceptions.
 */
package icg.telecomanda.pantallas.accounts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.inject.Inject;

import icg.common.android.events.UiRunnable;
import icg.common.android.tools.IOnActivityResponseListener;
import icg.common.android.tools.Robot;
import icg.common.guice.InjectorAccess;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.accounts.AccountsController;
import icg.telecomanda.bussiness.controllers.accounts.IAccountsController;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.TableId;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.entities.TicketsCollection;
import icg.telecomanda.bussiness.entities.exceptions.ClientAlreadyExistsException;
import icg.telecomanda.bussiness.entities.exceptions.IllegalTableException;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.titlepanel.TitlePanel;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.accounts.layout.IAccountsLayoutController;
import icg.telecomanda.pantallas.customer.CustomerActivity;
import icg.telecomanda.pantallas.dialogError.OnShowErrorListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda1.R;

public class AccountsActivity extends TelecomandaActivity {
    /**
     * Upper bound checked before NEW_TICKET; the same number is passed into the warning text's
     * format.
     */
    private static final int MAX_FRACCIONES = 20;
    public static final int REQUEST_ACCOUNTS = 1;
    private static final String TABLE = "TABLE";
    /**
     * Static, so it is shared by every instance of this activity. It is set while a customer pick
     * is pending and cleared by the pick's response or by a controller warning; while set,
     * changeClient returns at once.
     */
    private static boolean operacionEnCurso = false;

    private IAccountsController controller;
    @Inject
    private IAccountsController.IAccountsControllerFactory controllerFactory;
    private AccountsTicketCollectionView ticketsCollection;
    @Inject
    private IAccountsLayoutController layout;
    private TitlePanel title;
    @Inject
    protected Robot robot;
    private AccountsMenu menu;
    private Activity contextActivity;// variable global activity nos sirve para poder mostrar el dialogo encima de la activity desde otra activity.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.lock, R.anim.stay);
        Progress.showMessage("Cargando");

        contextActivity = this;

        // Precondition: the intent must carry a TableId under TABLE, as request puts it; an intent
        // without extras makes this line throw.
        TableId table = (TableId)this.getIntent().getExtras().getSerializable(TABLE);

        // The readiness outcome is handled inside a UiRunnable. On false, the progress message is
        // dismissed and the screen closes with the unlock animation. On true, the screen re-lays
        // out, redraws and refreshes from the loaded tickets before dismissing the progress
        // message.
        controller = controllerFactory.create(table, new IOnValueEventListener<Boolean>() {
            @Override
            public void onEvent(final Boolean ok) {
                new UiRunnable() {
                    @Override
                    public void uiRun() {
                        if (!ok) {
                            Progress.dismiss();
                            finish();
                            overridePendingTransition(R.anim.stay, R.anim.unlock);
                        } else {
                            applyLayout();
                            invalidate();
                            fullUpdate();
                            Progress.dismiss();
                        }
                    }
                }.run();
            }
        });

        setBackgroundColor(0xFFFAFAFA);

        // createContent must follow the controller's creation because it reads
        // controller.getTickets(). initEvents must follow createContent because it attaches
        // listeners to the views created there.
        createContent(table);
        initEvents();
        applyLayout();
    }

    /**
     * Static entry point that starts this screen from the injected current Activity with
     * REQUEST_ACCOUNTS, so the caller can match the result. The progress message shown here is
     * dismissed by the readiness callback in onCreate.
     */
    public static void request(TableId tableId) {
        Progress.showMessage("Cargando");
        Activity self = InjectorAccess.getInjector().getInstance(Activity.class);
        Intent i = new Intent(self, AccountsActivity.class);
        i.putExtra(TABLE, tableId);
        self.startActivityForResult(i, REQUEST_ACCOUNTS);
    }

    private void createContent(TableId table) {
        addView(menu = new AccountsMenu());
        // The view wraps the controller's own collection object, so tickets added or deleted
        // through the controller appear on the next updateTickets.
        addView(ticketsCollection = new AccountsTicketCollectionView(controller.getTickets()));
        addView(title = new TitlePanel(Messages.messages.getString("Cuentas")));
    }

    @Override
    protected void layout() {
        layout.lay(menu);
        layout.lay(ticketsCollection);
        layout.lay(title);
    }

    private void initEvents() {
        menu.setOnCommandListener(new AccountsMenu.OnECommandListener() {
            @Override
            public void onCommand(Object sender, AccountsMenu.Command command) {
                // ACEPTAR and CANCELAR return straight away and skip the fullUpdate at the end,
                // because the screen is closing. The other commands break out of the switch and
                // reach it.
                switch (command) {
                    case ACEPTAR:
                    {
                        // -1 is the success code. Each save exception replaces it with its own
                        // code so the caller can tell the two failures apart.
                        int result = -1;
                        try {
                            controller.saveTickets();
                        } catch (ClientAlreadyExistsException e) {
                            e.printStackTrace();
                            result = -2;
                        } catch (IllegalTableException e) {
                            e.printStackTrace();
                            result = -3;
                        }
                        respond(result);
                        overridePendingTransition(R.anim.stay, R.anim.unlock);
                    }
                    return;
                    case CANCELAR:
                    {
                        respond(0);
                        overridePendingTransition(R.anim.stay, R.anim.unlock);
                    }
                    return;
                    case NEW_TICKET:
                    {
                        // No permitimos crear más de 20 fracciones
                        if (controller.getTickets().size() >= MAX_FRACCIONES) {
                            ShowError.ShowMsgWarning(AccountsActivity.this.contextActivity, Messages.messages.getString("Atencion"), String.format(Messages.messages.getString("MaxFracciones"), MAX_FRACCIONES));
                            // The refusal also skips fullUpdate, since nothing changed.
                            return;
                        }

                        controller.addTicket();
                    }
                    break;
                    case DEL_TICKET:
                    {
                        // No permitimos borrar fracciones que tengan líneas
                        if (controller.getTicket().getLineas().isEmpty())
                            controller.deleteSelectedTicket();
                        else
                            ShowError.ShowMsgWarning(AccountsActivity.this.contextActivity, Messages.messages.getString("Atencion"), Messages.messages.getString("NoBorrarTicketConLineas"));
                    }
                    break;
                    case CLIENT:
                        changeClient();
                        break;
                }

                // After NEW_TICKET, DEL_TICKET or CLIENT, refreshes the collection view and
                // re-selects the controller's current ticket.
                fullUpdate();
            }
        });

        // Whenever the view fires its own list-change event, the displayed tickets are re-synced
        // with the shared collection.
        ticketsCollection.addOnTicketsListChange(new IOnValueEventListener<TicketsCollection>() {

            @Override
            public void onEvent(TicketsCollection ticketsCollection) {
                AccountsActivity.this.ticketsCollection.updateTickets();
            }
        });

        initCollectionEvents(ticketsCollection);


        // Controller warnings can arrive off the UI thread. The handler clears the busy flag and
        // dismisses progress so the screen is usable again before the message appears.
        controller.addOnWarningEvent(new IOnValueEventListener<AccountsController.ValuesShowWarning>() {
            @Override
            public void onEvent(final AccountsController.ValuesShowWarning value) {
                // no olvidar que se está ejecutando en otro hilo!
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the flag here releases a customer pick that was left pending
                        // when the warning interrupted it.
                        operacionEnCurso = false;
                        Progress.dismiss();
                        //inicializamos el evento "OnShowErrorClosed" para poder salir despues de la pantalla cuentas
                        ShowError.setOnShowErrorListener(new OnShowErrorListener() {
                            @Override
                            public void OnShowErrorClosed() {
                                //salimos de la pantalla  de cuentas si el aviso lo indica
                                if (value.exitTableSwitch) {
                                    respond(-1);
                                    overridePendingTransition(R.anim.stay, R.anim.unlock);
                                }
                            }
                        });
                        // The close listener is registered just before this call, so closing this
                        // warning is what decides whether the screen exits with -1.
                        ShowError.ShowMsgWarning(AccountsActivity.this, Messages.messages.getString("Atencion"), value.message);
                    }
                });
            }
        });
    }

    /**
     * Ticket taps go straight to the controller. The view's change-client request reuses the same
     * guarded flow as the CLIENT menu command.
     */
    private void initCollectionEvents(AccountsTicketCollectionView ticketsCollection) {
        ticketsCollection.addOnTicketSelected(new IOnValueEventListener<Ticket>() {
            @Override
            public void onEvent(Ticket value) {
                controller.notifyTicketSelected(value);
            }
        });

        ticketsCollection.addOnChangeClient(new IOnValueEventListener<Ticket>() {
            @Override
            public void onEvent(Ticket value) {
                changeClient();
            }
        });
    }

    /**
     * Opens the customer picker. Together with the static flag this blocks a second picker, for
     * example from a double tap, until the first one responds.
     */
    private void changeClient() {
        if (operacionEnCurso)
            return;

        operacionEnCurso = true;
        robot.request(CustomerActivity.class, new IOnActivityResponseListener() {
            @Override
            public void onActivityResponse(int resultCode, Intent data) {
                // Only result code 0 counts as a chosen customer, read from the CLIENTE extra. Any
                // other result only releases the flag.
                if (resultCode == 0) {
                    // El cliente elegido se envía a la capa de negocio.
                    final Customer nuevoCliente = (Customer) data.getExtras().getSerializable("CLIENTE");

                    Progress.showMessage("Updating");
                    // The callback re-lays out and refreshes once the controller has applied the
                    // new customer, and it is also where the "Updating" message is dismissed.
                    controller.changeCustomer(nuevoCliente, new UiRunnable() {
                        @Override
                        public void uiRun() {
                            Progress.dismiss();

                            applyLayout();
                            invalidate();

                            fullUpdate();
                        }
                    });
                }

                // Runs on every response, including a cancel. It runs as soon as changeCustomer
                // has been called, without waiting for that call's callback.
                operacionEnCurso = false;
            }
        });
    }

    /**
     * Posted to the UI thread so it can be called from controller callbacks. It passes the
     * controller's selected ticket so the view re-selects it.
     */
    private void fullUpdate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ticketsCollection.update(controller.getTicket());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key acts like CANCELAR: result 0, the same animation, and the event is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            respond(0);
            overridePendingTransition(R.anim.stay, R.anim.unlock);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty; the customer picker's result arrives through the listener passed to
     * robot.request instead.
     */
    @Override
    protected void onActivityResponse(int requestCode, int resultCode, Intent data) {

    }

}
