/*
 * Places each room selection control with layNormalized at fixed offsets from the top of the
 * container. layLFiltro places nothing, and the rooms grid fills whatever height is left below its
 * top.
 */
package icg.telecomanda.pantallas.roomselection.layout;

import android.widget.EditText;
import android.widget.TextView;

import icg.telecomanda.controls.rooms.RoomsGrid;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.roomselection.PanelCheckOut;

public class RoomSelectionLayoutController extends TelecomandaLayoutController implements IRoomSelectionLayoutController
{
    public void layLFiltro(TextView control)
    {
    }

    public void layLOcupante(TextView control)
    {
        layNormalized(control, 5, 90, diContainerWidth(), 30);
    }

    public void layEOcupante(EditText control)
    {
        layNormalized(control, 5, 120, diContainerWidth() - 20, 40);
    }

    public void layLHabitaciones(TextView control)
    {
        layNormalized(control, 5, 90, diContainerWidth(), 30);
    }

    public void layGridHabitaciones(RoomsGrid control, boolean withOcupante)
    {
        int top;

        top = 90;
        // With the occupant label and box shown, the grid starts 60 lower, at 150 instead of 90,
        // and its height becomes the container height minus 150, so it ends at the container's
        // bottom either way.
        if (withOcupante)
            top += 60;
        layNormalized(control, 5, top, diContainerWidth(), diContainerHeight() - top);
    }

    public void layCheckOut(PanelCheckOut control)
    {
        layNormalized(control, 0, 84, diContainerWidth(), 55);
    }
}
