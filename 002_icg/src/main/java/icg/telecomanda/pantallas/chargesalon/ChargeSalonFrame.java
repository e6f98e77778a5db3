/*
 * Shows the hotel and date selectors of the salon-charge screen as two read-only combo boxes
 * inside a Form. Tapping the hotel combo launches GenericSelectionActivity with the controller's
 * hotel list, and the owning activity handles the result under REQUEST_HOTELS. Tapping the date
 * combo asks the activity for dialog 0. The activity then pushes the chosen values back through
 * setHotel and setDate.
 */
package icg.telecomanda.pantallas.chargesalon;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.TextView;

import icg.common.android.controls.core.GManagedLayout;
import icg.telecomanda.bussiness.controllers.chargesalon.IChargeSalonController;
import icg.telecomanda.bussiness.entities.Hotel;
import icg.telecomanda.controls.form.Form;
import icg.telecomanda.controls.form.FormComboBox;
import icg.telecomanda.controls.form.FormEventType;
import icg.telecomanda.controls.form.OnFormEventListener;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.genericSelection.GenericSelectionActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChargeSalonFrame extends GManagedLayout implements OnFormEventListener {

    private IChargeSalonController controller;
    /**
     * Shared with ChargeSalonActivity.onActivityResponse, which matches the hotel-picker result
     * against this code.
     */
    public static final int REQUEST_HOTELS = 1;

    private Activity from;
    private Form form;
    private FormComboBox eFecha;
    private FormComboBox comboHoteles;

    public ChargeSalonFrame(Activity context, AttributeSet attrs) {
        super(context, attrs);

        this.from = context;
        TextView tvNombre;

        setFocusable(true);
        setFocusableInTouchMode(true);

        form = new Form(context, attrs);

        tvNombre = form.addLabel(1, 20, 10, Messages.messages.getString("Hotel"), 400);
        tvNombre.setTextColor(0xFF3C3A3A);
        tvNombre.setTextSize(18);
        // Control ids 2 and 4 are the values onFormEvent switches on, so changing them means
        // changing both places.
        comboHoteles = form.addComboBox(2, 20, 34, 400);
        comboHoteles.setValue("");

        tvNombre = form.addLabel(3, 20, 94, Messages.messages.getString("Fecha"), 400);
        tvNombre.setTextColor(0xFF3C3A3A);
        tvNombre.setTextSize(18);
        eFecha = form.addComboBox(4, 20, 118, 180);
        eFecha.setValue("");

        form.setOnFormEventListener(this);
        addView(form);
    }


    public void setHotel(Hotel hotel) {
        // Only the hotel's name is shown. The selected Hotel object itself is held by the
        // controller.
        comboHoteles.setValue(hotel.getName());
        comboHoteles.invalidate();
    }


    /**
     * Must be called before the user taps the hotel combo, since onFormEvent reads the hotel list
     * through this controller.
     */
    public void setController(IChargeSalonController iChargeSalonController) {
        controller = iChargeSalonController;
    }

    @Override
    public void onFormEvent(Object sender, FormEventType eventType, int controlId, Object value) {
        switch(controlId)
        {
            case 2:
                // The list goes out as a raw ArrayList cast of the controller's list.
                GenericSelectionActivity.navigateForResult(from, REQUEST_HOTELS, (ArrayList) controller.getListHotels());
                break;
            case 4:
                // Dialog id 0 is built by the owning activity's onCreateDialog.
                from.showDialog(0);
                break;
        }
    }

    public void setDate(Date date) {
        // With three y letters, SimpleDateFormat prints the full year rather than the two-digit
        // form that "yy" would give.
        SimpleDateFormat sFormat = new SimpleDateFormat("dd MMM yyy");
        eFecha.setValue(sFormat.format(date));
    }
}
