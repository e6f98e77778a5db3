/*
 * Customer picker: the user types search text, sees how many customers match under each match
 * type, opens one type to list its customers, and returns a chosen customer to the caller. The
 * user can also create or edit a customer first. Searches go through the injected controller,
 * which answers via onNumberCustomersSearched, onSearchFinished and onCustomersSearched, and those
 * move to the UI thread before touching the two lists. New and Edit both open CustomerEditActivity
 * under request 21, and onActivityResponse saves an edited customer through
 * controller.setCustomer. The seller's config decides which toolbar buttons exist and whether a
 * single tap returns a customer.
 */
package icg.telecomanda.pantallas.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.telecomanda.bussiness.controllers.customersellection.ICustomerSellectionController;
import icg.telecomanda.bussiness.controllers.customersellection.OnCustomerSellectionControllerListener;
import icg.telecomanda.bussiness.entities.Customer;
import icg.telecomanda.bussiness.entities.SummaryCustomer;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.bussiness.types.ESummaryCustomerType;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.OnPressedListener;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.form.FormTextBoxLupa;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.customer.controls.CustomerMainMenu;
import icg.telecomanda.pantallas.customer.controls.detailCustomer.DetailCustomerList;
import icg.telecomanda.pantallas.customer.controls.detailCustomer.OnDetailCustomerClicked;
import icg.telecomanda.pantallas.customer.controls.layout.ICustomerLayoutController;
import icg.telecomanda.pantallas.customer.controls.summaryCustomer.OnSummaryCustomerClicked;
import icg.telecomanda.pantallas.customer.controls.summaryCustomer.SummaryCustomerList;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomerActivity extends TelecomandaActivity implements OnCustomerSellectionControllerListener, OnCommandListener, OnPressedListener {

    private CustomerMainMenu menu;
    private SummaryCustomerList resumen;
    private DetailCustomerList detail;
    private Form busqueda;
    private FormTextBoxLupa edit;
    /**
     * Set when a search starts and cleared in onSearchFinished; while it is set, new searches are
     * ignored.
     */
    private boolean bSearching = false;
    private Activity context;

    @Inject
    private ICustomerSellectionController controller;
    @Inject
    private ISelectedSellerModel selectedSeller;
    @Inject
    private ICustomerLayoutController layoutcontroller;

    public final static int REQUEST_CUSTOMER = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.lock, R.anim.stay);

        context = this;

        createContent();
        registerEvents();
        applyLayout();

        edit.setEnabled(true);
        // Focus goes to the search box so typing can begin at once.
        edit.getEditText().requestFocus();
    }

    private void createContent() {
        menu = new CustomerMainMenu();
        this.addView(menu);

        // Buttons 2 (new) and 3 (edit) are dropped when the seller's config forbids them, so the
        // toolbar cannot raise those onCommand cases.
        if (!selectedSeller.getSelectedSeller().getConfig().isCanCreateCustomer())
            menu.removeButtonById(2);

        if (!selectedSeller.getSelectedSeller().getConfig().isCanEditCustomer())
            menu.removeButtonById(3);

        busqueda = new Form(this, null);
        this.addView(busqueda);

        TextView label = busqueda.addLabel(1, 8, 5, Messages.messages.getString("Buscar"), 200);
        label.setTextSize(16);
        label.setTextColor(Color.BLACK);

        edit = busqueda.addTextBoxLupa(2, 5, 22, 460);

        resumen = new SummaryCustomerList(this, null);
        this.addView(resumen);
        // Both lists get an empty adapter before any search runs.
        ArrayList<SummaryCustomer> summary = new ArrayList<SummaryCustomer>();
        resumen.update(summary);

        edit.getEditText().setSelectAllOnFocus(true);
        // Enter starts a search on its key-down only. Any other key, down or up, clears both
        // result lists so that old results never sit beside edited text. detail is read when a key
        // arrives, after createContent has assigned it.
        edit.getEditText().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // acción de la tecla enter
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                        startSearch();
                        return true;
                    }
                }else {
                    resumen.clearAll();
                    detail.clearAll();
                }
                return false;
            }
        });

        detail = new DetailCustomerList(this, null);
        this.addView(detail);
        ArrayList<Customer> detailcustomer= new ArrayList<Customer>();
        detail.update(detailcustomer);
    }

    private void registerEvents() {
        menu.setOnCommandListener(this);
        controller.setOnCustomerSellectionControllerListener(this);

        this.resumen.setOnSummaryCustomerClickedListener(new OnSummaryCustomerClicked() {
            @Override
            public void OnClicked(SummaryCustomer line) {

                // A ByNone row means no matches and does nothing on a click. Any other row becomes
                // the single selected row and loads its customers under a loading notice that
                // onCustomersSearched dismisses.
                if (line.getType()!= ESummaryCustomerType.ByNone)
                {
                    resumen.deselectAll();
                    line.setSelected(true);
                    resumen.notifyDataSetChanged();
                    Progress.showMessage("Cargando");
                    startDetailedSearch(line.getType());
                }
            }
        });

        this.detail.setOnDetailCustomerClickedListener(new OnDetailCustomerClicked() {
            @Override
            public void OnClicked(Customer cliente) {
                // The first tap on a customer only selects it. A tap on the already selected
                // customer, or any tap when editing is not allowed, closes the screen with
                // RESULT_CANCELED and the customer in the "CLIENTE" extra.
                if (cliente.isSelected() || !selectedSeller.getSelectedSeller().getConfig().isCanEditCustomer()) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("CLIENTE", cliente);
                    setResult(RESULT_CANCELED, returnIntent);
                    CustomerActivity.this.finish();
                    CustomerActivity.this.overridePendingTransition(R.anim.stay, R.anim.unlock);
                }
                else
                {
                    detail.deselectAll();
                    cliente.setSelected(true);
                    detail.notifyDataSetChanged();
                }
            }
        });

        this.edit.setOnPressedListener(this);
    }

    @Override
    protected void layout() {
        layoutcontroller.lay(menu);
        layoutcontroller.lay(busqueda);
        layoutcontroller.lay(resumen);
        layoutcontroller.lay(detail);
    }

    /**
     * Starts the picker for a result under the caller's request code; a chosen or saved customer
     * comes back in the "CLIENTE" extra.
     */
    public static void navigate(Activity activity, int request) {
        Intent intent = new Intent(activity, CustomerActivity.class);
        activity.startActivityForResult(intent, request);
    }

    /**
     * Controller errors hide the progress, clear any error listener and show msg, all on the UI
     * thread.
     */
    public void onMessage(final String msg, TMessage type) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();
                ShowError.setOnShowErrorListener(null);
                ShowError.ShowMsgError(context, msg);
            }
        });
    }

    /**
     * Each call adds one summary row holding the match count for one type; 3 matches by one type
     * and 1 by another give two rows.
     */
    public void onNumberCustomersSearched(final int Number,final ESummaryCustomerType type) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SummaryCustomer item = new SummaryCustomer();
                item.setQuantity(Number);
                item.setType(type);
                resumen.add(item);
                resumen.notifyDataSetChanged();
            }
        });
    }

    public void onCustomersSearched(final List<Customer> customers) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces the detail rows with this result and ends the loading notice started by
                // a summary click or a one-row summary.
                detail.setObjects(customers);
                Progress.dismiss();
            }
        });
    }

    public void onSearchFinished() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // With no rows, a ByNone row with quantity 0 is added, and that single row then
                // only dismisses the progress. With exactly one real row, its detail search starts
                // at once and the notice stays up until onCustomersSearched. With two or more
                // rows, the user picks one.
                if (resumen.getCount() == 0) {
                    SummaryCustomer item = new SummaryCustomer();
                    item.setQuantity(0);
                    item.setType(ESummaryCustomerType.ByNone);
                    resumen.add(item);
                    resumen.notifyDataSetChanged();
                    Progress.dismiss();
                }

                if (resumen.getCount()==1) {
                    if (resumen.get(0).getType()!= ESummaryCustomerType.ByNone)
                    startDetailedSearch(resumen.get(0).getType());
                    else
                        Progress.dismiss();
                }
                else
                    Progress.dismiss();

                // Cleared after the summary is resolved, which lets the next startSearch run.
                bSearching = false;
            }
        });
    }

    @Override
    public void onCommand(Object sender, int command) {
        switch (command) {
            case 1: // BOTON CANCELAR
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(edit.getEditText().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                setResult(RESULT_OK);
                CustomerActivity.this.finish();
                overridePendingTransition(R.anim.stay, R.anim.unlock);
                break;
            // Clears the detail selection and asks the controller for a new id; the edit screen
            // opens later, from onSetCustomerBeforeSaveFinish.
            case 2:// BOTON NUEVO
                this.detail.deselectAll();
                createCustomerBeforeSave();
                break;
            case 3:// BOTON EDITAR
                // Edit needs a selected customer and the controller's canEdit approval. The edit
                // screen opens as request 21 with false as the last argument, while New passes
                // true. An exception shows its message, and progress is dismissed in every case
                // once this returns.
                if (detail.isCustomerSelected()) {
                    try {
                        Progress.showMessage("Cargando");
                        Customer cliente = detail.getSelected();
                        if (controller.canEdit(cliente.getId()) ) {
                            CustomerEditActivity.navigate(this,
                                    21,
                                    cliente, false);
                        } else {
                            ShowError.ShowMsgError(this,
                                    "No es posible modificar el cliente");
                        }
                    } catch (Exception ex) {
                        ShowError.setOnShowErrorListener(null);
                        ShowError.ShowMsgError(this, ex.getMessage());

                    }
                    Progress.dismiss();
                } else {
                    ShowError.setOnShowErrorListener(null);
                    ShowError.ShowMsgError(this, Messages.messages.getString("DebeSeleccionarCliente"));
                }
                break;
        }
    }

    private void createCustomerBeforeSave()
    {
        Progress.showMessage("Cargando");
        controller.setCustomerBeforeSave();
    }

    @Override
    public void onPressed(Object sender) {
        startSearch();
    }

    @Override
    public void onPressedCancel(Object sender) {
    }

    private void startSearch()
    {
        // A call made while a search is running returns at once. Otherwise both lists are emptied
        // before the controller receives the current text.
        if (bSearching) return;
        Progress.showMessage("Cargando");
        bSearching = true;
        detail.clearAll();
        resumen.clearAll();
        // We launch the search for the customers
        controller.searchCustomers(edit.getEditText().getText().toString());
        // We hide the keyboard
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(edit.getEditText().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Repeats the same text restricted to one match type; the detail list records that type as its
     * filter before results arrive.
     */
    private void startDetailedSearch(ESummaryCustomerType type)
    {
        detail.clearAll();
        detail.setCampoFiltro(type);
        controller.searchCustomers(edit.getEditText().getText().toString(),type);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCommand(null, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResponse(int requestCode, int resultCode, Intent data) {
        // Both result codes from the edit screen are handled and must carry a "CLIENTE" extra.
        // Only a customer marked modified is sent through controller.setCustomer, and on
        // RESULT_CANCELED its detail row is updated at once.
        if (requestCode == 21) {
            if (resultCode == RESULT_CANCELED || resultCode == RESULT_FIRST_USER) {
                Progress.dismiss();
                Customer clienteModificado = (Customer) data.getExtras().getSerializable("CLIENTE");
                if (clienteModificado.isModified()) {
                    Progress.showText(Messages.messages.getString("Enviando") + "...");
                    controller.setCustomer(clienteModificado);
                    if (resultCode == RESULT_CANCELED) detail.updateSelected(clienteModificado);
                }
            }
        }
    }

    @Override
    public void onSetCustomerFinish(final int customerId, final Customer customer) {
        // A negative id reports a failed save. A positive id is stored on the customer, which is
        // returned 200 ms later on the Timer's thread with RESULT_CANCELED; id 57, for example,
        // returns the customer with id 57. An id of 0 only dismisses the progress.
        if (customerId < 0)
        {
            ShowError.ShowMsgError(this, Messages.messages.getString("ErrorGuardandoCliete"));
        }
        else if (customerId > 0)
        {
            customer.setId(customerId);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    timer.cancel();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("CLIENTE", customer);
                    setResult(RESULT_CANCELED, returnIntent);
                    CustomerActivity.this.finish();
                    CustomerActivity.this.overridePendingTransition(R.anim.stay, R.anim.unlock);
                }
            }, 200);
        }

        Progress.dismiss();
    }

    @Override
    public void onSetCustomerBeforeSaveFinish(final int customerId) {
        // -1 means no customer could be started. Any other value, 0 included, opens the edit
        // screen for an empty customer with that id and true as the last argument.
        if (customerId != -1) {
            Customer customer = new Customer();
            customer.setId(customerId);
            CustomerEditActivity.navigate(this, 21, customer, true);
        }
        else ShowError.ShowMsgError(context, Messages.messages.getString("NoCrearCliente"));
    }
}
