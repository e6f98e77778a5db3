/*
 * Screen for sending a typed text to a chosen printer, tagged with the Sala and Mesa values put in
 * the intent by navigate. onCreate builds the views, attaches the touch and controller listeners,
 * then asks the controller for the printer and stored-message lists; the reply listener stores
 * both lists and triggers a relayout that rebuilds the two tables from them. Tapping a printer row
 * selects it, and tapping a message row copies its text into the textbox. Menu commands send the
 * text, store it as a new message, delete the last stored message or close the screen, and each
 * controller request shows a progress message that its result or error listener dismisses.
 */
package icg.telecomanda.pantallas.mensajescocina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.graphics.ScreenHelper;
import icg.common.guice.events.IOnValueEventListener;
import icg.telecomanda.bussiness.controllers.mensajescocina.IMensajesCocinaController;
import icg.telecomanda.bussiness.entities.ParamsMensajesCocina;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.mensajescocina.MensajesCocinaMainMenu;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.mensajescocina.controls.layout.IMensajesCocinaLayoutController;
import icg.telecomanda1.R;

import java.util.ArrayList;

public class MensajesCocinaActivity extends TelecomandaActivity implements OnCommandListener
{
    @Inject
    private IMensajesCocinaController controller;
    @Inject
    private IMensajesCocinaLayoutController layout;

    /**
     * Holds this activity; used as the Context for the created views and for the error dialog.
     */
    private Activity context;

    // Menú principal
    private MensajesCocinaMainMenu menu;
    private ScrollView scrollPrinters, scrollMessages;
    private Form form;
    private EditText messages; // Textbox mensaje

    //Variables global
    private TableLayout printers, messagesTable;
    /**
     * Ids of the highlighted printer and message rows as assigned in addItems; -1 means no row has
     * been selected yet.
     */
    private int lastPrinterId = -1, lastMessageId = -1;
    /**
     * Next row id, shared by both tables and reset to 0 on every rebuild in initializeLists.
     */
    private int Idx = 1;
    /**
     * Read from the intent extras in onCreate and forwarded unchanged to sendMessage.
     */
    private int Sala = 0, Mesa = 0;

    /**
     * Text of the selected printer row, null until a printer row receives ACTION_UP; passed to
     * sendMessage as it is.
     */
    private String printerSelected;
    private ArrayList<String> printerList = new ArrayList<String>();
    private ArrayList<String> messagesList = new ArrayList<String>();

    private TextView lSelecPrinter, lMessage, lListMessages;

    private View.OnTouchListener printerTouchListener, messagesTouchListener;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.lock, R.anim.stay);

        this.context = this;

        Bundle extras = getIntent().getExtras();

        Sala = extras.getInt("SALA");
        Mesa = context.getIntent().getExtras().getInt("MESA");

        createContent();
        registerEvents();

        // Clears any progress message still showing before the loading one, which the printer-list
        // or error listener later dismisses.
        Progress.dismiss();
        Progress.showMessage("Cargando");
        // Lays out the screen with the still-empty lists so it shows before the controller's reply
        // arrives.
        applyLayout();

        // registerEvents has already run, so the reply listener is attached before this request is
        // made.
        controller.getImpresorasMensajesCocina();
    }

    /**
     * Crear los componentes
     */
    private void createContent()
    {
        addView(menu = new MensajesCocinaMainMenu());
        addView(scrollPrinters = new ScrollView(context));
        addView(scrollMessages = new ScrollView(context));
        addView(form = new Form(this, null));
        addView(lSelecPrinter = new TextView(context));
        addView(lMessage = new TextView(context));
        addView(lListMessages = new TextView(context));

        InputFilter[] fArray = new InputFilter[1];
        // Caps the typed message at 100 characters.
        fArray[0] = new InputFilter.LengthFilter(100);

        messages = form.addTextBox(4, 5, 15, 460); // Textbox mensaje
        messages.setEnabled(true);
        messages.setFilters(fArray);

        printers = new TableLayout(context);
        messagesTable = new TableLayout(context);

        scrollPrinters.setBackgroundColor(Color.WHITE);
        scrollMessages.setBackgroundColor(Color.WHITE);

        lSelecPrinter.setText(Messages.messages.getString("SeleccionarImpresora"));
        // The three header labels share this dark background, white 15sp text and padding.
        lSelecPrinter.setBackgroundColor(Color.parseColor("#323232"));
        lSelecPrinter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        lSelecPrinter.setTextColor(Color.WHITE);
        lSelecPrinter.setPadding(ScreenHelper.getdpix(8), ScreenHelper.getdpix(5), 0, ScreenHelper.getdpix(5));

        lMessage.setText(Messages.messages.getString("EscribirMensaje"));
        lMessage.setBackgroundColor(Color.parseColor("#323232"));
        lMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        lMessage.setTextColor(Color.WHITE);
        lMessage.setPadding(ScreenHelper.getdpix(8), ScreenHelper.getdpix(5), 0, ScreenHelper.getdpix(5));

        lListMessages.setText(Messages.messages.getString("SeleccionarListaMensajes"));
        lListMessages.setBackgroundColor(Color.parseColor("#323232"));
        lListMessages.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        lListMessages.setTextColor(Color.WHITE);
        lListMessages.setPadding(ScreenHelper.getdpix(8), ScreenHelper.getdpix(5), 0, ScreenHelper.getdpix(5));
    }

    /**
     * Registro de eventos
     */
    private void registerEvents()
    {
        menu.setOnCommandListener(this);

        // Handles printer rows: a light grey highlight on press, a green highlight on release that
        // marks the selection, and a record of the selected row's text.
        printerTouchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View rowPrinter, MotionEvent event)
            {
                rowPrinter.performClick();

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        // Returning false on press for the already selected row declines the
                        // gesture, so that row gets no ACTION_UP and keeps its green highlight.
                        if (rowPrinter.getId() == lastPrinterId)
                        {
                            return false;
                        }
                        else
                        {
                            rowPrinter.setBackgroundColor(Color.parseColor("#eaecee"));
                        }

                    }
                    return true;

                    case MotionEvent.ACTION_UP:
                    {
                        // Resets the previously selected row to white before the new one is
                        // marked.
                        TableRow tableRowPrinter = (TableRow) findViewById(lastPrinterId);
                        if (tableRowPrinter != null)
                        {
                            tableRowPrinter.setBackgroundColor(Color.WHITE);
                        }
                        lastPrinterId = rowPrinter.getId();

                        // Each row's text view has the row id plus 1000, as set in addItems.
                        TextView description = (TextView) findViewById(rowPrinter.getId() + 1000);
                        if (description != null)
                        {
                            printerSelected = description.getText().toString();
                        }
                        rowPrinter.setBackgroundColor(Color.parseColor("#a9dfbf"));
                    }
                    return true;

                    default:
                    {
                        // Any other action clears the highlight unless the row is the selected printer
                        if (rowPrinter.getId() != lastPrinterId)
                        {
                            rowPrinter.setBackgroundColor(Color.WHITE);
                        }
                    }
                    return false;
                }
            }
        };

        // Unlike the printer listener, this one never declines a press and returns true for every
        // action, so even the selected row can be tapped again.
        messagesTouchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View rowMessages, MotionEvent event)
            {
                rowMessages.performClick();

                switch (event.getAction())
                {
                    // The gesture ended without ACTION_UP, so the grey press highlight is removed.
                    case MotionEvent.ACTION_CANCEL:
                    {
                        rowMessages.setBackgroundColor(Color.WHITE);
                    }
                    break;

                    case MotionEvent.ACTION_DOWN:
                    {
                        rowMessages.setBackgroundColor(Color.parseColor("#eaecee"));
                    }
                    return true;

                    case MotionEvent.ACTION_UP:
                    {
                        TableRow tableRowMessages = (TableRow) findViewById(lastMessageId);
                        if (tableRowMessages != null)
                        {
                            tableRowMessages.setBackgroundColor(Color.WHITE);
                        }
                        // Used only to clear this row's highlight when another message row is
                        // chosen.
                        lastMessageId = rowMessages.getId();

                        TextView description = (TextView) findViewById(rowMessages.getId() + 1000);
                        if (description != null)
                        {
                            // Puts the stored message into the textbox, where it can be edited,
                            // sent or stored again.
                            messages.setText(description.getText().toString());
                        }
                        rowMessages.setBackgroundColor(Color.parseColor("#a9dfbf"));
                    }
                    return true;
                }

                return true;
            }
        };

        controller.addOnSendMessageListener(new IOnValueEventListener<Void>()
        {
            @Override
            public void onEvent(Void noDefinido)
            {
                Progress.dismiss();
            }
        });

        controller.addOnError(new IOnValueEventListener<String>()
        {
            @Override
            public void onEvent(String error)
            {
                Progress.dismiss();
                ShowError.ShowMsgError(context, error);
            }
        });

        // Replaces both lists with the controller's data, then applyLayout rebuilds the tables
        // from them.
        controller.addOnGetImpresorasMensajesCocina(new IOnValueEventListener<ParamsMensajesCocina>()
        {
            @Override
            public void onEvent(ParamsMensajesCocina paramsMessagesCocina)
            {
                Progress.dismiss();
                printerList = paramsMessagesCocina.getPrinterList();
                messagesList = paramsMessagesCocina.getMessagesList();
                applyLayout();
            }
        });

        controller.addInsertDeleteMensaje(new IOnValueEventListener<Boolean>()
        {
            @Override
            public void onEvent(Boolean insertando)
            {
                Progress.dismiss();

                // true answers command 3 and appends the textbox text; false answers command 4 and
                // drops the last entry.
                if (insertando)
                    messagesList.add(messages.getText().toString());
                else
                    messagesList.remove(messagesList.get(messagesList.size() - 1));

                // Rebuilds the tables so the list change shows at once.
                layout();
            }
        });
    }

    @Override
    protected void layout()
    {
        // Table rows are recreated on every layout pass, so they always mirror printerList and
        // messagesList.
        this.initializeLists();
        this.layout.lay(this.menu);
        this.layout.lay(this.scrollPrinters, true);
        this.layout.lay(this.scrollMessages, false);
        this.layout.lay(this.form, this.layout.diContainerHeight());

        this.layout.lay(this.lSelecPrinter, IMensajesCocinaLayoutController.textViewType.PRINTERS);
        this.layout.lay(this.lMessage, IMensajesCocinaLayoutController.textViewType.MESSAGES);
        this.layout.lay(this.lListMessages, IMensajesCocinaLayoutController.textViewType.LISTMESSAGES);
    }

    private void initializeLists()
    {
        printers.removeAllViews();
        messagesTable.removeAllViews();
        // Printers take the first ids and messages follow; with 2 printers and 3 messages the rows
        // get 0 and 1, then 2, 3 and 4, and their text views 1000 to 1004. Row and text ids stay
        // distinct only while there are fewer than 1000 rows in total.
        this.Idx = 0;

        addItems(printerList, printers, printerTouchListener);
        addItems(messagesList, messagesTable, messagesTouchListener);

        // A ScrollView holds a single child, so each table is attached only on the first pass;
        // later passes refill the same table.
        if (scrollPrinters.getChildCount() == 0)
        {
            scrollPrinters.addView(printers);
        }

        if (scrollMessages.getChildCount() == 0)
        {
            scrollMessages.addView(messagesTable);
        }
    }

    /**
     * Appends one touchable row per string, each holding a text view, and gives the row the next
     * Idx as its id and the text view that id plus 1000 so the touch listeners can find the text
     * from the row.
     */
    private void addItems(ArrayList<String> items, TableLayout layout, View.OnTouchListener onTouchListener)
    {
        for (int i = 0; i < items.size(); i++)
        {
            TableRow tableRow = new TableRow(this);

            TextView description = new TextView(this);
            tableRow.addView(description);
            description.setGravity(Gravity.LEFT);
            description.setPadding(ScreenHelper.getdpix(20), 0, ScreenHelper.getdpix(20), 0);
            // Both tables take their text width from scrollMessages; before that view is measured
            // getWidth returns 0.
            description.setWidth(scrollMessages.getWidth());
            description.setBackgroundColor(Color.TRANSPARENT);
            description.setTextColor(Color.BLACK);
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            description.setText(items.get(i));
            description.setId(this.Idx + 1000);

            tableRow.setBackgroundColor(Color.WHITE);
            tableRow.setPadding(0, ScreenHelper.getdpiy(10), 0, ScreenHelper.getdpiy(10));
            tableRow.setOnTouchListener(onTouchListener);
            tableRow.setId(this.Idx);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(tableRow, params);

            this.Idx++;
        }

        // Rebuilt rows start white, so the selected printer's green highlight is put back here;
        // message rows get no such restore.
        TableRow tableRowPrinter = (TableRow) findViewById(lastPrinterId);
        if (tableRowPrinter != null)
        {
            tableRowPrinter.setBackgroundColor(Color.parseColor("#a9dfbf"));
        }
    }

    /**
     * Opens this screen for a result, passing the values onCreate reads back as SALA and MESA.
     */
    public static void navigate(Activity activity, int requestCode, int Sala, int Mesa)
    {
        Intent myIntent = new Intent(activity, MensajesCocinaActivity.class);

        myIntent.putExtra("SALA", Sala);
        myIntent.putExtra("MESA", Mesa);

        activity.startActivityForResult(myIntent, requestCode);
    }

    @Override
    public void onCommand(Object o, int commandId)
    {
        switch (commandId)
        {
            case 1:
            {
                Progress.showMessage("Cargando");
                // Sends the textbox text to the selected printer; the send listener dismisses the
                // progress message.
                this.controller.sendMessage(printerSelected, messages.getText().toString(), Sala, Mesa);
            }
            break;

            case 2:
            {
                // Closes with RESULT_OK; the back key also ends up here.
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.unlock);
            }
            break;

            case 3:
            {
                // Stores the textbox text as a new message only if the list doesn't already hold
                // it; the list itself changes when the controller confirms.
                if (!messagesList.contains(messages.getText().toString()))
                {
                    Progress.showMessage("Cargando");
                    this.controller.insertDeleteMessageCocina(messages.getText().toString(), true);
                }
            }
            break;

            case 4:
            {
                // Asks to delete the last stored message, and does nothing when the list is empty.
                if (messagesList.size() > 0)
                {
                    Progress.showMessage("Cargando");
                    this.controller.insertDeleteMessageCocina(messagesList.get(messagesList.size() - 1), false);
                }
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed and handled as the close command, so the screen always returns
        // RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onCommand(null, 2);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
