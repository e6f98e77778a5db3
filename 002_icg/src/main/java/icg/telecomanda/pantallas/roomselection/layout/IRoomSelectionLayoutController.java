/*
 * Declares the placement calls a room selection screen makes for its filter label, occupant label
 * and box, rooms label, rooms grid and check-out panel. Guice builds RoomSelectionLayoutController
 * wherever this interface is injected.
 */
package icg.telecomanda.pantallas.roomselection.layout;

import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.controls.rooms.RoomsGrid;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.roomselection.PanelCheckOut;

@ImplementedBy(RoomSelectionLayoutController.class)
public interface IRoomSelectionLayoutController extends ITelecomandaLayoutController
{
    void layLFiltro (TextView control);
    void layLOcupante(TextView control);
    void layEOcupante(EditText control);
    void layLHabitaciones(TextView control);
    void layGridHabitaciones(RoomsGrid control, boolean withOcupante);
    void layCheckOut(PanelCheckOut control);
}
