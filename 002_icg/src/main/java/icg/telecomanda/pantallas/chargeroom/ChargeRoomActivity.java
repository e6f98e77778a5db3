/*
 * Runs the room-charge screen: it loads hotels, identifies a room and picks a meal service, then
 * hands the ticket to the total screen or charges it to the room and optionally prints it. The
 * controller does the loading and charging asynchronously and reports back through the
 * OnChargeRoomControllerListener callbacks, which hop to the UI thread before touching the frame.
 * Child screens (selection, signature, tariff, total, NFC reader) come back through
 * onActivityResponse, keyed by request code. The ticket and room number travel in static fields,
 * so navigate must set them before onCreate runs. The screen closes with RESULT_OK when left
 * without charging and with RESULT_CANCELED after a charge or total completes.
 */
package icg.telecomanda.pantallas.chargeroom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.devices.printer.ICGPrinterAVPOS;
import icg.common.android.devices.printer.ICGPrinterComercia;
import icg.common.android.devices.printer.ICGPrinterComerciaAPPExterna;
import icg.common.android.devices.printer.ICGPrinterExternalApk;
import icg.common.android.devices.printer.ICGPrinterTongLiang1008;
import icg.common.android.devices.printer.OnPrinterListener;
import icg.common.utilities.StringUtils;
import icg.telecomanda.bussiness.controllers.chargeroom.IChargeRoomController;
import icg.telecomanda.bussiness.controllers.chargeroom.OnChargeRoomControllerListener;
import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.entities.LargeDataRequestBitmap;
import icg.telecomanda.bussiness.entities.PricelistLine;
import icg.telecomanda.bussiness.entities.PrintDesign;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda.bussiness.model.interfaces.ISourceDissenys;
import icg.telecomanda.bussiness.types.TServicioComida;
import icg.telecomanda.controls.NumericKeyboardLineal7ColumnasAlfa;
import icg.telecomanda.controls.OnSoftKeyClickedListener;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.chargeroom.layout.IChargeRoomLayoutController;
import icg.telecomanda.pantallas.chargeroom.layout.OnPanelInfoRoomListener;
import icg.telecomanda.pantallas.dialogError.ShowError;
import icg.telecomanda.pantallas.notascocina.NotasCocinaActivity;
import icg.telecomanda.pantallas.signature.SignatureActivity;
import icg.telecomanda.pantallas.total.TotalActivity;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

public class ChargeRoomActivity extends TelecomandaActivity implements OnCommandListener, OnSoftKeyClickedListener, OnChargeRoomControllerListener {
    private ChargeRoomFrame frame;
    private NumericKeyboardLineal7ColumnasAlfa keyboard;
    private MainMenuChargeRoom menu;

    @Inject private IChargeRoomLayoutController layout;
    @Inject private IChargeRoomController controller;
    @Inject private TelecomandaConfig config;
    @Inject private ISourceDissenys dissenys;

    private static final int REQUEST_TOTAL = 5;
    private static final int REQUEST_NFCGetINFO = 98;

    /**
     * Static so navigate can hand them over without Intent extras; onCreate reads them, so they
     * hold whatever the last navigate call stored.
     */
    private static Ticket ticket;
    private static int roomNumber;
    private Activity context;

    /**
     * Built in RegisterEvents and attached to the local printer in OnChargeLoaded; on success it
     * closes the screen, on failure it shows the error and leaves the screen open.
     */
    private OnPrinterListener printerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The progress message stays up until a callback (hotels loaded, room info loaded, service
        // fixed or error) dismisses it.
        Progress.showMessage("Cargando");

        context = this;

        overridePendingTransition(icg.telecomanda1.R.anim.lock, icg.telecomanda1.R.anim.stay);

        // Views must exist before listeners are attached and before layout positions them, so
        // these three calls keep this order.
        CreateContent();
        RegisterEvents();
        layout();

        controller.setTicket(ticket);
        frame.setController(controller);
        frame.ClearHabitacion();
        // The listener must be registered before LoadHotelsAsync, or OnHotelsLoaded would have
        // nowhere to arrive.
        controller.setOnCharRoomControlerListener(this);
        //Lo último
        controller.setRoomNumber(roomNumber);
        // OnHotelsLoaded reads the room number set just above to decide whether to load a room
        // directly or only check service hours.
        controller.LoadHotelsAsync();
    }

    private void CreateContent() {
        menu = new MainMenuChargeRoom();
        addView(menu);

        keyboard = new NumericKeyboardLineal7ColumnasAlfa(this, null);
        addView(keyboard);

        frame = new ChargeRoomFrame(this, null);
        addView(frame);
    }

    private void RegisterEvents() {
        menu.setOnCommandListener(this);

        keyboard.setOnSoftKeyClickedListener(this);

        printerListener = new OnPrinterListener() {

            @Override
            public void onFinish(boolean result, String message) {
                if (result == true) {

                    // A successful print ends the charge flow, so the screen reports
                    // RESULT_CANCELED like the non-printing path in OnChargeLoaded.
                    setResult(RESULT_CANCELED);

                    Progress.dismiss();

                    finish();
                    overridePendingTransition(icg.telecomanda1.R.anim.stay, icg.telecomanda1.R.anim.unlock);

                } else {
                    onSendMessage(message, icg.telecomanda.bussiness.types.TMessage.TERROR);
                }
            }

            @Override
            public void onCardReaded() {

            }

            @Override
            public void onMessage(String message, OnPrinterListener.TMessage typeMessage) {

            }

            @Override
            public void onResultTestConnection(int result) {

            }
        };
    }

    @Override
    protected void layout() {
        layout.lay(menu);
        layout.lay(keyboard);
        layout.lay(frame);
    }

    @Override
    public void onCommand(Object sender, int commandId) {
        //Menú
        switch (commandId) {
            case 1: // Salir
                // Leaving without charging returns RESULT_OK, which callers can tell apart from
                // the RESULT_CANCELED sent after a completed charge.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(icg.telecomanda1.R.anim.stay, icg.telecomanda1.R.anim.unlock);

                break;
            case 3: // Enviar cargo
                Intent totalScreen = new Intent(this, TotalActivity.class);
                TotalActivity.ticket = ticket;
                totalScreen.putExtra("TotalHotel", true);
                // The tariff passed is the one stored for the currently selected service, so the
                // total screen prices the ticket at the hotel rate.
                totalScreen.putExtra("CodTarifaHotel", controller.getSaleRateIdByService(controller.getServicioActual()));
                totalScreen.putExtra("IdHotel", controller.getIdHotel());
                totalScreen.putExtra("NumHabitacion", controller.getNumHabitacion());
                startActivityForResult(totalScreen, REQUEST_TOTAL);

                break;
            case 2: // Notas de cocina
                // Kitchen notes belong to a room, so nothing opens until a room has been loaded.
                if(controller.getActualRoom() != null){
                    NotasCocinaActivity.navigate(this, 0, controller.getServicioActual().getServiceAsInt(), controller.getActualRoom().getNotasCocina());
                }
                break;
            case 4: // Lectura NFC externa
                DoLecturaExternaNFCITOSCM5();
                break;
        }
    }

    @Override
    public void onSoftKeyClicked(char code) {
        frame.HandleKey(code);
    }

    /**
     * Sets the static ticket and room number before starting the activity; a roomNumber of 0 means
     * no room is preselected.
     */
    public static void navigate(Activity activity, int requestCode, Ticket ticket, int roomNumber) {

        Intent i = new Intent(activity, ChargeRoomActivity.class);

        ChargeRoomActivity.ticket = ticket;
        ChargeRoomActivity.roomNumber = roomNumber;

        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public void OnHotelsLoaded(final List<Hotel> hotels) {
        runOnUiThread(new Runnable() {
            public void run() {
                // With no hotels an empty Hotel is set, so later calls always have a hotel object
                // to work with.
                if (hotels.size()>0)
                    controller.setHotel(hotels.get(0));
                else
                    controller.setHotel(new Hotel());

                Progress.dismiss();

                // A preselected room is looked up in the frame and loaded; if it is not found
                // nothing more happens here. Without a room the service is still chosen from the
                // hotel's meal hours.
                if (controller.getRoomNumber()!=0) {
                    HotelRoom Habitacion = frame.getHotelRoom(controller.getRoomNumber());
                    if  (Habitacion !=null)
                        frame.LoadRoomInfo(Habitacion.getUnidadAsociada(), Habitacion.getIdHabitacion());
                }else
                    checkServiceHours();
            }
        });
    }

    @Override
    public void OnRoomInfoLoaded(final HotelRoom roomInfo) {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                frame.ShowInfoRoom(roomInfo, false);
                // The service starts as tExtra; checkServiceHours below may then replace it with
                // the meal whose time window contains the current time.
                controller.FijarServicio(TServicioComida.tExtra);

                frame.setHabitacion(roomInfo);
                frame.setNotasCocina(controller.getActualRoom().getNotasCocina());

                checkServiceHours();

                Progress.dismiss();
            }
        });
    }

    @Override
    public void onSendMessage(final String msg, final icg.telecomanda.bussiness.types.TMessage typeMessage) {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                Progress.dismiss();

                // Clears any earlier error listener so closing this warning triggers no leftover
                // action.
                ShowError.setOnShowErrorListener(null);
                ShowError.ShowMsgWarning(context, Messages.messages.getString("InfoMessage"), msg);
            }
        });
    }

    @Override
    public void OnHotelChanged(Hotel hotel) {
        frame.setHotel(hotel);
        frame.ClearHabitacion();
        // Disables the send-charge button until a service is fixed again for a room of the new
        // hotel; OnServicioFijado enables it.
        menu.setButtonEnabled(3, false);
    }


    @Override
    protected void onActivityResponse(int requestCode, int resultCode,
                                      Intent data) {

        // In every branch below except the NFC reader, the child screen's RESULT_CANCELED is the
        // code that carries the chosen data back; other results are ignored.
        switch (requestCode) {

            case REQUEST_NFCGetINFO:
                if (resultCode == Activity.RESULT_OK) {

                    String Texto = data.getStringExtra("NFC");
                    if (!Texto.equals("")) {
                        // Round-trips the text through an int so only a number reaches valueOf;
                        // text that does not parse becomes "0".
                        Texto = StringUtils.intToStr(StringUtils.strToIntDef(Texto, 0));
                        Toast.makeText(this, Texto + "", Toast.LENGTH_SHORT).show();
                        // A new HotelRoom carrying only the id read from the tag is used to
                        // request the room info.
                        HotelRoom Habitacion = new HotelRoom();
                        Habitacion.setIdHabitacion(Integer.valueOf(Texto));
                        frame.LoadRoomInfo(Habitacion.getUnidadAsociada(), Habitacion.getIdHabitacion());
                    } else
                        Toast.makeText(this, "NFC vacio", Toast.LENGTH_SHORT).show();
                }
                break;
            case ChargeRoomFrame.REQUEST_HOTELS: // Selección de hotel
                if (resultCode == Activity.RESULT_CANCELED) {

                    Bundle bnd = data.getExtras();
                    Hotel itemSeleccionado = (Hotel) bnd.getSerializable("ITEM");
                    controller.setHotel(itemSeleccionado);

                }
                break;
            case REQUEST_TOTAL:
                if (resultCode == Activity.RESULT_CANCELED) {
                    //Actualiza el Número de PAX
                    controller.updateRoomPax();

                    Intent backIntent = new Intent();
                    backIntent.putExtra("ENVIADOACASHDRO", data != null ? data.getBooleanExtra("ENVIADOACASHDRO", false) : false);
                    setResult(RESULT_CANCELED, backIntent);

                    Progress.dismiss();

                    finish();
                    overridePendingTransition(icg.telecomanda1.R.anim.stay, icg.telecomanda1.R.anim.unlock);
                }
                break;
            case ChargeRoomFrame.REQUEST_ROOMS: // Selección de habitación
                if (resultCode == Activity.RESULT_CANCELED) {

                    Bundle bnd = data.getExtras();
                    HotelRoom itemSeleccionado = (HotelRoom) bnd.getSerializable("ROOM");

                    frame.LoadRoomInfo(itemSeleccionado.getUnidadAsociada(), itemSeleccionado.getIdHabitacion());
                }
                break;
            case ChargeRoomFrame.REQUEST_GUEST: // Selección de ocupante
                if (resultCode == Activity.RESULT_CANCELED) {
                    String Ocupante = data.getExtras().getString("OCUPANTE");
                    frame.GuestRefresh(Ocupante);

                    //Actualiza el ticket actual
                    controller.setNewOcupante(data.getExtras().getInt("CODCLIENTE"), Ocupante);
                }
                break;

            case ChargeRoomFrame.REQUEST_CONCEPTTRANSFER: // Cargo a la habitación
                if (resultCode == Activity.RESULT_CANCELED) {
                    Progress.showMessage("Cargando");

                    // Print, the transfer concept and an optional print design come from the
                    // confirmation screen; the signature is whatever the frame currently holds.
                    boolean Print = data.getExtras().getBoolean("PRINT");
                    int TipoTransferencia = data.getExtras().getInt("TRANSFERCONCEPT");
                    PrintDesign design = (PrintDesign) data.getExtras().getSerializable("DESIGN");
                    Bitmap Firma = frame.getFirma();

                    // Without a design, -1 is passed for document type, group and design.
                    if (design != null)
                        controller.doCargoHabitacion(TipoTransferencia, design.getTipoDocumento(), design.getIdGrupo(), design.getIdDisseny(), Print, Firma);
                    else
                        controller.doCargoHabitacion(TipoTransferencia, -1, -1,-1, Print, Firma);

                    // The designs source is cleared once the charge has been requested.
                    dissenys.clear();
                }
                break;

            case ChargeRoomFrame.REQUEST_SIGNATURE: // Firma
                if (resultCode == Activity.RESULT_CANCELED) {
                    int Codigo = data.getExtras().getInt("FIRMA");
                    // A code of -1 means no signature was captured. Otherwise the bitmap is
                    // fetched by its code and the charge button is pressed again, so the charge
                    // restarts with the signature attached.
                    if (Codigo!=-1) {
                        Bitmap Firma = LargeDataRequestBitmap.get().getLargeData(Codigo);
                        frame.setFirma(Firma);
                        frame.onButtonClicked(OnPanelInfoRoomListener.TBotPax.botCargar);
                    }
                }
                break;

            case ChargeRoomFrame.REQUEST_TICKET: // Solicitud de firma
                if(resultCode == Activity.RESULT_CANCELED) {
                    // Opens the signature screen with request code 6, so its answer comes back
                    // through the signature branch above.
                    SignatureActivity.navigate(context, ChargeRoomFrame.REQUEST_SIGNATURE);
                }
                break;

            case ChargeRoomFrame.REQUEST_CHANGE_IDPRICELIST: // Selección de tarifa
                if (resultCode == Activity.RESULT_CANCELED)
                {
                    try
                    {
                        PricelistLine item = (PricelistLine) data.getExtras().getSerializable("TARIFA");

                        // Stores the chosen tariff for the current service, refreshes its
                        // description, then recomputes the total using the room's extra tariff.
                        // Any failure in these steps is shown as an error message.
                        controller.setSaleRateIdByService(controller.getServicioActual(), item.getIdtarifa());
                        frame.pInfoRoom.setTarifa(controller.getDescTarifa(controller.getServicioActual()));

                        controller.CalcularTotalTiquetSegunTarifa(controller.getActualRoom().getTarifaExtra());
                        frame.eACobrar.setValue(controller.getTotalACobrar());
                    }
                    catch (Exception ex)
                    {
                        onSendMessage(ex.getMessage(), icg.telecomanda.bussiness.types.TMessage.TERROR);
                    }
                }
                break;
        }
    }

    @Override
    public void OnInvalidRoomNumber() {
        runOnUiThread(new Runnable()   {
            public void run()    {
                frame.ClearHabitacion();
            }
        });
    }

    @Override
    public void OnServicioFijado(TServicioComida Servicio, boolean OK, boolean ServicioDisponible, String ErrorMessage) {
        // On failure only the error message is shown; the buttons and room panel keep their
        // previous state.
        if (OK) {

            // All four service buttons are cleared first so exactly one ends up selected;
            // tNodefinido selects none.
            frame.bDesayuno.setSelected(false);
            frame.bAlmuerzo.setSelected(false);
            frame.bCena.setSelected(false);
            frame.bExtra.setSelected(false);

            switch (Servicio) {
                case tDesayuno:
                    frame.bDesayuno.setSelected(true);
                    break;
                case tAlmuerzo:
                    frame.bAlmuerzo.setSelected(true);
                    break;
                case tCena:
                    frame.bCena.setSelected(true);
                    break;
                case tExtra:
                    frame.bExtra.setSelected(true);
                    break;
            }

            //Carga los datos
            frame.pInfoRoom.setServicioActual(Servicio);
            frame.pInfoRoom.setTarifa(controller.getDescTarifa(Servicio));
            frame.eACobrar.setValue(controller.getTotalACobrar());
            frame.pInfoRoom.setPax(controller.getPaxAdult(), controller.getPaxNen(), controller.getPaxBebe());

            //Si es el 'especial' oculta el botón de cambio de PAX
            frame.pInfoRoom.HidePax(Servicio == TServicioComida.tExtra);

            //Si no está activado, no deja cargar la habitación
            frame.pInfoRoom.setHideCharge(!ServicioDisponible);

            // Kitchen notes need a defined service; sending the charge becomes possible once any
            // service has been fixed.
            menu.setButtonEnabled(2, controller.getServicioActual() != TServicioComida.tNodefinido);
            menu.setButtonEnabled(3, true);

            Progress.dismiss();

        } else
            onSendMessage(ErrorMessage, icg.telecomanda.bussiness.types.TMessage.TERROR);
    }

    @Override
    public void OnChargeLoaded(final boolean Print, final String lineas) {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (Print)
                {
                    try
                    {
                        //Si no es remota, imprime en local directo
                        if (!config.getPrinter().isIsRemota())
                        {
                            // Only these five device types report completion through
                            // printerListener. For them, closing the screen waits for onFinish,
                            // and a failed print keeps it open.
                            if (config.getPrinter().getDevice() instanceof ICGPrinterAVPOS || config.getPrinter().getDevice() instanceof ICGPrinterComercia || config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna || config.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008 || config.getPrinter().getDevice() instanceof ICGPrinterExternalApk)
                                config.getPrinter().getDevice().setOnPrinterListener(printerListener);

                            // Prints the charge lines together with the company logo; printing is
                            // skipped entirely when the printer is marked remote.
                            config.getPrinter().getDevice().Print(lineas, true, config.getLogoEmpresaBase64());
                        }
                    }
                    catch (Exception ex)
                    {
                        onSendMessage(ex.getMessage(), icg.telecomanda.bussiness.types.TMessage.TERROR);
                    }
                }

                // The screen closes immediately when printing is off, the printer is remote, no
                // device is set, or the device is not one of the five listener-reporting types.
                if (!Print || (config.getPrinter().isIsRemota()) || (config.getPrinter().getDevice() == null) || !(config.getPrinter().getDevice() instanceof ICGPrinterAVPOS || config.getPrinter().getDevice() instanceof ICGPrinterComercia || config.getPrinter().getDevice() instanceof ICGPrinterComerciaAPPExterna || config.getPrinter().getDevice() instanceof ICGPrinterTongLiang1008 || config.getPrinter().getDevice() instanceof ICGPrinterExternalApk))
                {
                    setResult(RESULT_CANCELED);
                    Progress.dismiss();

                    finish();
                    overridePendingTransition(icg.telecomanda1.R.anim.stay, icg.telecomanda1.R.anim.unlock);
                }
            }
        });
    }

    @Override
    public void onPaxChanged() {
        frame.pInfoRoom.setPax(controller.getPaxAdult(), controller.getPaxNen(), controller.getPaxBebe());
    }

    /**
     * Breakfast, lunch and dinner windows are tested in that order, so if windows overlap the
     * earliest meal wins. Nothing changes when the hotel does not use hours or no window matches.
     */
    private void checkServiceHours() {
        Hotel hotel = controller.getActualHotel();
        if (hotel != null && hotel.getHours().isUseHours()) {
            if (betweenHours(hotel.getHours().getBreakfastIni(), hotel.getHours().getBreakfastEnd())) {
                setServicioActual(TServicioComida.tDesayuno);
            } else if (betweenHours(hotel.getHours().getLunchIni(), hotel.getHours().getLunchEnd())) {
                setServicioActual(TServicioComida.tAlmuerzo);
            } else if (betweenHours(hotel.getHours().getDinnerIni(), hotel.getHours().getDinnerEnd())) {
                setServicioActual(TServicioComida.tCena);
            }
        }
    }

    private boolean betweenHours(LocalTime initTime, LocalTime endTime) {
        DateTime now = new DateTime();
        LocalTime localTimeNow = now.toLocalTime();
        // Both bounds are inclusive: with a window from 07:00 to 10:30, exactly 07:00 and 10:30
        // both match. If initTime is after endTime, no time satisfies both tests, so that window
        // never matches.
        boolean afterInitTime = (localTimeNow.compareTo(initTime) == 1 || localTimeNow.compareTo(initTime) == 0) ? true : false;
        boolean beforeEndTime = (localTimeNow.compareTo(endTime) == -1 || localTimeNow.compareTo(endTime) == 0) ? true : false;
        return afterInitTime && beforeEndTime;
    }

    /**
     * With a room loaded, the service is fixed only if it is available for that room, which
     * triggers OnServicioFijado. Without a room, the service is only recorded on the controller
     * and no callback follows.
     */
    private void setServicioActual(TServicioComida servicioComida) {
        if (controller.getActualRoom() != null) {
            if (!controller.serviceNotAvailable(servicioComida)) {
                controller.FijarServicio(servicioComida);
            }
        } else {
            controller.setServicioActual(servicioComida);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the exit button (command 1), returning RESULT_OK instead of the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCommand(null, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void DoLecturaExternaNFCITOSCM5(){
        Intent LectorNFC = new Intent("com.icg.nfcreader.itos");
        LectorNFC.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        PackageManager pm = getPackageManager();
        // resolveActivity returns null when no installed app handles the reader action; a toast is
        // shown instead of starting an unresolvable intent.
        if (LectorNFC.resolveActivity(pm) != null) {
            // The reader's answer comes back through onActivityResponse as REQUEST_NFCGetINFO.
            startActivityForResult(LectorNFC, REQUEST_NFCGetINFO);
            //Para desactivar las animaciones
            overridePendingTransition(0, 0);
        } else {
            Toast.makeText(this, "2" + Messages.messages.getString("AppExtNoDisponible"), Toast.LENGTH_SHORT).show();
        }
    }
}
