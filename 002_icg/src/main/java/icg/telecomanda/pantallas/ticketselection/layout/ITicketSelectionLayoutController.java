/*
 * Layout contract for the ticket selection screen that places its TicketSelectionList.
 */
package icg.telecomanda.pantallas.ticketselection.layout;

import com.google.inject.ImplementedBy;

import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.pantallas.ticketselection.TicketSelectionList;

/**
 * Guice injects TicketSelectionLayoutController for this interface unless an explicit binding
 * overrides it.
 */
@ImplementedBy(TicketSelectionLayoutController.class)
public interface ITicketSelectionLayoutController extends ITelecomandaLayoutController {
    void lay(TicketSelectionList lista);
}
