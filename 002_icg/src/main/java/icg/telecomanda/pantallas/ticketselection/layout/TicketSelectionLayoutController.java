/*
 * Positions the ticket selection list across the full container width, from a top offset of 90
 * down to the container's bottom. It is annotated as activity-scoped.
 */
package icg.telecomanda.pantallas.ticketselection.layout;

import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.ticketselection.TicketSelectionList;

@ActivityScope
public class TicketSelectionLayoutController extends TelecomandaLayoutController implements ITicketSelectionLayoutController {

    @Override
    public void lay(TicketSelectionList list) {
        layNormalized(list, 0, 90, diContainerWidth(), diContainerHeight() - 90);
    }

}
