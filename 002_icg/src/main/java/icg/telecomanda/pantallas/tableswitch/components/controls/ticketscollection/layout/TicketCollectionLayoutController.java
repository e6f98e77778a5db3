/*
 * Places the ticket column, the lines grid, its content, a phone-number label and a
 * social-networks caption. It computes each position and size from the container's dimensions and
 * a fixed column width, then passes them to layNormalized. Most elements sit to the right of the
 * column unless a flag says there are no tickets.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.layout;

import android.widget.LinearLayout;
import android.widget.TextView;

import icg.telecomanda.layout.TelecomandaLayoutController;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.LinesGrid;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.lines.LinesGridContent;
import icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.Tickets;

public class TicketCollectionLayoutController extends TelecomandaLayoutController implements ITicketCollectionLayoutController {

    @Override
    public void lay(Tickets tickets) {
        // The column sits at the origin and spans the container height minus 7.
        layNormalized(tickets, 0, 0, getTicketsColumnWidth(), diContainerHeight() - 7);
    }

    @Override
    public void lay(LinesGrid linesGrid, boolean splitTab, boolean noTickets) {
        int asideTicketWidth = getTicketsColumnWidth();
        // With tickets the grid starts at 5 + 144 = 149 and is narrowed by 144 - 15 = 129. Without
        // tickets it starts at 5 and has full width. It moves up to 20 on the split tab or when
        // there are no tickets.
        int gridPosX = noTickets ? 5 : 5+ asideTicketWidth;
        int gridPosY = splitTab||noTickets? 20 : 45;
        int gridWidth = diContainerWidth() - (noTickets?0:(asideTicketWidth-15));
        int gridHeight = diContainerHeight() - 55;

        layNormalized(linesGrid, gridPosX, gridPosY, gridWidth, gridHeight);
    }

    @Override
    public void lay(TextView phoneNumber, boolean splitTab) {
        // For container width W: on the split tab the label starts at 144 and is W - 149 wide;
        // otherwise it starts at 5 and is W - 10 wide.
        int labelPosX = splitTab? getTicketsColumnWidth() : 5;
        int labelPosY = 0;
        int labelWidth = diContainerWidth() - (splitTab? getTicketsColumnWidth() : 5) - 5;
        int labelHeight = diContainerHeight() - 7;

        layNormalized(phoneNumber, labelPosX, labelPosY, labelWidth, labelHeight);
    }

    /**
     * Uses the split-tab placement.
     */
    @Override
    public void lay(TextView phoneNumber) {
        lay(phoneNumber, true);
    }

    @Override
    public void lay(LinearLayout socialNetworksCaption) {
        int labelPosX = getTicketsColumnWidth();
        int labelPosY = 8;
        int labelWidth = diContainerWidth() - getTicketsColumnWidth() - 5;
        int labelHeight = 30;

        layNormalized(socialNetworksCaption, labelPosX, labelPosY, labelWidth, labelHeight);
    }

    @Override
    public void lay(LinesGrid linesGrid) {
        lay(linesGrid, false, false);
    }

    @Override
    public void lay(LinesGridContent linesGrid, boolean splitTab, boolean noTickets) {
        int asideTicketWidth = getTicketsColumnWidth();
        // With tickets the content starts at the column edge 144 and is W - 114 wide and H - 40
        // high. Without tickets it starts at 5,5 and fills W by H.
        int gridPosX = noTickets ? 5 : asideTicketWidth;
        int gridPosY = splitTab||noTickets? 5 : 45;
        int gridWidth = diContainerWidth() + (noTickets?0:(-asideTicketWidth + 30));
        int gridHeight = diContainerHeight() + (noTickets?0:-40);

        layNormalized(linesGrid, gridPosX, gridPosY, gridWidth, gridHeight);
    }

    @Override
    public int getTicketButtonHeight() {
        return 45;
    }

    @Override
    public int getTicketsColumnWidth() {
        return 144;
    }
}
