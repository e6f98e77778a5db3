/*
 * Declares layout operations for the ticket collection screen: overloaded lay methods, each taking
 * one kind of view with optional boolean flags, plus two getters for ticket dimensions.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.layout;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.LinesGrid;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.LinesGridContent;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.Tickets;

/**
 * With Guice, injecting this interface resolves to TicketCollectionLayoutController unless an
 * explicit binding overrides it.
 */
@ImplementedBy(TicketCollectionLayoutController.class)
public interface ITicketCollectionLayoutController extends ITelecomandaLayoutController {
	
	public void lay(LinesGrid view, boolean b, boolean c);
	public void lay(TextView favoritesServers, boolean b);
	public void lay(Tickets errorLines);
	public void lay(LinearLayout temporalButtons);
	public void lay(LinesGridContent linesGridContent, boolean b, boolean c);
	
	/**
	 * The compiler picks the lay overload from the argument's static type and argument count.
	 */
	public void lay(TextView linesCount);
	public void lay(LinesGrid lineCollection);
	int getTicketsColumnWidth();
	int getTicketButtonHeight();
}
