/*
 * Shows the screen that charges a ticket to a hotel salon. The caller hands over the ticket
 * through navigate, and onCreate builds the toolbar, the hotel/date frame and the salon grid. It
 * then asks the controller to load hotels. The controller reports back through the
 * OnChargeSalonControllerListener callbacks: hotels loaded, hotel and date changed, salons listed,
 * and charge done. These callbacks are marshalled onto the UI thread where needed. Picking a salon
 * enables Accept, which opens the transfer-concept picker; its result triggers doCargoSalon. The
 * charge result then either prints and lets the printer callback close the screen, or closes it
 * directly.
 */
package icg.telecomanda.pantallas.chargesalon;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.DatePicker;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.devices.printer.ICGPrinterComerciaAPPExterna;
import icg.common.android.devices.printer.OnPrinterListener;
import icg.telecomanda.bussiness.controllers.chargesalon.IChargeSalonController;
import icg.telecomanda.bussiness.controllers.chargesalon.OnChargeSalonControllerListener;
import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.Salon;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.types.TDocType;
import icg.telecomanda.bussiness.types.TMessage;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.salones.OnSalonesGridClicked;
import icg.telecomanda.controls.salones.SalonesGrid;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.chargesalon.layout.IChargeSalonLayoutController;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.selectconcepttransfer.SelectConceptTransferActivity;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChargeSalonActivity extends TelecomandaActivity implements OnChargeSalonControllerListener, OnCommandListener {

    /**
     * Static so navigate can set it before the activity exists. onCreate passes it to the
     * controller, so every instance sees the ticket from the latest navigate call.
     */
    private static Ticket ticket;
    private static final int REQUEST_TRANSFER_CONCEPT = 2;
    @Inject
    private IChargeSalonController controller;
    @Inject
    private IChargeSalonLayoutController layout;
    private MainMenuChargeSalon menu;
    private ChargeSalonFrame frame;
    private Activity context;
    private SalonesGrid gridSalones;
    @Inject
    private TelecomandaConfig config;
    private OnPrinterListener printerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.lock, R.anim.stay);
        // The progress indicator stays up until onHotelsLoaded, onSendMessage or the charge path
        // dismisses it.
        Progress.showMessage("Cargando");
        context = this;
        CreateContent();
        RegisterEvents();
        layout();

        // The controller needs the ticket and this listener before LoadHotelsAsync and setDate
        // run, because those calls report back through onHotelChanged and onDateChanged.
        controller.setTicket(ticket);
        frame.setController(controller);
        controller.setOnChargeSalonControllerListener(this);
        controller.LoadHotelsAsync();
        controller.setDate(new Date());
    }

    private void CreateContent() {
        menu = new MainMenuChargeSalon();
        addView(menu);
        frame = new ChargeSalonFrame(this, null);
        addView(frame);
        gridSalones = new SalonesGrid(this,null);
        addView(gridSalones);
        // The grid starts empty until onSalonesCharged fills it.
        gridSalones.update(new ArrayList<Salon>());
    }

    private void RegisterEvents() {
        menu.setOnCommandListener(this);
        // Used only by the printer types listed in onCargoCharged. When printing ends, any error
        // is shown, then the screen closes with RESULT_CANCELED, the same result as the
        // non-printing path.
        printerListener = new OnPrinterListener()
        {
            @Override
            public void onFinish(boolean success, String errorMessage) {
                if (!success)
                {
                    onSendMessage(errorMessage, icg.telecomanda.bussiness.types.TMessage.TERROR);
                }

                setResult(RESULT_CANCELED);
                Progress.dismiss();
                finish();
                overridePendingTransition(R.anim.stay, R.anim.unlock);
            }

            @Override
            public void onResultTestConnection(int resultCode) {

            }

            @Override
            public void onMessage(String message, OnPrinterListener.TMessage type) {
            }

            @Override
            public void onCardReaded() {
            }
        };
        gridSalones.setOnSalonesGridClickedListener(new OnSalonesGridClicked() {
            @Override
            public void OnClicked(Salon selected) {
                // Keeps selection to a single salon by clearing every row before marking the
                // clicked one. Showing command 2 then lets the user continue.
                gridSalones.unSelectAll();
                selected.setSelected(true);
                gridSalones.notifyDataSetChanged();
                menu.setButtonVisible(2, true);
            }
        });
    }

    @Override
    protected void layout() {
        layout.lay(menu);
        layout.layout(frame);
        layout.layout(gridSalones);
    }

    @Override
    public void onHotelsLoaded(final java.util.List<Hotel> hotels) {
        // Controller callbacks may arrive off the UI thread, so widget and controller updates are
        // posted. The first hotel becomes the default. An empty list still sets a blank Hotel, so
        // the frame always receives a hotel.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hotels.size() > 0) {
                    controller.setHotel(hotels.get(0));
                }else{
                    controller.setHotel(new Hotel());
                }
                Progress.dismiss();
            }
        });
    }

    @Override
    public void onSendMessage(final String msg, final TMessage tipo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Progress.dismiss();

                // Clearing the listener makes dismissing this error trigger no follow-up action.
                ShowError.setOnShowErrorListener(null);
                ShowError.ShowMsgError(context, msg);
            }
        });
    }

    @Override
    public void onHotelChanged(Hotel hotel) {
        frame.setHotel(hotel);
    }

    @Override
    public void onCommand(Object sender, int commandId) {
        switch (commandId) {
            // Accept opens the transfer-concept picker, passing whether the ticket's sale rate
            // includes tax. Its answer comes back in onActivityResponse under
            // REQUEST_TRANSFER_CONCEPT.
            case 2: {
                SelectConceptTransferActivity.navigate(context,
                        REQUEST_TRANSFER_CONCEPT,
                        ticket.getHeader().getSaleRate().isTaxIncluded(), TDocType.tdTiquet);
                break;
            }
            case 1: {
                // Cancel, and the back key through onKeyDown, close the screen with RESULT_OK.
                // Finishing a charge returns RESULT_CANCELED instead.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.unlock);
                break;
            }
        }
    }

    public static void navigate(Activity from, int requestCode, final Ticket aTicket) {
        Intent intent = new Intent(from, ChargeSalonActivity.class);
        ticket = aTicket;

        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Every dialog id gets the date picker, and the frame requests id 0. Android caches
        // dialogs created this way, so the initial date shown is the controller's date when the
        // picker is first built.
        Date currentDate = controller.getDate();
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);
        return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // The legacy Date constructor counts years from 1900 and months from 0. The picker
                // already gives a 0-based month, so only the year is shifted.
                controller.setDate(new Date(year - 1900, month, day, 0, 0, 0));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateChanged(Date appSessionDate) {
        frame.setDate(appSessionDate);
    }

    @Override
    public void onSalonesCharged(final List<Salon> salones) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gridSalones.setLineas(salones);
                // A fresh salon list has nothing selected, so Accept is hidden until a row is
                // clicked.
                menu.setButtonVisible(2, false);
            }
        });
    }

    @Override
    protected void onActivityResponse(int requestCode, int resultCode,
                                      Intent data) {
        switch (requestCode) {
            // The child screens return their data with RESULT_CANCELED. Only that code is read
            // here, and it expects extras under the keys shown.
            case ChargeSalonFrame.REQUEST_HOTELS:
                if (resultCode == RESULT_CANCELED) {
                    Hotel oHotel = (Hotel) data.getExtras().getSerializable("ITEM");
                    controller.setHotel(oHotel);
                }
                break;
            case REQUEST_TRANSFER_CONCEPT:
                if (resultCode == RESULT_CANCELED) {
                    boolean bPrint = data.getExtras().getBoolean("PRINT");
                    int idConcept = data.getExtras().getInt("TRANSFERCONCEPT");
                    PrintDesign design = (PrintDesign) data.getExtras().getSerializable("DESIGN");
                    // The progress stays visible until onCargoCharged or an error dismisses it.
                    Progress.showMessage("Cargando");
                    controller.doCargoSalon(gridSalones.getSelected(),design, idConcept, bPrint);
                }

        }
    }

    @Override
    public void onCargoCharged(final boolean Print, final String lineas) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Local printing happens only when the user asked for a print and the printer is
                // not remote. Remote printers skip straight to closing.
                boolean printFailed = false;
                if (Print && !config.getPrinter().isIsRemota()) {
                    try {
                        // These device types report completion asynchronously, so they receive
                        // printerListener before printing.
                        if (config.getPrinter().getDevice() instanceof icg.common.android.devices.printer.ICGPrinterAVPOS ||
                                config.getPrinter().getDevice() instanceof icg.common.android.devices.printer.ICGPrinterComercia ||
                                config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna ||
                                config.getPrinter().getDevice() instanceof icg.common.android.devices.printer.ICGPrinterTongLiang1008 ||
                                config.getPrinter().getDevice() instanceof icg.common.android.devices.printer.ICGPrinterExternalApk) {
                            config.getPrinter().getDevice().setOnPrinterListener(printerListener);
                        }
                        config.getPrinter().getDevice().Print(lineas, true, config.getLogoEmpresaBase64());
                    }
                    catch (Exception e)
                    {
                        onSendMessage(e.getMessage(), TMessage.TERROR);
                        printFailed = true;
                    }

                }

                // These printers finish the screen themselves through printerListener
                if (Print && !printFailed && !config.getPrinter().isIsRemota() &&
                        config.getPrinter().getDevice() != null &&
                        (config.getPrinter().getDevice() instanceof icg.common.android.devices.printer.ICGPrinterAVPOS ||
                                config.getPrinter().getDevice() instanceof icg.common.android.devices.printer.ICGPrinterComercia ||
                                config.getPrinter().getDevice() instanceof icg.common.android.devices.printer.ICGPrinterComerciaAPPExterna ||
                                config.getPrinter().getDevice() instanceof icg.common.android.devices.printer.ICGPrinterTongLiang1008 ||
                                config.getPrinter().getDevice() instanceof icg.common.android.devices.printer.ICGPrinterExternalApk))
                {
                    return;
                }

                // Reached with printing off or failed, for remote printers, for no device, or for
                // device types outside the listed set. The screen closes immediately with RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                Progress.dismiss();
                finish();
                overridePendingTransition(R.anim.stay, R.anim.unlock);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves exactly like the Cancel command and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCommand(null, 1);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
