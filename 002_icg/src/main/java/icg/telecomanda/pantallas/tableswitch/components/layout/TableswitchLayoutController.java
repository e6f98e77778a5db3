/*
 * Computes the bounds of the table-switch screen's controls from the container size and passes
 * them to layNormalized. A title strip sits at y 90 with height 28, so 118 is where it ends. The
 * space below it is halved as (height - 118) >> 1. The source ticket list goes in the upper half.
 * A second title and the destination list go in the lower half.
 */
package icg.telecomanda.pantallas.tableswitch.components.layout;

import icg.telecomanda.controls.titlepanel.TitlePanel;
import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.orderserver.OrderServerTicketCollectionView;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.TicketCollectionView;

public class TableswitchLayoutController extends TelecomandaLayoutController implements ITableswitchLayoutController {

    @Override
    public void layFrom(TicketCollectionView control) {
        // Subtraction binds tighter than shift, so this is (h - 118) >> 1. For a height of 800
        // that gives 341, so the list starts at 128 and is 316 tall.
        layNormalized(control, 0, 128, diContainerWidth(), (this.diContainerHeight() - 90 - 28 >> 1) - 25);
    }

    @Override
    public void layTo(TicketCollectionView control) {
        layNormalized(control, 0, (this.diContainerHeight() - 90 - 28 >> 1) + 118 + 22, this.diContainerWidth(), (this.diContainerHeight() - 90 - 28 >> 1) - 25);
    }

    @Override
    public void lay(TitlePanel control) {
        layNormalized(control, 0, 90, diContainerWidth(), 28);
    }

    @Override
    public void layTo(TitlePanel control) {
        // With a height of 800, this title sits at 341 + 118 + 13 - 28 = 444, just above the lower
        // list at 481.
        layNormalized(control, 0, (this.diContainerHeight() - 90 - 28 >> 1) + 118 + 13 - 28, this.diContainerWidth(), 28);
    }

    @Override
    public void lay(OrderServerTicketCollectionView control, boolean maximized) {
        // When maximized, the list takes the upper list's top of 128; otherwise it takes the lower
        // list's top. Its height is the same half-height either way.
        layNormalized(control, 0, maximized ? 128 : (this.diContainerHeight() - 90 - 28 >> 1) + 118 + 22, diContainerWidth(), (this.diContainerHeight() - 90 - 28 >> 1) - 25);
    }
}
