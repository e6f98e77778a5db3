/*
 * Abstract source of ticket lines for a grid: loadLines loads them and then calls onLoaded, after
 * which getLines returns them.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.components;

import icg.telecomanda.bussiness.entities.TicketLine;

import java.util.List;

public abstract class LinesGridAdapter {

    public abstract void loadLines(final Runnable onLoaded);

    public abstract List<TicketLine> getLines();
}
