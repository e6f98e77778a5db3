/*
 * Lets the user enter a ticket series and number, checks the sale through the sales controller,
 * and refunds it one card payment at a time through the TEF screen. The confirm command validates
 * the series, stores the series and number in static fields and asks the controller whether the
 * sale is valid. The controller's reply list drives a confirmation dialog, and LaunchTef then runs
 * once for each entry in that list. onActivityResponse collects each finished TEF result and,
 * after the last one or one that fails, sends the collected list to the controller's SendRefund.
 * The refund result appears in a dialog that closes the screen, as every error dialog does.
 */
package icg.telecomanda.pantallas.sales;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.sales.declaration.ISalesController;
import icg.telecomanda.bussiness.entities.ETipoConfigTef.TipoConfigTef;
import icg.telecomanda.bussiness.entities.InfoCobroConexFlow;
import icg.telecomanda.bussiness.entities.InfoTaxes;
import icg.telecomanda.bussiness.entities.ResultIsValidSale;
import icg.telecomanda.bussiness.entities.ResultSendRefundSale;
import icg.telecomanda.bussiness.entities.SendRefundSale;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.accessors.InfoFormasPagoGrecia;
import icg.telecomanda.bussiness.entities.tools.Amount;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.sales.SalesMainMenu;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.descuento.controls.layout.IDescuentoLayoutController;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.tef.OperationType;
import icg.telecomanda.tef.TefActivity;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives menu commands through onCommand and focus changes of both text boxes through
 * onFocusChange.
 */
public class SalesActivity extends TelecomandaActivity implements OnCommandListener, View.OnFocusChangeListener
{

    /**
     * Request code passed to TefActivity.navigate and matched in onActivityResponse to recognise a
     * returning TEF operation.
     */
    private static final int REQUEST_PINPAD = 4;
    /**
     * Kept for the dialog builders and TEF launches started inside anonymous listeners, where this
     * would name the listener instead of the activity.
     */
    private Activity context;

    //controls
    private SalesMainMenu menu;

    private Form form;
    private TextView serie;
    private TextView numero;

    //variables
    private static String Serie ="";
    /**
     * Static, like the series, so the sale number and the values below outlive any one activity
     * instance; navigate resets it to 0 and the confirm command sets it from the number box.
     */
    private static int Numero;
    /**
     * Set to -1 when a sale is submitted and replaced by the first reply entry's payment code once
     * the user confirms; this is the code sent with SendRefund.
     */
    private static int CodFPago;

    /**
     * Reply from the validity check: each element is one payment to reverse, and element 0 also
     * carries the sale details shown for confirmation.
     */
    private static List<ResultIsValidSale> listaFormasPagoTef;
    /**
     * Holds one SendRefundSale per completed TEF operation, in the order the reply list is walked;
     * it is recreated on each confirmation.
     */
    private static List<SendRefundSale> listaResultadoFormasPagoTef;
    /**
     * Position in the reply list of the TEF operation now in progress; onActivityResponse moves it
     * forward.
     */
    private static int IdxTef;

    //dependencies
    @Inject
    private ISalesController controller;
    @Inject
    private IDescuentoLayoutController layoutcontroller;
    @Inject
    private TelecomandaConfig config;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //apply animation
        this.overridePendingTransition(R.anim.lock, R.anim.stay);

        context = this;
        // Controls must exist first, because registerEvents attaches the command listener to the
        // menu and InitValues writes into the series box.
        createContent();
        registerEvents();

        applyLayout();
        InitValues();
    }

    private void InitValues()
    {
        // Shows the series handed to navigate; the number box starts empty.
        serie.setText(Serie);
    }

    private void createContent()
    {
        menu = new SalesMainMenu();
        addView(menu);

        form = new Form(this, null);
        addView(form);

        TextView label = form.addLabel(1, 12, 5, Messages.messages.getString("Serie"), 300);
        label.setTextSize(24);
        label.setTextColor(Color.BLACK);

        label = form.addLabel(2, 12, 100, Messages.messages.getString("Numero"), 300);
        label.setTextSize(24);
        label.setTextColor(Color.BLACK);

        // The text boxes get ids 3 and 4, and onFocusChange compares against 3 to recognise the
        // series box.
        serie = form.addTextBox(3, 10, 40, 150, false);
        serie.setGravity(Gravity.START);
        serie.setTextSize(22);
        serie.setBackgroundResource(R.drawable.textbox);
        serie.setOnFocusChangeListener(this);

        // The number box gets true where the series box gets false, and its text is aligned to the
        // end.
        numero = form.addTextBox(4, 10, 135, 200, true);
        numero.setGravity(Gravity.END);
        numero.setTextSize(22);
        numero.setBackgroundResource(R.drawable.textbox);
        numero.setOnFocusChangeListener(this);
    }

    @Override
    protected void layout()
    {
        layoutcontroller.lay(menu);
        // The form is given the full container height.
        layoutcontroller.lay(form, layoutcontroller.diContainerHeight());
    }

    private void registerEvents()
    {
        menu.setOnCommandListener(this);

        // The reply to IsValidSale is handled on the UI thread because the handler dismisses the
        // progress notice and builds dialogs.
        controller.addOnResultIsValidSaleEvent(new IOnValueEventListener<List<ResultIsValidSale>>()
        {
            @Override
            public void onEvent(final List<ResultIsValidSale> value)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Progress.dismiss();
                        listaFormasPagoTef = value;
                        // Only element 0 decides the outcome, the TEF configuration type and the
                        // details shown, so get(0) requires at least one element.
                        TipoConfigTef tipoConfigTef = TipoConfigTef.fromID(listaFormasPagoTef.get(0).getConfigTef());

                        if (listaFormasPagoTef.get(0).isResult())
                        {
                            // Stops with an error dialog, which then closes the screen, when the
                            // configured TEF type is nonzero, has an empty device configuration
                            // and is not 4, 6 or 7; any other case goes on to confirmation.
                            if ((config.getTefConfig(tipoConfigTef).getTipoTef() != 0) && config.getTefConfig(tipoConfigTef).getDeviceTefConfig().isEmpty() &&
                                    (config.getTefConfig(tipoConfigTef).getTipoTef() != 4) && (config.getTefConfig(tipoConfigTef).getTipoTef() != 6) &&
                                    (config.getTefConfig(tipoConfigTef).getTipoTef() != 7))
                            {
                                mostrarMensaje(Messages.messages.getString("NoExisteConfigTef"), true, false);
                                return;
                            }

                            final Builder builder = new Builder(context, 2);

                            builder.setTitle(Messages.messages.getString("Confirmacion"));

                            StringBuffer sb = new StringBuffer();
                            // Example: series t123 and number 45 show T123/45 on the ticket line.
                            // The client line appears only when a client name is present.
                            sb.append(Messages.messages.getString("SplitTicket") + ": " + Serie.toUpperCase(Locale.getDefault()) + "/" + Numero + "\r\n");
                            sb.append(Messages.messages.getString("Room") + ": " + listaFormasPagoTef.get(0).getSala() + "\r\n");
                            sb.append(Messages.messages.getString("Mesa") + ": " + listaFormasPagoTef.get(0).getMesa() + "\r\n");
                            Amount amount = new Amount( listaFormasPagoTef.get(0).getTotalventa());
                            sb.append(Messages.messages.getString("Total")  + ": " + amount.toString() + "\r\n");
                            if (!listaFormasPagoTef.get(0).getCliente().isEmpty())
                                sb.append(Messages.messages.getString("Cliente")  + ": " + listaFormasPagoTef.get(0).getCliente() + "\r\n");

                            sb.append("\r\n");
                            sb.append(Messages.messages.getString("DeseaAbonarVenta"));

                            builder.setMessage(sb.toString());

                            builder.setPositiveButton(Messages.messages.getString("Si"), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Yes starts the refund chain at entry 0 with a fresh result
                                    // list. No only dismisses the dialog and leaves the screen
                                    // open for another entry.
                                    CodFPago = listaFormasPagoTef.get(0).getCodFPago();
                                    listaResultadoFormasPagoTef = new ArrayList<>();

                                    LaunchTef(0);
                                }
                            });
                            builder.setNegativeButton(Messages.messages.getString("No"), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                }
                            });
                            builder.show();
                        }
                        else
                        {
                            // A negative reply shows the controller's own message and closes the
                            // screen once acknowledged.
                            mostrarMensaje(listaFormasPagoTef.get(0).getMessage(), true, false);
                        }
                }
                });
            }
        });

        controller.addOnResultSendRefundEvent(new IOnValueEventListener<ResultSendRefundSale>()
        {
            @Override
            public void onEvent(final ResultSendRefundSale value)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Both outcomes close the screen after OK; success uses the Atencion title
                        // and fills the refunded series/number into the VentaAbonadaSerieNumero
                        // text.
                        if (!value.isResult())
                            mostrarMensaje(value.getMessage(), true, false);
                        else
                        {
                            mostrarMensaje(String.format(Messages.messages.getString("VentaAbonadaSerieNumero"), value.getSerie() + "/" + value.getNumero()),true, true);
                        }
                    }
                });
            }
        });
    }

    /**
     * The series goes into the static field before the activity starts because onCreate reads it
     * from there, and the number is cleared.
     */
    public static void navigate(Activity activity, int requestCode, String serie)
    {
        Intent intent = new Intent(activity, SalesActivity.class);
        Serie = serie;
        Numero = 0;
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCommand(Object sender, int command)
    {
        switch (command)
        {
            // Close: hides the keyboard over the number box and returns -1, which is
            // Activity.RESULT_OK, to the caller.
            case 1:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(numero.getWindowToken(), InputMethodManager.SHOW_FORCED);
                setResult(-1);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.unlock);
                break;
            case 2:
                // Confirm: the series must pass the strict check, which also rejects an empty
                // series, and the number box must not be empty before the sale is sent.
                if (verificarSerie(true))
                {
                    if (numero.getText().toString().isEmpty())
                    {
                        mostrarMensaje(Messages.messages.getString("NumeroNoValido"), true, false);
                    }
                    else
                    {
                        Serie = serie.getText().toString();
                        // A number text that is not an integer within int range shows a warning
                        // and leaves the screen open.
                        try
                        {
                            Numero = Integer.valueOf(numero.getText().toString());
                        }
                        catch (NumberFormatException nfe)
                        {
                            mostrarMensaje("NumeroNoValido");
                            break;
                        }
                        // Resetting CodFPago keeps a code from an earlier sale from carrying over.
                        // The progress notice stays up until the reply listener dismisses it.
                        CodFPago = -1;
                        Progress.showMessage("Enviando");
                        controller.IsValidSale(Serie, Numero);
                    }
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        TextView control;
        if (v instanceof TextView)
        {
            control = (TextView) v;
            // Leaving the series box runs the lenient check, so an empty series passes silently
            // there while a malformed one shows a warning.
            if (control.getId() == 3)
                if (!hasFocus)
                    verificarSerie(false);

            // Both boxes are reset before the focused one is highlighted, so at most one box shows
            // the selected background.
            serie.setBackgroundResource(R.drawable.textbox);
            numero.setBackgroundResource(R.drawable.textbox);

            if (hasFocus)
            {
                control.setSelectAllOnFocus(true);
                control.setBackgroundResource(R.drawable.textbox_select);
            }
        }
    }

    /**
     * Accepts a series of exactly four characters, upper-cased first, whose first character is T
     * or F and whose last three parse as an integer. Examples: f001 passes, T12 fails on length,
     * T1A2 fails on the digits and X123 fails on the letter. flagVerif only decides whether an
     * empty series fails with a warning or passes.
     */
    private boolean verificarSerie(boolean flagVerif)
    {
        String sserie = serie.getText().toString().toUpperCase(Locale.getDefault());

        if (sserie.isEmpty())
        {
            if (flagVerif)
            {
                // The one-argument mostrarMensaje treats the text as a message key and shows a
                // warning without closing the screen.
                mostrarMensaje("SerieNoValida");
                return false;
            }
            else
                return true;
        }

        if (sserie.length() != 4 || ((sserie.length() == 4) && !isNumeric(sserie.substring(1, 4).toString())))
        {
            mostrarMensaje("SerieNoValida");
            return false;
        }
        else
        {
            String tipo = sserie.substring(0, 1);

            if (!tipo.equalsIgnoreCase("T") && !tipo.equalsIgnoreCase("F"))
            {
                mostrarMensaje("SerieNoValida");
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true when Integer.parseInt accepts the text and false when it throws
     * NumberFormatException.
     */
    private static boolean isNumeric(String str)
    {
        try
        {
            Integer.parseInt(str);
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    /**
     * Shorthand for a warning, where the argument is a key resolved through Messages.
     */
    private void mostrarMensaje(String key)
    {
        mostrarMensaje(key, false, false);
    }

    /**
     * With flag false, key is a message key and the warning leaves the screen open. With flag
     * true, key is already the text to show: the progress notice is dismissed, and the dialog,
     * titled Error or Atencion when positivo is true, closes the screen with RESULT_CANCELED
     * whether OK is pressed or the dialog is cancelled.
     */
    private void mostrarMensaje(String key, boolean flag, boolean positivo)
    {
        if (!flag)
            ShowError.ShowMsgWarning(this, Messages.messages.getString("Atencion"), Messages.messages.getString(key));
        else
        {
            Progress.dismiss();
            final Builder builder = new Builder(context, 2);

            if (!positivo)
                builder.setTitle(Messages.messages.getString("Error"));
            else
                builder.setTitle(Messages.messages.getString("Atencion"));

            builder.setMessage(key);

            builder.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    setResult(RESULT_CANCELED);
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.unlock);
                }
            });

            builder.setOnCancelListener(new OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    setResult(RESULT_CANCELED);
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.unlock);
                }
            });

            builder.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Key code 4 is KeyEvent.KEYCODE_BACK, so back behaves like the close command and the
        // event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onCommand(null, 1);
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResponse(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_PINPAD)
        {
            // the TEF screen reports a completed operation with result 0
            if (resultCode == 0)
            {
                Progress.showMessage("Enviando");
                String StoreId = "";

                // A store id of 0 leaves StoreId empty; any other value is sent as its decimal
                // text.
                int storeIdInteger = data.getExtras().getInt("STOREID");

                if (storeIdInteger != 0)
                    StoreId = String.valueOf(storeIdInteger);

                // Receipt texts, transaction references, card data, POS id, date and line number
                // from the TEF screen are kept together, one object per entry, for the final
                // SendRefund.
                listaResultadoFormasPagoTef.add(new SendRefundSale(data.getExtras().getString("RECIBOCLIENTE"),
                        data.getExtras().getString("RECIBOCOMERCIO"),
                        data.getExtras().getString("TXNTEF"),
                        data.getExtras().getString("RTSTEF"),
                        data.getExtras().getString("AUTTEF"),
                        data.getExtras().getString("BINTARJETA"),
                        data.getExtras().getString("MARCATARJETA"),
                        StoreId,
                        data.getExtras().getString("POSID"),
                        data.getExtras().getString("DATE"),
                        data.getExtras().getInt("NUMLINEA")));

                // Example: with three reply entries, the results for entries 0 and 1 launch
                // entries 1 and 2, and the third result sends all three collected results in one
                // SendRefund call.
                IdxTef++;
                if (IdxTef < listaFormasPagoTef.size())
                    LaunchTef(IdxTef);
                else
                    controller.SendRefund(Serie, Numero, CodFPago, listaResultadoFormasPagoTef);
            }
            else if (!listaResultadoFormasPagoTef.isEmpty())
                // A refund that does not complete ends the chain, and the refunds already
                // completed are still sent in one SendRefund call, as after the last entry.
                controller.SendRefund(Serie, Numero, CodFPago, listaResultadoFormasPagoTef);
            else if (resultCode != 2)
            {
                // With no refund completed, any result code other than 0 and 2 closes the screen
                // with -1. With 2, the screen stays open and nothing is sent.
                onCommand(null, 1);
            }
        }
    }

    /**
     * Starts the TEF refund for entry idx and records it in IdxTef, so onActivityResponse knows
     * which entry has returned.
     */
    private void LaunchTef(int idx)
    {
        IdxTef = idx;

        Progress.showMessage("Enviando");

        InfoCobroConexFlow infocobroconexflow = new InfoCobroConexFlow();

        // The store id, date and POS id of the entry's original transaction go to the TEF screen
        // along with the entry's TEF transaction references.
        infocobroconexflow.setOriginalTransactionStoreID(listaFormasPagoTef.get(IdxTef).getStoreID());
        infocobroconexflow.setOriginalTransactionDate(listaFormasPagoTef.get(IdxTef).getOriginalDate());
        infocobroconexflow.setOriginalTransactionPosID(listaFormasPagoTef.get(IdxTef).getPosID());

        // Each entry is refunded for its own total with its own TEF configuration type, under the
        // reference SERIE/number (for example T123/45), as an ABONO operation.
        TefActivity.navigate(context, REQUEST_PINPAD, listaFormasPagoTef.get(IdxTef).getTotal(),
                Serie.toUpperCase(Locale.getDefault()) + "/" + String.valueOf(Numero), false, listaFormasPagoTef.get(IdxTef).getNumTXNTef(),
                listaFormasPagoTef.get(IdxTef).getNumRTSTef(), OperationType.ABONO, infocobroconexflow, 0.0,
                "", listaFormasPagoTef.get(IdxTef).getTransactionData(), TipoConfigTef.fromID(listaFormasPagoTef.get(IdxTef).getConfigTef()),
                listaFormasPagoTef.get(IdxTef).getDateTiquet(), listaFormasPagoTef.get(IdxTef).getNumLinea(), 0.0, new ArrayList<InfoTaxes>(), new InfoFormasPagoGrecia());
    }
}
