/*
 * Builds the charge-to-room screen and forwards every user action to an IChargeRoomController. It
 * lays out a hotel selector, a room field, a read-only amount field, four meal-service buttons and
 * a PanelInfoRoom, all placed by absolute coordinates inside one Form. Keyboard input and form
 * events come into HandleKey and onFormEvent. These either edit the room text, load room info
 * through the controller, or open another activity with one of the REQUEST_ codes. The hosting
 * activity receives those results and calls back into setters such as setHotel, setHabitacion,
 * ShowInfoRoom and setFirma. setController must be called before any button, key or form event is
 * handled, since every handler dereferences the controller.
 */
package icg.telecomanda.pantallas.chargeroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.controls.core.GManagedLayout;
import icg.telecomanda.bussiness.controllers.chargeroom.IChargeRoomController;
import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.entities.NotaCocinaHotel;
import icg.telecomanda.bussiness.types.TDocType;
import icg.telecomanda.bussiness.types.TPax;
import icg.telecomanda.bussiness.types.TServicioComida;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.form.FormComboBox;
import icg.telecomanda.controls.form.FormEventType;
import icg.telecomanda.controls.form.OnFormEventListener;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.controls.selectedButton.OnSelectedButtonListener;
import icg.telecomanda.controls.selectedButton.SelectedButton;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.chargeroom.layout.OnPanelInfoRoomListener;
import icg.telecomanda.pantallas.chargeroom.layout.PanelInfoRoom;
import icg.telecomanda.pantallas.checksale.CheckSaleActivity;
import icg.telecomanda.pantallas.genericSelection.GenericSelectionActivity;
import icg.telecomanda.pantallas.guest.GuestActivity;
import icg.telecomanda.pantallas.pricelist.PricelistActivity;
import icg.telecomanda.pantallas.roomselection.RoomSelectionActivity;
import icg.telecomanda.pantallas.selectconcepttransfer.SelectConceptTransferActivity;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChargeRoomFrame extends GManagedLayout implements OnFormEventListener, OnPanelInfoRoomListener {

    /**
     * Holds the captured signature; null means none yet, which makes the load action ask for one
     * first when the hotel requires it.
     */
    private Bitmap firma = null;
    private Activity from;
    private Form Form;
    private FormComboBox EHabitacion;
    private FormComboBox comboHoteles;
    public PanelInfoRoom pInfoRoom;

    public FormComboBox eACobrar;
    public SelectedButton bDesayuno, bAlmuerzo, bCena, bExtra;

    private IChargeRoomController controller;

    /**
     * Request codes for the activities this frame opens; the hosting activity must use the same
     * values when it dispatches the results back.
     */
    public static final int REQUEST_HOTELS = 1;
    public static final int REQUEST_CONCEPTTRANSFER = 2;
    public static final int REQUEST_ROOMS = 3;
    public static final int REQUEST_GUEST = 4;
    public static final int REQUEST_SIGNATURE = 6;
    public static final int REQUEST_TICKET = 7;
    public static final int REQUEST_CHANGE_IDPRICELIST = 8;

    public ChargeRoomFrame(Activity context, AttributeSet attrs) {
        super(context, attrs);
        from = context;

        setFocusable(true);
        setFocusableInTouchMode(true);

        // The first argument of addLabel and addComboBox is the id that onFormEvent receives, so
        // ids 2 and 4 are the ones that react to taps.
        Form = new Form(context, attrs);

        TextView l0 = Form.addLabel(1, 20, 10, Messages.messages.getString("Hotel"), 400);
        l0.setTextColor(0xFF3C3A3A);
        l0.setTextSize(18);

        comboHoteles = Form.addComboBox(2, 20, 37, 400);
        comboHoteles.setValue("");

        TextView label = Form.addLabel(3, 20, 97, Messages.messages.getString("Habitacion"), 400);
        label.setTextColor(0xFF3C3A3A);
        label.setTextSize(18);

        TextView label2 = Form.addLabel(3, 200, 97, Messages.messages.getString("TotalAPagar"), 200);
        label2.setTextColor(0xFF3C3A3A);
        label2.setTextSize(18);

        EHabitacion = Form.addComboBox(4, 20, 124, 150);
        // Shares id 3 with the labels, and onFormEvent has no case for 3, so this disabled field
        // never triggers navigation.
        eACobrar = Form.addComboBox(3, 200, 124, 150);
        eACobrar.setEnabled(false);
        eACobrar.setShowLupa(false);
        eACobrar.setAlignment(HorizontalAlignment.RIGHT);

        LinearLayout paneltipoServicio = new LinearLayout(context, null);
        paneltipoServicio.setOrientation(LinearLayout.HORIZONTAL);
        paneltipoServicio.setBackgroundColor(Color.TRANSPARENT);

        bDesayuno = new SelectedButton();
        bDesayuno.setCaption(Messages.messages.getString("Desayuno"));
        bDesayuno.setLayoutSize(110, 110);
        bDesayuno.setImagen(R.drawable.breakfast);
        bDesayuno.setOnSelectedButtonListener(new OnSelectedButtonListener() {
            @Override
            public void onSelectedButtonClicked(Object sender) {
                controller.FijarServicio(TServicioComida.tDesayuno);
            }
        });

        bAlmuerzo = new SelectedButton();
        bAlmuerzo.setCaption(Messages.messages.getString("Almuerzo"));
        bAlmuerzo.setLayoutSize(110, 110);
        bAlmuerzo.setImagen(R.drawable.comida);
        bAlmuerzo.setOnSelectedButtonListener(new OnSelectedButtonListener() {
            @Override
            public void onSelectedButtonClicked(Object sender) {
                controller.FijarServicio(TServicioComida.tAlmuerzo);
            }
        });

        bCena = new SelectedButton();
        bCena.setCaption(Messages.messages.getString("Cena"));
        bCena.setLayoutSize(110, 110);
        bCena.setImagen(R.drawable.cena);
        bCena.setOnSelectedButtonListener(new OnSelectedButtonListener() {
            @Override
            public void onSelectedButtonClicked(Object sender) {
                controller.FijarServicio(TServicioComida.tCena);
            }
        });

        bExtra = new SelectedButton();
        bExtra.setCaption(Messages.messages.getString("Extras"));
        bExtra.setLayoutSize(110, 110);
        bExtra.setImagen(R.drawable.extras);
        bExtra.setOnSelectedButtonListener(new OnSelectedButtonListener() {
            @Override
            public void onSelectedButtonClicked(Object sender) {
                controller.FijarServicio(TServicioComida.tExtra);
            }
        });


        paneltipoServicio.addView(bDesayuno);
        paneltipoServicio.addView(bAlmuerzo);
        paneltipoServicio.addView(bCena);
        paneltipoServicio.addView(bExtra);
        // Extras is the meal service selected when the screen opens; the controller only hears
        // about a service once a button is clicked.
        bExtra.setSelected(true);

        Form.addCustomView(5, 20, 189, paneltipoServicio);

        pInfoRoom = new PanelInfoRoom(true, true);
        Form.addCustomView(6, 10, 309, 460, 310, pInfoRoom);
        pInfoRoom.setLayoutSize(460, 310);
        pInfoRoom.setOnPanelInfoRoomListener(this);

        Form.setOnFormEventListener(this);
        this.addView(Form);
    }

    /**
     * Appends while the text has at most 20 characters, so the field can reach 21: a 20-character
     * value still passes the check and gets one more.
     */
    public void addDigit(char margen){

        if (EHabitacion.getValue().length()<=20)
            EHabitacion.setValue(EHabitacion.getValue()+margen);
    }

    /**
     * Drops the final character; an empty field is left as it is.
     */
    public void deleteLastDigit(){
        if (EHabitacion.getValue().length()>0)
            EHabitacion.setValue(EHabitacion.getValue().subSequence(0, EHabitacion.getValue().length()-1).toString());
    }

    public void setHotel(Hotel hotel) {
        comboHoteles.setValue(hotel.getName());
        comboHoteles.invalidate();
    }

    public void setController(IChargeRoomController controller) {
        this.controller = controller;
    }

    /**
     * True only for text that Integer.parseInt accepts: "12" passes, while "A12", "" and
     * "99999999999" (beyond int range) all fail.
     */
    private static boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Tab removes one character, newline clears the room, carriage return searches, and key code
     * 15 opens a free-text dialog; any other key is appended as typed.
     */
    public void HandleKey(char key) {
        if (key == (char) 15){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_DARK);
            builder.setTitle(Messages.messages.getString("Habitacion"));

            final EditText input;
            input = new EditText(getContext(), null);
            input.setTextColor(Color.WHITE);
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            builder.setView(input);

            builder.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The typed name is upper-cased before it is stored, for example "a12" becomes
                    // "A12".
                    String nombreHabitacion = input.getText().toString().toUpperCase();
                    EHabitacion.setValue(nombreHabitacion);
                }
            });
            builder.setNegativeButton(Messages.messages.getString("Cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
        else if (key=='\t' || key=='\r' || key=='\n'){
            switch (key){
                case '\t':
                    deleteLastDigit();
                    break;
                case '\n':
                    EHabitacion.setValue("");
                    ClearHabitacion();
                    break;
                case '\r':
                    // Carriage return on an empty field does nothing. Text that is not a plain int
                    // opens the room search with the associated-unit filter on, for example "A12"
                    // or "99999999999". An int such as "12" loads that room number directly with
                    // an empty name.
                    if (!EHabitacion.getValue().equalsIgnoreCase(""))
                        if (!isNumeric(EHabitacion.getValue()))
                            BuscarHabitacion(true);
                        else
                            LoadRoomInfo("", Integer.valueOf(EHabitacion.getValue()));
                    break;
            }
        }
        else addDigit(key);

    }

    /**
     * Shows the name when one is given, otherwise the number: ("", 12) puts "12" in the field. The
     * result comes back later through the controller, so the progress message stays up until that
     * callback.
     */
    public void LoadRoomInfo(String nombreHabitacion, int numHabitacion){
        Progress.showMessage("Cargando");
        EHabitacion.setValue(nombreHabitacion.equalsIgnoreCase("") ? String.valueOf(numHabitacion) : nombreHabitacion);
        controller.LoadRoomInfoAsync(nombreHabitacion, numHabitacion);
    }

    /**
     * The meal-service buttons are enabled only while the controller holds a current room.
     * actualizarColor is not read.
     */
    public void ShowInfoRoom(HotelRoom hotelRoom, boolean actualizarColor){
        pInfoRoom.setRoom(hotelRoom);
        pInfoRoom.HidePax(true);
        bDesayuno.setEnabled(controller.getActualRoom() != null);
        bAlmuerzo.setEnabled(controller.getActualRoom() != null);
        bCena.setEnabled(controller.getActualRoom() != null);
        bExtra.setEnabled(controller.getActualRoom() != null);
    }

    @Override
    public void onFormEvent(Object sender, FormEventType evenType, int formID, Object data) {
        // Only the hotel combo (id 2) and the room combo (id 4) navigate; tapping the room combo
        // searches without the associated-unit filter.
        switch (formID){
            case 2://Combo Hotel
                GenericSelectionActivity.navigateForResult(from, REQUEST_HOTELS, (ArrayList) controller.getListHotels());
                break;
            case 4:
                BuscarHabitacion(false);
                break;
        }
    }

    /**
     * The lookup runs on a new java.util.Timer thread after 150 ms rather than on the caller's
     * thread, and it reads the room text when it runs, not when it is scheduled. A null list opens
     * no selection screen and the progress message is left as it is.
     */
    private void BuscarHabitacion(final boolean bFiltroUdAsociada){
        Progress.showMessage("Cargando");
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                List<HotelRoom> listRooms = controller.getListRooms(EHabitacion.getValue(), bFiltroUdAsociada);
                if (listRooms!=null)
                    RoomSelectionActivity.navigate(from, REQUEST_ROOMS, (ArrayList) listRooms, controller.getServicioActual(), false);
            }
        }, 150);
    }

    /**
     * The controller is cleared first, so the empty HotelRoom passed to ShowInfoRoom is shown
     * while getActualRoom reflects the cleared state, which sets the service buttons from that
     * state.
     */
    public void ClearHabitacion(){
        controller.clearHabitacion();
        EHabitacion.setValue("");
        ShowInfoRoom(new HotelRoom(), true);
    }

    @Override
    public void onButtonClicked(final TBotPax botPax) {

        switch (botPax){
            // When the hotel asks for a signature and none is stored, the ticket check screen
            // opens first; the concept transfer screen opens only once setFirma has stored a
            // bitmap or the hotel needs none.
            case botCargar:
                if (controller.getActualHotel().isAskSignature() && firma==null){
                    CheckSaleActivity.navigate(from, controller.getTicket(), REQUEST_TICKET);
                }
                else{
                    SelectConceptTransferActivity.navigate(from, REQUEST_CONCEPTTRANSFER, controller.getActualRateTaxIncluded(), TDocType.tdAlbaran);
                }
                break;
            // Each add or delete button sends a change of +1 or -1 for one guest type; the
            // controller keeps the totals.
            case botAddAdulto:
                controller.addPax(TPax.tAdulto, 1);
                break;
            case botAddNen:
                controller.addPax(TPax.tNen, 1);
                break;
            case botAddBebe:
                controller.addPax(TPax.tBebe, 1);
                break;
            case botDeleteAdulto:
                controller.addPax(TPax.tAdulto, -1);
                break;
            case botDeleteNen:
                controller.addPax(TPax.tNen, -1);
                break;
            case botDeleteBebe:
                controller.addPax(TPax.tBebe, -1);
                break;
            case botOcupante:
                // The room name is passed only when the field does not hold a plain int, so "12"
                // sends "" and "A12" sends "A12".
                GuestActivity.navigate(from, controller.getIdHotel(), controller.getNumHabitacion(), isNumeric(EHabitacion.getValue()) ? "" : EHabitacion.getValue(), 0, REQUEST_GUEST);
                break;
            case botTarifa:
                // Sends the price-list id for the current meal service, so the list offered
                // depends on the last service the controller fixed.
                PricelistActivity.navigate(from, controller.getSaleRateIdByService(controller.getServicioActual()), REQUEST_CHANGE_IDPRICELIST);
                break;
        }

    }

    public void GuestRefresh(String guestName) {
        pInfoRoom.setOcupante(guestName);
    }

    /**
     * Loads the room list again for the current field text, without the associated-unit filter,
     * and returns the first room whose id matches, or null when none does.
     */
    public HotelRoom getHotelRoom(int idHabitacion){
        List<HotelRoom> listRooms =  controller.getListRooms(EHabitacion.getValue(), false);
        if (listRooms==null)
            return null;
        for (HotelRoom room: listRooms){
            if (room.getIdHabitacion()==idHabitacion)
                return room;
        }
        return null;
    }

    /**
     * An empty room name leaves the field's text unchanged.
     */
    public void setHabitacion(HotelRoom hotelRoom){
        if (!hotelRoom.getNombreHabitacion().equalsIgnoreCase(""))
            EHabitacion.setValue(hotelRoom.getNombreHabitacion());

    }

    public void setNotasCocina(List<NotaCocinaHotel> listaNotasCocina) {
        pInfoRoom.setNotasCocina(listaNotasCocina);
    }

    public void setFirma(Bitmap firma){
        this.firma = firma;
    }

    public Bitmap getFirma(){
        return this.firma;
    }

}
