/*
 * Positions the invite screen's ticket-lines control by passing layNormalized an offset of 0, 90
 * and the container's full width and height.
 */
package icg.telecomanda.pantallas.invite.layout;

import icg.telecomanda.controls.ticket.LinesTicket;
import icg.telecomanda.layout.TelecomandaLayoutController;

public class InviteLayoutController extends TelecomandaLayoutController implements IInviteLayoutController{

    @Override
    public void lay(LinesTicket linesTicket) {
        layNormalized(linesTicket,0, 90, diContainerWidth(),diContainerHeight());
    }
}
