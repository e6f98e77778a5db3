/*
 * Keeps ticket lines in memory for a lines grid. setLines replaces the contents, and getLines
 * returns the internal list itself. loadLines has nothing to fetch, so it runs the callback at
 * once.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components;

import icg.telecomanda.bussiness.entities.TicketLine;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.components.LinesGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class LinesAdapter extends LinesGridAdapter {

	private final List<TicketLine> products = new ArrayList<>();
	@Override
	public void loadLines(final Runnable onLoaded) {
		// Runs synchronously on the caller's thread.
		onLoaded.run();
	}

	@Override
	public List<TicketLine> getLines() {
		return products;
	}

	public void setLines(final List<TicketLine> lines) {
		// Clearing first makes repeated calls replace the contents instead of appending; a null
		// argument throws only after the list is already emptied.
		products.clear();
		for(final TicketLine line:lines) {
			products.add(line);
		}
	}
}
